/*
 * A ViewPager that turns to the next page every 3 seconds from a background scheduled executor and
 * reports taps to a listener. The timer starts when the view is attached to a window and stops on
 * detach or when the lifecycle flag is DESTROY. Each tick reads the lifecycle and touch flags, and
 * then posts the page change to the UI thread. onTouchEvent records the down point and the current
 * point. From them it decides whether the parent may take vertical drags and whether a release
 * counts as a single tap.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyViewPager extends ViewPager {

	private final String TAG = "MyViewPager";

	/**
	 * RESUME, PAUSE and DESTROY are the values for setLifeCycle, and each timer tick switches on
	 * them.
	 */
	public static final int RESUME = 0;

	public static final int PAUSE = 1;

	// 生命周期管理
	public interface LifeCycle {
	}

	public static final int DESTROY = 2;

	/**
	 * Created in onAttachedToWindow; shutdownTimer sets it back to null.
	 */
	private ScheduledExecutorService mCarouselTimer;// 轮播的定时器
	OnSingleTouchListener onSingleTouchListener;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	/**
	 * downP holds the ACTION_DOWN point and curP the latest event point, both in this view's pixel
	 * coordinates.
	 */
	PointF downP = new PointF();
	PointF curP = new PointF();

	// 生命周期标记
	private int mLifeCycle = RESUME;
	// 手指是否正在触摸
	private boolean mIsTouching = false;

	/**
	 * 设置轮播的生命周期
	 * 
	 * @param lifeCycle
	 */
	public void setLifeCycle(int lifeCycle) {
		// The timer reads this on its next tick: PAUSE skips ticks but keeps the timer running,
		// and DESTROY shuts the timer down until the view is attached again.
		mLifeCycle = lifeCycle;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent v) {
		// Intercepts only a drag, as ViewPager does, so a tap reaches the page's click listener.
		return super.onInterceptTouchEvent(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		Log.d(TAG, "onTouchEvent ");

		curP.x = evt.getX();
		curP.y = evt.getY();

		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = evt.getX();
			downP.y = evt.getY();
			// Stops the parent from intercepting, so the pager receives the moves that follow.
			getParent().requestDisallowInterceptTouchEvent(true);

			mIsTouching = true;
		}

		if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);

			Log.d(TAG, "x: " + evt.getX() + "y: " + evt.getY());
			Log.d(TAG, "curx: " + curP.x + "cury: " + curP.y);
			Log.d(TAG, "downx: " + downP.x + "downy: " + downP.y);

			// Both deltas are measured from the down point, not from the previous move. For
			// example, down at y=300 and now at y=170 gives deltaY 130 > 120, so the parent may
			// take the vertical scroll. The vertical test runs first, so a diagonal past 120 on
			// both axes counts as vertical.
			float deltaY = downP.y - curP.y;
			float deltaX = downP.x - curP.x;

			if (Math.abs(deltaY) > 120) {
				Log.d(TAG, "上下移动");
				getParent().requestDisallowInterceptTouchEvent(false);
			} else if (Math.abs(deltaX) > 120) {
				Log.d(TAG, "左右移动");
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			mIsTouching = true;
		}

		if (evt.getAction() == MotionEvent.ACTION_UP) {
			Log.d(TAG, "action up");
			// A tap is a release within 120 px of the down point on both axes. For example, down
			// (100,100) and up (150,180) gives dx 50 and dy 80, which is a tap.
			if (Math.abs(downP.y - curP.y) < 120
					&& Math.abs(downP.x - curP.x) < 120) {
				onSingleTouch();
			}
			// Clearing the flag lets the next timer tick turn the page again.
			mIsTouching = false;
		}
		if (evt.getAction() == MotionEvent.ACTION_CANCEL) {
			mIsTouching = false;
		}

		// Each event still goes to ViewPager, so paging by drag keeps working.
		return super.onTouchEvent(evt);
	}

	/**
	 * 单击
	 */
	public void onSingleTouch() {
		Log.i(TAG, "单击");
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Ends a timer left from an earlier attach, so only one timer runs at a time.
		shutdownTimer();
		// 每隔3秒切换页面
		mCarouselTimer = Executors.newSingleThreadScheduledExecutor();
		mCarouselTimer.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				switch (mLifeCycle) {
				case RESUME:
					// Skips the tick while a finger is down, so the carousel does not move under a
					// drag.
					if (mIsTouching) {
						return;
					}
					if (getAdapter() == null || getAdapter().getCount() < 1) {
						return;
					}
					// setCurrentItem must run on the UI thread, so the change is queued with post
					// instead of being run on the timer thread.
					post(new Runnable() {
						@Override
						public void run() {
							setCurrentItem(getCurrentItem() + 1);
						}
					});
					break;
				case PAUSE:

					break;
				case DESTROY:
					// Shutting down from inside the task lets this run finish and cancels the
					// later periodic runs.
					shutdownTimer();
					break;
				}
			}
		}, 3000, 3000, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		shutdownTimer();
	}

	private void shutdownTimer() {
		// Null is set afterwards, so the next attach builds a fresh executor.
		if (mCarouselTimer != null && !mCarouselTimer.isShutdown()) {
			mCarouselTimer.shutdown();
		}
		mCarouselTimer = null;
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		// A null listener is allowed; onSingleTouch then only logs.
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
