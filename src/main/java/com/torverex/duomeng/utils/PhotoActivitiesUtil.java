/*
 * Static list of open photo-picking screens shared across the app; entries stay until removed.
 */
package com.torverex.duomeng.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布流程中的选图画面，返回时一起关闭
 */
public class PhotoActivitiesUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
