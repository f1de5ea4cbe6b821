/*
 * Full-screen splash page that starts location setup, measures the screen width for use elsewhere
 * and, after about three seconds, opens MainActivity and finishes. The timer task runs on the
 * Timer's own thread, so it only posts message 0 to mHandler, which calls goMainIntent on the main
 * thread. initData must run before initIntent because setTimerTask reads thenTime and schedules on
 * mTimer.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.duomeng.R;
import com.torverex.duomeng.event.ScreenWidth;
import com.torverex.duomeng.utils.LBSLocationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class IntroActivity extends BaseActivity {
	private static final String TAG = IntroActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_intro);

		vv = this.findViewById(R.id.vvintro);
		getWidth();
		initData();
		initIntent();
	}

	/** 初始化跳转数据 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String scheme = intent.getScheme();
			if (scheme != null) {
				if (scheme.equals("duomeng")) {
					

				}
			}
			// The timer starts for any non-null intent, whatever its scheme.
			setTimerTask();
		}

	}
	
	private void initData() {
		thenTime = System.currentTimeMillis();
		// 友盟
		MobclickAgent.openActivityDurationTrack(false);
		// 初始化LBS
		LBSLocationUtils loc = new LBSLocationUtils();
		loc.initLocation(getApplicationContext());
		mTimer = new Timer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 获取屏幕宽度 */
	private void getWidth() {
		ViewTreeObserver vto = vv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				vv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The listener removes itself after the first layout pass and then stores a third
				// of vv's width; e.g. a 1080 px wide view gives 360.
				ScreenWidth.width = vv.getWidth() / 3;
				Log.d(TAG, "width " + ScreenWidth.width);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops a still-pending task, so leaving before the delay ends does not open
		// MainActivity.
		mTimer.cancel();
	}

	/** 定时任务 */
	private void setTimerTask() {
		currentTime = System.currentTimeMillis();
		delay = currentTime - thenTime;
		// The wait is 3000 ms minus the time since initData; e.g. 40 ms elapsed gives a 2960 ms
		// delay, so the splash lasts about three seconds in total.
		if (delay <= 3000L) {
			delay = 3000L - delay;
		}

		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// start goMainIntent()
				Message msg = Message.obtain();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}, delay);
	}

	private Timer mTimer;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				goMainIntent();
				break;
			default:
				break;
			}
		}
	};

	private void goMainIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private View vv;
	/** 计算加载页面的显示时间 */
	long currentTime, delay, thenTime;

}
