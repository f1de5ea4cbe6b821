// Stand-in for the Qiniu cloud storage SDK: the outcome of an upload (HTTP status, or an error).
package com.qiniu.android.http;

public final class ResponseInfo {
	/** Nothing reached the server (no connection, I/O error). */
	public static final int NetworkError = -1;

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
