/*
 * Keeps navigation inside the WebView and, after each page load, injects script that passes the
 * address of any clicked image to the registered JavaScript interface.
 */
package com.torverex.duomeng.mywebview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在WebView内打开；页面加载完后给每张图片加点击事件，调用JavascriptInterface.openImage
 * (WebView需以"imagelistner"注册JavascriptInterface)
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs after every page finishes, so each new page gets its handlers; images added to the
		// page later get none.
		addImageClickListener(view);
	}

	// 注入js：点击图片时把图片地址传给本地方法
	private void addImageClickListener(WebView view) {
		view.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].onclick=function(){window.imagelistner.openImage(this.src);};"
				+ "}})()");
	}
}
