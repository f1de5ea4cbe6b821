package com.torverex.duomeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.ImageOptionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed set of images. One ImageView per path is created up front and reused for
 * every page that maps to it while no other page shows it.
 */
public class GalleryCommonAdapter extends PagerAdapter {

	private Context context;
	
	private OnClickListener onClickListener;

	private List<ImageView> imgs = new ArrayList<ImageView>();

	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(100);

	protected List<String> imagePaths;

	/**
	 * Only pages instantiated after this call get the listener.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public GalleryCommonAdapter(Context context, List<String> imagePaths) {
		this.imagePaths = imagePaths;
		this.context = context;
		for (int i = 0; i < imagePaths.size(); i++) {
			ImageView img = new ImageView(context);
			imgs.add(img);
		}
	}

	@Override
	public int getCount() {
		if (imagePaths == null) {
			return 0;
		}

		// With more than one path, Integer.MAX_VALUE pages are reported so paging seems endless,
		// and instantiateItem maps positions back by modulo. No path gives no page.
		return imagePaths.size() <= 1 ? imagePaths.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int positon, Object object) {
		// 删除页卡

		viewGroup.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		// 这个方法用来实例化页卡

		final int i = position % imagePaths.size();

		// Example: with 3 images, position 7 uses image 1. With two or three images the pager
		// can hold two positions of one image at once; the later one gets a view of its own, so
		// destroying either page leaves the other's view in place.
		ImageView mImage = imgs.get(i).getParent() == null ? imgs.get(i) : new ImageView(context);
		Log.d("ShouYeFeedItemFragment", "++a" + i);
		mImage.setId(R.id.vp_banner);

		// The tag holds the image index, so a shared click listener can tell which image was
		// tapped.
		mImage.setTag(i);
		mImage.setScaleType(ScaleType.CENTER_CROP);
		if (onClickListener !=null ) {
			mImage.setOnClickListener(onClickListener);
		}
		ImageLoader.getInstance().displayImage(imagePaths.get(i), mImage,
				option1);

		
		// A shared ImageView is taken above only while detached; removing it first still guards
		// addView, which throws for a view that already has a parent.
		viewGroup.removeView(mImage);
		// 添加视图
		viewGroup.addView(mImage, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		return mImage;
	}

}
