// Stand-in for the Alipay SDK (billing). No Alipay app or cashier page exists on this host, so a payment
// is answered as a payment the user cancelled: resultStatus 6001 (unpaid). Only a test's own call to
// setTestResult can make it answer otherwise (e.g. "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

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
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		if ("6001".equals(status)) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
