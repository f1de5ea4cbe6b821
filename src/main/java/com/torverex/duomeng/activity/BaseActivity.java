/*
 * Base class for the app's screens. Its only shared behaviour is onBack, which closes the current
 * screen.
 */
package com.torverex.duomeng.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有画面的基类，子类自己设置布局和统计
 */
public class BaseActivity extends FragmentActivity {

	/** 标题栏返回按钮（布局中android:onClick="onBack"） */
	public void onBack(View v) {
		finish();
	}
}
