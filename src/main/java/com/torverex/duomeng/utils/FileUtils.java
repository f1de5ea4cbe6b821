package com.torverex.duomeng.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.torverex.duomeng.common.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers: choosing the photo directory, naming a camera output file, and reading a whole
 * file or content Uri into bytes through one shared reader.
 */
public class FileUtils {

	/** 图片目录：SD卡/duomeng/photo/，不可用时用应用自己的files目录 */
	static File getPhotoDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), "duomeng/photo/");
			// A false mkdirs means the folder could not be made, so the app's internal files
			// directory is used instead.
			if (dir.isDirectory() || dir.mkdirs()) {
				return dir;
			}
		}
		return context.getFilesDir();
	}

	/** 拍照输出的临时文件，每次一个新文件，拍完从同一文件读回 */
	public static File getTempFile() {
		// Named by the current millisecond, so two calls within the same millisecond return the
		// same file.
		return new File(getPhotoDir(MyApplication.instace()), "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** 读取文件全部内容，失败返回null */
	public static byte[] toByteArray(File file) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// yields null.
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取Uri（相册选取）的全部内容，失败返回null */
	public static byte[] getBytes(Context context, Uri uri) {
		try {
			return readAll(context.getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read returns -1; the finally block closes the stream
			// even when reading fails.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
