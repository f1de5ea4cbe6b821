/*
 * An activity that the WeChat SDK opens with a payment result. handleIntent passes the intent to
 * onResp, which posts the errCode to the default EventBus as a PayEvent and closes the screen.
 */
package com.torverex.duomeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torverex.duomeng.event.PayEvent;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调：把 errCode 以 PayEvent 发给 PayActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A reused instance receives the new result here rather than in onCreate, so that result
		// is handled too.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "微信支付结果 errCode=" + resp.errCode);
		// Only pay responses are forwarded and finish the activity; other response types leave it
		// open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayEvent event = new PayEvent();
			event.pay_result = resp.errCode;
			EventBus.getDefault().post(event);
			finish();
		}
	}
}
