/*
 * Signs in with phone number and password. login() checks both fields, sends the phone, the MD5 of
 * the password and the push registration id, then branches on the parsed state and nickname.
 * Analytics page tracking is opened in onResume and closed in onPause under the same page name.
 */
package com.torverex.duomeng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.activity.RegistInfoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FastLoginResponse;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.MD5;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机号+密码登录，成功后保存uid、昵称、token并返回调用的画面
 */
public class Login1Activity extends BaseActivity {

	private EditText edt_phone;
	private EditText edt_pwd;
	private final String TAG = "Login1Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens registration on top; this screen stays open behind it.
				startActivity(new Intent(Login1Activity.this, RegistePwdActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the visit is counted as one page.
		MobclickAgent.onPageStart("密码登录");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("密码登录");
		MobclickAgent.onPause(this);
	}

	private void login() {
		CommonMethods.showAndDideSoftInput(this);//收起键盘
		String phone = edt_phone.getText().toString().trim();
		// Trimming means a password of only spaces counts as empty.
		String password = edt_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastMgr.showShort(this, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastMgr.showShort(this, "请输入密码");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// Only the hash of the trimmed password is sent.
		map.put("passwd_md5", MD5.getStringHash(password));
		map.put("jpush_id", MyApplication.instace().getJushReistID());
		MyPostRequestWithString mRequest = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/user/login",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "登录是否成功" + arg0.optString("state"));
							FastLoginResponse loginresp = JSON.parseObject(arg0.toString(),
									FastLoginResponse.class);
							// The empty-nickname test must come first; otherwise an account
							// without a finished profile would be stored as logged in by the next
							// branch. Here the id and token go to the registration fields, not the
							// login fields.
							if (loginresp.getState().equals("0") && TextUtils.isEmpty(loginresp.getUser().getNick_name())) {
								//注册后没有完善资料：同注册，先完善资料
								MyApplication.appConfig.setRegistid(loginresp.getUser().getUser_id());
								MyApplication.appConfig.setRegisttoken(loginresp.getToken());
								startActivity(new Intent(Login1Activity.this, RegistInfoActivity.class));
								finish();
							} else if (loginresp.getState().equals("0")) {
								// A full login stores uid and nickname in appConfig and the token
								// in the application object, then returns to the calling screen.
								MyApplication.appConfig.setUserId(loginresp.getUser().getUser_id());
								MyApplication.appConfig.setUserName(loginresp.getUser().getNick_name());
								MyApplication.instace().setToken(loginresp.getToken());
								ToastMgr.showShort(Login1Activity.this, "登录成功");
								finish();
							} else {
								// Any state other than "0" shows the server message, or a generic
								// failure text when the message is empty.
								ToastMgr.showShort(Login1Activity.this,
										TextUtils.isEmpty(loginresp.getMsg()) ? "登录失败" : loginresp.getMsg());
							}
						} catch (Exception e) {
							// A parse failure, or a null user or state, ends up here with nothing
							// shown to the user.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastMgr.showShort(Login1Activity.this, "网络异常");
					}
				}, map);
		// Volley delivers both callbacks on the main thread, so they can touch views and start
		// activities.
		MyApplication.instace().addToRequestQueue(mRequest);
	}
}
