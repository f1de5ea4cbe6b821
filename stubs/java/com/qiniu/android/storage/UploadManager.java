// Stand-in for the Qiniu cloud storage SDK's uploader. The real SDK resolves its upload host through
// fixed public DNS servers; this one posts the form upload (token, key, file) to http://upload.qiniu.com/
// through the platform's resolver, on a background thread, and answers on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class UploadManager {
	private static final String UPLOAD_URL = "http://upload.qiniu.com/";

	/** options: the SDK's UploadOptions; callers pass null. */
	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler handler, Object options) {
		// In this stub data and token are not checked first; Qiniu's uploader answers a missing
		// one at once with an invalid-argument response and posts nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject json = null;
				try {
					String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
					// In this stub there is one attempt at one host; Qiniu's uploader retries a
					// failed upload and can move to a backup host.
					HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					writeField(out, boundary, "token", token);
					if (key != null) {
						writeField(out, boundary, "key", key);
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ (key == null ? "file" : key) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(data);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : readAll(in);
					conn.disconnect();
					String error = null;
					if (body.startsWith("{")) {
						json = new JSONObject(body);
						error = json.optString("error", null);
					}
					if (status != 200 && error == null) {
						error = "http " + status;
					}
					info = new ResponseInfo(status, error);
				} catch (Exception e) {
					info = new ResponseInfo(ResponseInfo.NetworkError, e.toString());
				}
				final ResponseInfo result = info;
				final JSONObject response = json;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, result, response);
					}
				});
			}
		}).start();
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws java.io.IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
