/*
 * An AlertDialog subclass whose three constructors only pass their arguments to AlertDialog,
 * adding no behavior of their own.
 */
package com.torverex.duomeng.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonProgressDialog extends AlertDialog {


	public CommonProgressDialog(Context context) {
		super(context);
	}

	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public CommonProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
