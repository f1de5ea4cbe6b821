/*
 * Builds Universal Image Loader display options with memory and disk caching, EXIF rotation and
 * RGB_565 decoding, choosing the placeholder image by type.
 */
package com.torverex.duomeng.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torverex.duomeng.R;

/**
 * 图片加载配置：0 用户头像，1 球迷会logo，2 女性头像，3 其他头像，100 内容图片
 */
public class ImageOptionsUtil {

	public static DisplayImageOptions getOption(int type) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		int res;
		switch (type) {
		case 2:
			res = R.drawable.icon_female;
			break;
		case 3:
			res = R.drawable.icon_defaultmale;
			break;
		case 100:
			// 内容图片没有默认图，复用的条目先清空旧图
			return builder.resetViewBeforeLoading(true).build();
		// Types 0 and 1 and any unknown value land here and all use default_user.
		default:
			res = R.drawable.default_user;
			break;
		}
		// The same drawable is shown while loading, for an empty address and when loading fails.
		return builder.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).build();
	}
}
