/*
 * Shows a web page titled from the "info" bundle extra, with JavaScript on and links kept inside
 * the WebView. Without that bundle, the title and the page stay empty.
 */
package com.torverex.duomeng;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torverex.duomeng.activity.BaseActivity;

/**
 * 球员故事：标题栏显示"info"里的title，网页显示其url
 */
public class HeroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hero);
		Bundle info = getIntent().getBundleExtra("info");
		WebView wb_hero = (WebView) findViewById(R.id.wb_hero);
		wb_hero.getSettings().setJavaScriptEnabled(true);
		wb_hero.setWebViewClient(new WebViewClient());// 链接在本页内打开
		// Both the title and the URL come from the same bundle.
		if (info != null) {
			((TextView) findViewById(R.id.txt_title)).setText(info.getString("title"));
			wb_hero.loadUrl(info.getString("url"));
		}
	}
}
