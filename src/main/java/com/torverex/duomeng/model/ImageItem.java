/*
 * Pairs a picked image's file path with its decoded Bitmap. The path is public as well as
 * reachable through accessors, while the bitmap is reachable only through its accessors.
 */
package com.torverex.duomeng.model;

import android.graphics.Bitmap;

/**
 * 发布时选中的一张图片：文件路径和解码后的图片
 */
public class ImageItem {
	public String imagePath;
	/**
	 * The Bitmap stays in memory for as long as this item is referenced.
	 */
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
