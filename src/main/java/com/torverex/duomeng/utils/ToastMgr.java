/*
 * Shows a short toast through the application context, so the toast does not keep the calling
 * screen; a null context shows nothing.
 */
package com.torverex.duomeng.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMgr {

	public static void showShort(Context context, String msg) {
		// 界面已销毁时（如Fragment已脱离）不再提示
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
