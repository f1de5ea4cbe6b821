/*
 * Registers a new account with a phone number, an SMS verification code and a password. Typing an
 * 11-character phone number enables the send-code button. Tapping it starts a 60-second countdown
 * that disables the button, posts the number to get_verify_code and stores the parsed reply in
 * resp. The next button checks the inputs, requires that stored reply to have state "0", hashes
 * the password with MD5 and posts to register. On success it saves the returned user id and token,
 * and selectWhereGoto picks the follow-up screen.
 */
package com.torverex.duomeng;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.RegistInfoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FastLoginResponse;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.model.UserEntity;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.MD5;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.utils.ToastMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class RegistePwdActivity extends BaseActivity {

	private EditText edt_phone;
	private EditText edt_auth;
	private EditText edt_pwd;
	/**
	 * Single countdown created in initView. While it runs, onTick keeps btn_sendauth disabled, so
	 * a new code cannot be requested until onFinish.
	 */
	private TimeCount time;
	private Button btn_sendauth, goNext;
	private final String TAG = "RegistePwdActivity";
	/**
	 * Parsed reply of the last verification-code request. It stays null until one succeeds, and
	 * goNext refuses to register unless its state is "0".
	 */
	private StateResponse resp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		initView();
		setOnclickListener();
	}

	private void initView() {
		// 60000 ms in total with 1000 ms ticks, so the button counts down once per second for one
		// minute.
		time = new TimeCount(60000, 1000);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_auth = (EditText) findViewById(R.id.edt_auth);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		btn_sendauth = (Button) findViewById(R.id.btn_sendauth);
		goNext = (Button) findViewById(R.id.goNext);
		// Starts disabled; EditChangedListener enables it only once the phone field holds
		// phoneLenth characters.
		btn_sendauth.setEnabled(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("密码注册"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("密码注册"); 
		MobclickAgent.onPause(this);
	}
	private void setOnclickListener() {
		edt_phone.addTextChangedListener(new EditChangedListener()); // 监听输入框的变化
		btn_sendauth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = edt_phone.getText().toString().trim();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				// The countdown starts before the request is sent, so the button is locked even if
				// the request later fails.
				time.start();
				MyPostRequestWithString mRequest = new MyPostRequestWithString(
						"https://api.fanleague.example/bvbfans/user/get_verify_code",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject arg0) {
								try {
									Log.d(TAG, "获取验证码成功"+arg0);
									// The reply is only stored here; its state is checked when the
									// next button is pressed.
									resp = JSON.parseObject(arg0.toString(),
											StateResponse.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								try {
									// The toast comes first. If networkResponse is null because
									// there was no HTTP reply, the log line throws and the empty
									// catch swallows it, and the message has already been shown.
									ToastMgr.showShort(
											RegistePwdActivity.this, "网络异常");
									Log.i(TAG,
											"网络异常" + arg0.networkResponse.statusCode
													+ "-----"
													+ arg0.networkResponse.toString());
								} catch (Exception e) {
								}

							}
						}, map);
				MyApplication.instace().addToRequestQueue(mRequest);
			}
		});
		goNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonMethods.showAndDideSoftInput(RegistePwdActivity.this);//收起键盘
				HashMap<String, String> map = new HashMap<String, String>();
				String phone = edt_phone.getText().toString().trim();
				String authCode = edt_auth.getText().toString().trim();
				String password = edt_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastMgr.showShort(RegistePwdActivity.this, "请输入手机号");
					return ;
				}
				// Only the length is compared with phoneLenth (11); the characters themselves are
				// not inspected here.
				if (edt_phone.getText().toString().trim()
						.length() != phoneLenth) {
					ToastMgr.showShort(RegistePwdActivity.this, "手机格式有误");
					edt_phone.setFocusable(true);
					return ;
				}
				if (TextUtils.isEmpty(authCode)) {
					ToastMgr.showShort(RegistePwdActivity.this, "请输入验证码");
					return ;
				}
				// Checks the stored get_verify_code reply. Without a successful send, registration
				// is refused locally even when a code has been typed.
				if (resp==null || !resp.getState().equals("0")) {
					ToastMgr.showShort(RegistePwdActivity.this, "验证码错误");
					return ;
				}
				if (!StringUtils.isPwd(password)) {
					ToastMgr.showShort(RegistePwdActivity.this, "密码为字母和数字的组合，长度为6-18位");
					return ;
				}
				// Only the MD5 hash goes into the request, as passwd_md5; the plain password is
				// never put in the map.
				String pwd = MD5.getStringHash(password);
				map.put("phone", phone);
				map.put("authcode", authCode);
				map.put("passwd_md5", pwd);
				map.put("jpush_id", MyApplication.instace().getJushReistID());
				// Logs only the parameter names, which keeps the code and the hash out of the log.
				Log.d(TAG, "提交参数"+map.keySet());
				MyPostRequestWithString mRequest = new MyPostRequestWithString(
						"https://api.fanleague.example/bvbfans/user/register",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject arg0) {
								try {
									Log.d(TAG, "注册是否成功"+arg0.optString("state"));
									FastLoginResponse loginresp = JSON.parseObject(arg0.toString(),
											FastLoginResponse.class);
									// State "0" means success, "17" means the account already
									// exists and "16" means a wrong code. Any other state is
									// silently ignored, and a parse failure is only printed.
									if (loginresp.getState().equals("0")) {
										//保存注册用的uid，token
										MyApplication.appConfig.setRegistid(loginresp.getUser().getUser_id());
										MyApplication.appConfig.setRegisttoken(loginresp.getToken());
										selectWhereGoto(loginresp.getUser());
									}else if(loginresp.getState().equals("17")){
										ToastMgr.showShort(RegistePwdActivity.this, "该账号已存在");
									}else if(loginresp.getState().equals("16")){
										ToastMgr.showShort(RegistePwdActivity.this, "验证码错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								try {
									ToastMgr.showShort(
											RegistePwdActivity.this, "网络异常");
									Log.i(TAG,
											"网络异常" + arg0.networkResponse.statusCode
													+ "-----"
													+ arg0.networkResponse.toString());
								} catch (Exception e) {
								}
							}
						}, map);
				MyApplication.instace().addToRequestQueue(mRequest);
				
			}
		});
	}


	/**
	 * If any one of nickname, avatar, city or gender is empty, the new user goes to
	 * RegistInfoActivity to complete the profile; otherwise the user goes straight to
	 * MainActivity. Both paths finish this screen, so Back does not return to registration.
	 */
	private void selectWhereGoto(UserEntity resp) {
		if (TextUtils.isEmpty(resp.getNick_name()) ||TextUtils.isEmpty(resp.getAvatar()) 
				||TextUtils.isEmpty(resp.getCity())||TextUtils.isEmpty(resp.getGender())) {
			startActivity(new Intent(this, RegistInfoActivity.class));
			finish();
		}else {
			goMainIntent();
		}

	}

	private void goMainIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Recomputed on every edit. For example, 10 characters leave the send button disabled, the
	 * 11th enables it, and deleting one disables it again.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			int inputLenth = edt_phone.getText().toString().length();
			if (inputLenth == phoneLenth) {
				btn_sendauth.setEnabled(true);
			} else {
				btn_sendauth.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Required phone length, shared by the send-button watcher and the submit check.
	 */
	int phoneLenth = 11;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// When the minute has passed, the button is relabelled and re-enabled so that a new
			// code can be requested.
			btn_sendauth.setText("重新验证");
			btn_sendauth.setClickable(true);
			btn_sendauth.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendauth.setClickable(false);
			btn_sendauth.setEnabled(false);
			// Shows whole seconds left, because integer division truncates: 42700 ms gives "42秒".
			btn_sendauth.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
