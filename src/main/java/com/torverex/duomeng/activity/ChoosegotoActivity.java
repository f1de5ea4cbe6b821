/*
 * Publishing chooser that sends the user to PublishContentActivity through onPublish or to
 * PublishActivity through onPhoto, or closes through onFinish. An optional "FEEDTYPE" bundle from
 * the launching intent is forwarded unchanged under the extra "publish". The chooser finishes
 * itself after either choice, so Back skips it.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torverex.duomeng.PublishActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 发布界面
 *
 */
public class ChoosegotoActivity extends BaseActivity{
	/**
	 * Null when the launching intent had no "FEEDTYPE" extra; in that case neither target receives
	 * a "publish" extra.
	 */
	private Bundle args;
	private RelativeLayout rl_des_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegoto);
		if(getIntent().hasExtra("FEEDTYPE")){
			 args = getIntent().getBundleExtra("FEEDTYPE");
		}
		initView();
	}

	private void initView() {
		rl_des_bg = (RelativeLayout) findViewById(R.id.rl_des_bg);
		rl_des_bg.setBackgroundDrawable(ImageUtils.creatBitmapDrawable(this,
				R.drawable.img_publish_bg));
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发布选择"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布选择"); 
		MobclickAgent.onPause(this);
	}
	public void onPublish(View v){
		Intent intent = new Intent(this,
				PublishContentActivity.class);
		if (args != null) {
			intent.putExtra("publish", args);
		}
		startActivity(intent);
		finish();
	}
	public void onPhoto(View v){
		Intent intent = new Intent(this,
				PublishActivity.class);
		if (args != null) {
			intent.putExtra("publish", args);
		}
		startActivity(intent);
		finish();
	}
	public void onFinish(View v){
		this.finish();
	}
}
