/*
 * Resets the stored token to "0", tells the user, and opens Login1Activity from any kind of
 * context.
 */
package com.torverex.duomeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.common.MyApplication;

/**
 * token过期：清除token，重新登录
 */
public class GetToken {

	public static void go(Context context) {
		MyApplication.instace().setToken("0");
		ToastMgr.showShort(context, "登录已过期，请重新登录");
		Intent intent = new Intent(context, Login1Activity.class);
		if (!(context instanceof Activity)) {
			// Android rejects starting an activity from a non-Activity context without
			// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
