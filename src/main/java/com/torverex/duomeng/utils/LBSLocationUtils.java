/*
 * Takes the newest last-known fix among enabled providers, then on a background thread turns it
 * into a city name stored on MyApplication; with no fix, no address or no locality the stored city
 * is left unchanged.
 */
package com.torverex.duomeng.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.torverex.duomeng.common.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取最近一次位置，解析出城市保存（活动列表按城市查询）
 */
public class LBSLocationUtils {
	private static final String TAG = "LBSLocationUtils";

	public void initLocation(Context context) {
		// The application context keeps the background thread from holding on to a screen that may
		// close.
		final Context ctx = context.getApplicationContext();
		final Location location = getLastLocation(ctx);
		if (location == null) {
			Log.d(TAG, "没有定位信息，使用默认城市");
			return;
		}
		// 地址解析可能走网络，放到子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Asks for at most one address in the Chinese locale; a failure of any kind is
					// only logged.
					List<Address> list = new Geocoder(ctx, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						String city = list.get(0).getLocality();
						if (!TextUtils.isEmpty(city)) {
							Log.d(TAG, "定位城市 " + city);
							MyApplication.instace().setLocalCity(city);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "城市解析失败 " + e);
				}
			}
		}).start();
	}

	private Location getLastLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		// Enabled providers only; the fix with the latest getTime wins, and a provider refused for
		// lack of permission is skipped.
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				Log.d(TAG, "没有定位权限 " + provider);
			}
		}
		return best;
	}
}
