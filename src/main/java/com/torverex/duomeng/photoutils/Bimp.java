/*
 * Process-wide static state shared by the publish screens: the chosen images and a count.
 */
package com.torverex.duomeng.photoutils;

import com.torverex.duomeng.model.ImageItem;

import java.util.ArrayList;

/**
 * 发布图片时已选的图片（拍照或相册），发布页退出时清空
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** 相册选图完成时的已选张数，发布页退出时清零 */
	public static int max = 0;
}
