/*
 * Exposes one method that script in a WebView page can call to show an image. The given string is
 * wrapped in a one-element list under "pics" and handed to PhotoActivity with position 0. The
 * context supplied at construction is used to start it.
 */
package com.torverex.duomeng.mywebview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torverex.duomeng.activity.PhotoActivity;

import java.util.ArrayList;

public class JavascriptInterface {
	private Context context;

	public JavascriptInterface(Context context) {
		this.context = context;
	}

	/**
	 * 打开图片:
	 * 
	 * @param img
	 */
	@android.webkit.JavascriptInterface
	public void openImage(String img) {
		Log.d("JavascriptInterface", "JavascriptInterface 1");
	
		Intent intent = new Intent();
		intent.setClass(context, PhotoActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add(img);
		intent.putStringArrayListExtra("pics", list);
		intent.putExtra("position", 0);
		context.startActivity(intent);
	}

}
