// Stand-in for the Alipay SDK (billing). No Alipay app or cashier page exists on this host, so a payment
// is answered as a payment the user cancelled: resultStatus 6001 (unpaid). Only a test's own call to
// setTestResult can make it answer otherwise (e.g. "9000", paid); a paid order is then notified to its
// notify_url, as Alipay's server notifies the merchant's backend.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile String resultStatus = "6001";

	/** Test only: the resultStatus the next payments are answered with ("6001" = cancelled, "9000" = paid). */
	public static void setTestResult(String status) {
		resultStatus = status;
	}

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the signed order; blocks until the payment ends, so it must not run on the main thread. */
	public String pay(String orderInfo) {
		String status = resultStatus;
		Log.d("PayTask", "pay " + orderInfo + " answered " + status);
		if ("9000".equals(status)) {
			notifyPaid(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		if ("6001".equals(status)) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}

	/** As Alipay does for a paid order: POSTs the trade to the order's notify_url (form fields), before answering the app. */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> o = new HashMap<String, String>();
		for (String kv : orderInfo.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) o.put(kv.substring(0, i), kv.substring(i + 1).replace("\"", ""));
		}
		try {
			// This stub's notification carries only these three fields and no sign, unlike
			// Alipay's notifications, which are signed and carry more trade fields.
			String body = "out_trade_no=" + URLEncoder.encode(o.get("out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(String.valueOf(o.get("total_fee")), "UTF-8") + "&trade_status=TRADE_SUCCESS";
			HttpURLConnection c = (HttpURLConnection) new URL(o.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			Log.d("PayTask", "notify " + o.get("notify_url") + " answered " + c.getResponseCode());
			c.disconnect();
		} catch (Exception e) {
			Log.d("PayTask", "notify failed " + e);
		}
	}
}
