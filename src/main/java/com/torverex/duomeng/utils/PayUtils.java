/*
 * Lazily created singleton that starts Alipay or WeChat payments from a PayInfo. Alipay runs
 * blocking on its own thread and reports through the caller's Handler, while WeChat builds and
 * signs a PayReq and hands it to the WeChat app.
 */
package com.torverex.duomeng.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.PayInfo;

/**
 * 支付宝、微信支付。商户号、密钥为占位值，正式发布时替换
 */
public class PayUtils {
	private static final String TAG = "PayUtils";
	/** 支付宝合作者身份ID、收款账号 */
	private static final String ZFB_PARTNER = "ZFB_PARTNER";
	private static final String ZFB_SELLER = "ZFB_SELLER";
	/** 微信AppID、商户号、API密钥 */
	private static final String WX_APP_ID = "WX_APP_ID";
	private static final String WX_PARTNER_ID = "WX_PARTNER_ID";
	private static final String WX_API_KEY = "WX_API_KEY";
	/** 支付宝结果（handler的what） */
	public static final int SDK_PAY_FLAG = 1;

	private static PayUtils instance;

	private PayUtils() {
	}

	public static synchronized PayUtils getInstance() {
		// synchronized on getInstance keeps two threads from each creating an instance.
		if (instance == null) {
			instance = new PayUtils();
		}
		return instance;
	}

	/** 支付宝支付，结果以Message(what=1, obj=结果串)发给handler */
	public void payByZfb(final Activity activity, final Handler handler, PayInfo info) {
		// Builds key="value" pairs joined by &; the description fills both subject and body, and
		// it_b_pay sets a 30-minute payment window.
		final String orderInfo = "partner=\"" + ZFB_PARTNER + "\"&seller_id=\"" + ZFB_SELLER
				+ "\"&out_trade_no=\"" + info.getOrderId() + "\"&subject=\"" + info.getDes()
				+ "\"&body=\"" + info.getDes() + "\"&total_fee=\"" + info.getTotalFee()
				+ "\"&notify_url=\"" + info.getNotify_url()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		Log.d(TAG, "支付宝订单 " + orderInfo);
		// 调用支付接口会阻塞，必须在子线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The message is handled on the handler's own thread; obj is the raw result text,
				// which PayResult can split.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 微信支付，结果由WXPayEntryActivity收到 */
	public void payByWx(PayInfo info) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = info.getOrderId();
		req.packageValue = "Sign=WXPay";
		// A 32-character hex nonce taken from the nanosecond clock.
		req.nonceStr = MD5.getStringHash(String.valueOf(System.nanoTime()));
		// Seconds, not milliseconds: 1234567 ms becomes "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按字典序拼接后加密钥做MD5，转大写
		req.sign = MD5.getStringHash("appid=" + req.appId + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + WX_API_KEY).toUpperCase();
		Log.d(TAG, "微信支付 " + info.getDes() + " " + info.getTotalFee());
		IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.instace(), WX_APP_ID);
		// Registers the app id with WeChat before the request is sent.
		api.registerApp(WX_APP_ID);
		api.sendReq(req);
	}
}
