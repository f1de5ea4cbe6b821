/*
 * Volley request that posts its map as form fields and parses the reply body as a JSONObject,
 * passing successes to the listener and parse failures to the error listener.
 */
package com.torverex.duomeng.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 表单POST请求，返回内容按JSON解析
 */
public class MyPostRequestWithString extends Request<JSONObject> {
	private final Response.Listener<JSONObject> mListener;
	private final Map<String, String> mParams;

	public MyPostRequestWithString(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
		// 同一地址参数不同，结果不能缓存
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the POST body; a null map sends no body.
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decoded as UTF-8 whatever charset the response declares; a body that is not a JSON
			// object becomes a ParseError.
			String body = new String(response.data, "UTF-8");
			return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// A null listener simply drops the result.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
