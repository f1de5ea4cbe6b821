/*
 * Bitmap helpers for photo handling: reading the EXIF angle and rotating to it, sampled decoding
 * from a Uri, JPEG encoding to bytes or files, and low-memory decoding of resources. Paths come
 * from FileUtils.getPhotoDir, so saved images share the folder of camera output files.
 */
package com.torverex.duomeng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/** 按角度旋转图片 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, int degree) {
		// Multiples of 360, including 0 and -360, return the same instance; otherwise a new bitmap
		// is made and the input is not recycled here.
		if (bm == null || degree % 360 == 0) {
			return bm;
		}
		Matrix m = new Matrix();
		// Rotates about the centre and createBitmap sizes the result to the rotated bounds, so 90
		// degrees on 400x300 gives 300x400.
		m.setRotate(degree, bm.getWidth() / 2f, bm.getHeight() / 2f);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** 读取照片EXIF中的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations are not mapped and count as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 图片转JPEG字节（上传用） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; when needRecycle is true the bitmap is recycled
		// afterwards and must not be drawn again.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** 大背景图按RGB_565解码，省内存 */
	public static Drawable creatBitmapDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving memory at the cost of
		// transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null for data it cannot decode, which gives a BitmapDrawable with
		// no bitmap.
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(context.getResources(), bm);
	}

	/** 按目标宽高采样解码，失败返回null */
	public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			InputStream is = context.getContentResolver().openInputStream(uri);
			// Bounds-only pass: outWidth and outHeight are filled with no pixels allocated, and
			// the stream is used up, so it is reopened below.
			BitmapFactory.decodeStream(is, null, opt);
			is.close();
			int sample = 1;
			// Doubles while both halved sides stay at or above the target: 4000x3000 asked for
			// 800x600 gives sample 4, decoding about 1000x750.
			while (opt.outWidth / (sample * 2) >= reqWidth && opt.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sample;
			is = context.getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			return bm;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以当前时间命名的图片路径 */
	public static String getImgPathForCurrentTime(Context context) {
		return new File(FileUtils.getPhotoDir(context), System.currentTimeMillis() + ".jpg").getPath();
	}

	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// flush runs before the finally block, which still closes the file when compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 保存图片到图片目录，返回保存路径，无法保存时返回""（由调用者通知媒体库扫描）
	 */
	public static String saveImage(Context context, String fileName, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			return "";
		}
		File file = new File(FileUtils.getPhotoDir(context), fileName);
		FileOutputStream out = new FileOutputStream(file);
		boolean ok;
		try {
			ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
		// compress returns false when encoding fails, so the empty string then means nothing
		// usable was written.
		return ok ? file.getPath() : "";
	}
}
