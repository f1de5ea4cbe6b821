/*
 * Sets up process-wide services when the application starts and exposes them through the static
 * _instance and appConfig: push registration, the app folders on external storage, a private
 * preferences file, the image loader and a lazily built Volley request queue. onCreate runs
 * initData, initDir, initSP and initImageLoader in that order, so the static accessors and the
 * preference getters and setters work only after it returns. Screens register through addActivity
 * so that onTerminate can finish them before the process exits. isRunningForegroud reports whether
 * this package's process currently has foreground importance.
 */
package com.torverex.duomeng.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.torverex.duomeng.model.ApplyJoinClubRequest;
import com.torverex.duomeng.utils.ToastMgr;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	/**
	 * Set in initData, so it and instace() are null until onCreate has run; other classes reach
	 * the queue and the preferences through it.
	 */
	public static MyApplication _instance = null;
	/**
	 * Static so that isLogin can read it without an instance; getAppConfig fills it once and
	 * reuses it afterwards.
	 */
	public static AppConfig appConfig;
	private RequestQueue mRequestQueue;
	public boolean isTabShouye;
	public boolean isSelfie;
	/**
	 * Entries are only ever appended; onTerminate skips references whose activity has already been
	 * collected.
	 */
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();// 弱引用：已结束的activity可被回收
	public static boolean is_MD5 = false;
	private static final String IS_FIRSTLOGIN = "is_firstLogin";
	public static final String TOKEN = "TOKEN";
	public static final String CITY = "CITY";
	public static final String REGISTRATION_ID = "REGISTRATION_ID";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * A single instance shared by the whole process, so every class that reads or fills it sees
	 * the same object.
	 */
	public static ApplyJoinClubRequest applyRequest = new ApplyJoinClubRequest();

	@Override
	public void onCreate() {
		super.onCreate();
		// initData must come first because it sets _instance and appConfig, which later code
		// reaches statically.
		initData();
		initDir();
		// sp and editor stay null until initSP runs, so no preference getter or setter may be
		// called before this line.
		initSP();
		// Runs after initDir, so when storage is mounted the cacheimage folder that the disk cache
		// points at already exists.
		initImageLoader(getApplicationContext());
	}

	private void initData() {
		_instance = this;
		isSelfie = false;
		isTabShouye = true;
		Log.d(TAG, "初始化");
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
		getAppConfig();
	}

	private void initDir() {
		mkDir("/duomeng/");
		mkDir("/duomeng/cacheimage/");
		mkDir("/duomeng/photo/");

	}

	/**
	 * Creates one folder under the external storage root. Each call checks the mount state on its
	 * own, so with no storage mounted initDir shows the toast three times.
	 */
	private void mkDir(String dir) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ dir);
			if (!file.exists()) {
				file.mkdirs();// 递归创建不存在的文件夹
			}
		} else {
			// SD不存在
			ToastMgr.showShort(getApplicationContext(), "请检查SD卡");
		}
	}

	private void initSP() {
		sp = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void addActivity(Activity ac) {
		activities.add(new WeakReference<Activity>(ac));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Collected activities return null from get() and are skipped. Only live ones are
		// finished, and only then is the analytics agent told the process is ending before the VM
		// exits.
		for (WeakReference<Activity> ac : activities) {
			if (ac.get() != null) {
				ac.get().finish();
			}
		}
		MobclickAgent.onKillProcess(getApplicationContext());
		System.exit(0);
	}

	public AppConfig getAppConfig() {
		if (appConfig == null) {
			appConfig = new AppConfig(getApplicationContext(), "UserInfo");
		}
		return appConfig;
	}

	/**
	 * True only when the user id and the user name are both non-empty and the id is not "0". For
	 * example, id "0" with name "abc" gives false. It reads the static appConfig, so it relies on
	 * onCreate having run.
	 */
	public static boolean isLogin() {
		if (!TextUtils.isEmpty(appConfig.getUserId())
				&& !TextUtils.isEmpty(appConfig.getUserName())
				&& !appConfig.getUserId().equals("0"))
			return true;
		else
			return false;
	}

	public void setIsFirstLogin(boolean f) {
		// commit() writes synchronously, so the value is already stored on disk when each setter
		// in this class returns.
		editor.putBoolean(IS_FIRSTLOGIN, f);
		editor.commit();
	}

	public Boolean getIsFirstLogin() {
		// Defaults to true while the key has never been written.
		return sp.getBoolean(IS_FIRSTLOGIN, true);
	}

	public String getToken() {
		// Returns "0" until setToken stores a value, and that placeholder is what the list
		// requests send as token before one is set.
		return sp.getString(TOKEN, "0");
	}

	public void setToken(String token) {
		editor.putString(TOKEN, token);
		editor.commit();
	}

	public String getLocalCity() {
		return sp.getString(CITY, "北京市");
	}

	public void setLocalCity(String localCity) {
		editor.putString(CITY, localCity);
		editor.commit();
	}

	public void setJushReistID(String regist_ID) {
		Log.d(TAG, "极光推送ID " + regist_ID);
		editor.putString(REGISTRATION_ID, regist_ID);
		editor.commit();
	}

	public String getJushReistID() {
		// Returns an empty string until setJushReistID has stored the push registration id.
		return sp.getString(REGISTRATION_ID, "");
	}

	public boolean isTabShouye() {
		return isTabShouye;
	}

	public void setTabShouye(boolean isTabShouye) {
		this.isTabShouye = isTabShouye;
	}

	public boolean isSelfie() {
		return isSelfie;
	}

	public void setSelfie(boolean isSelfie) {
		this.isSelfie = isSelfie;
	}

	public static MyApplication instace() {
		return _instance;
	}

	public static void initImageLoader(Context context) {
		// The custom cache gets 100 * 1024 * 1024 = 104,857,600 bytes and at most 100 files, the
		// same limits passed to diskCacheSize and diskCacheFileCount below. diskCache stays null
		// if the constructor throws.
		DiskCache diskCache = null;
		try {
			// 自定义缓存路径，缓存的文件数量和大小同下面的配置
			diskCache = new LruDiskCache(new File(Environment.getExternalStorageDirectory()
					+ "/duomeng/cacheimage/"), null, new Md5FileNameGenerator(),
					100 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();// 打不开时用默认的缓存路径，限制不变
		}
		// Decoded images are held at up to 480x800. memoryCacheSize is 2 * 1024 * 1024 = 2,097,152
		// bytes, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				// 线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 线程优先级
				.denyCacheImageMultipleSizesInMemory()
				// 同一Uri不在内存中缓存多种尺寸
				.memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				// 缓存的文件数量
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(diskCache)
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000,
								30 * 1000)) // connectTimeout
				// (5 s),
				// readTimeout
				// (30 s)超时时间
				.memoryCache(new WeakMemoryCache())
				.build();
		// ImageLoader is a process-wide singleton, and this init has to happen before any screen
		// displays an image through it.
		ImageLoader.getInstance().init(config);

	}

	public RequestQueue getRequestQueue() {
		// Created on first use and kept for the life of the process, so every request shares one
		// queue.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		VolleyLog.d("Adding request to queue: %s", req.getUrl());

		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// If nothing has been queued yet, no queue is created just to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 判断app是否在前台
	 * 
	 * @return boolean
	 */
	public boolean isRunningForegroud() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();// app的进程及其重要程度
		// The null check in the loop condition covers a null process list. The name must equal the
		// package name exactly, so a separately named process of the app does not count.
		for (int i = 0; processes != null && i < processes.size(); i++) {
			String currentPackageName = processes.get(i).processName;
			if (!TextUtils.isEmpty(currentPackageName)
					&& currentPackageName.equals(getPackageName())
					&& processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 说明app正在前台
				return true;
			}
		}
		return false;
	}

}
