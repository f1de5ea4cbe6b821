/*
 * Image pager with a row of dot indicators, one per image, kept in step with the selected page.
 * setPagerAdapter builds the dots and binds the adapter, and each page change updates the dots and
 * reports the image index to the Scroll listener. That listener must be set before
 * setPagerAdapter, since both call it directly.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torverex.duomeng.R;

import java.util.List;

public class ImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener{

    private Scroll mScroll;

	protected MyViewPager pager;
	protected LinearLayout viewGroup;
	private PointView[] points;
	/**
	 * Last selected page; if set before the adapter, it picks the starting page and the first
	 * highlighted dot.
	 */
	private int index;
	
	private List<String> imgs;
	
	public interface Scroll{
		
		void onScroll(int index);
	}
	
	public ImageBrowser(Context context) {
		super(context);
		init();
	}
	
	public ImageBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ImageBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init() {
		inflate(getContext(), R.layout.view_image_browser, this);
		pager = (MyViewPager) findViewById(R.id.pager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}
	
	/**设置viewpager到指定位置
	 */
	public void setPagerIndex(int pagerIndex) {
		index = pagerIndex;
		pager.setCurrentItem(index);
	}
	
	public int getPagerIndex() {
		return index;
	}
	
	public void setPagerAdapter(PagerAdapter adapter, List<String> imgs) {
		this.imgs = imgs;
		if (imgs != null && imgs.size() == 1)
			viewGroup.setVisibility(View.INVISIBLE);
		// imgs is stored and a single-image indicator is hidden even when this returns early
		// because there is no adapter or no pages.
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		
		viewGroup.removeAllViews();
		points = new PointView[imgs.size()];
		for (int i = 0; i < imgs.size(); i++) {
			PointView pointView = new PointView(getContext());
			points[i] = pointView;
			if (i == index) {
				points[i].setSelected(true);
			} else {
				points[i].setSelected(false);
			}
			viewGroup.addView(points[i]);
		}
		
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		// Reports 0 first; if index is above 0, the following setCurrentItem changes the page and
		// onPageSelected reports again.
		mScroll.onScroll(0);
		
		if(index > 0)
			pager.setCurrentItem(index);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		for (int i = 0; i < imgs.size(); i++) {
			// Modulo maps pager positions onto image indices, e.g. with 3 images position 7
			// selects dot 1.
			if (i == position % imgs.size()) {
				points[i].setSelected(true);
			} else {
				points[i].setSelected(false);
			}
		}
		mScroll.onScroll(position % imgs.size());
	}
	
	@Override
	public void setGravity(int gravity) {
		viewGroup.setGravity(gravity);
	}
	
	public ViewPager getViewPager() {
		return pager;
	}
	
	public void setOnScrollListener(Scroll s) {
		mScroll = s;
	}
}
