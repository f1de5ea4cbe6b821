/*
 * Shows a feed's pictures as square grid cells, each as wide and tall as ScreenWidth.width. A tap
 * opens PhotoActivity with the tapped position and the full list of picture URLs. Thumbnails load
 * from each stored URL with the fixed thumImageOption suffix appended. The URL list gathered once
 * in the constructor is what the photo screen receives.
 */
package com.torverex.duomeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.event.ScreenWidth;
import com.torverex.duomeng.model.FeedImageItem;
import com.torverex.duomeng.utils.ImageOptionsUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FeedGridAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<FeedImageItem> pics;
	
	/**
	 * Passed whole to PhotoActivity on every tap. It holds the URLs without thumImageOption, so
	 * the photo screen gets the unsuffixed addresses.
	 */
	private ArrayList<String> urls=new ArrayList<String>();
	
	 private DisplayImageOptions option0;
	 
	 private String thumImageOption="?imageView2/1/w/200/h/200";

	/**
	 * pics must be non-null here, although getCount tolerates a null list. urls copies the
	 * picture URLs once, and later changes to the list do not reach it.
	 */
	public FeedGridAdapter(Context context, List<FeedImageItem> pics) {

		this.context = context;

		this.pics = pics;

		inflater = LayoutInflater.from(context);
		
		option0 = ImageOptionsUtil.getOption(100);
		
		for(int i=0;i<pics.size();i++){
			urls.add(pics.get(i).getPic_url());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;

		if (convertView == null || convertView.getTag() == null) {

			mHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_published_grid, null);

			mHolder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			
			// The cell is made square from the shared screen width, so its height never follows
			// the picture's aspect ratio.
			LayoutParams para = mHolder.image.getLayoutParams();

			para.width = ScreenWidth.width;
			para.height = ScreenWidth.width;

			mHolder.image.setLayoutParams(para);

			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();
			
			// Recycled cells get their size set again, so a change in ScreenWidth.width since
			// inflation still reaches them.
			LayoutParams para = mHolder.image.getLayoutParams();

			para.width = ScreenWidth.width;
			para.height = ScreenWidth.width;

			mHolder.image.setLayoutParams(para);

		}

		// For a stored URL u, the grid requests u followed by thumImageOption exactly as written,
		// with no separator check.
		String picUrl= pics.get(position).getPic_url()+this.thumImageOption;
		
		ImageLoader.getInstance().displayImage(picUrl,
				mHolder.image, option0);

		// The listener is rebuilt on each bind, so a recycled cell opens the position it now shows
		// rather than the one it was created for.
		convertView.setOnClickListener(lookBigPoto(position));

		return convertView;
	}

	@Override
	public int getCount() {
		return pics==null ? 0 : pics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a FeedImageItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		ImageView image;
	}

	/**
	 * 放大显示开的图片
	 */
	private OnClickListener lookBigPoto(final int postion) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PhotoActivity.class);
				it.putExtra("position", postion);
				it.putStringArrayListExtra("pics", urls);
				context.startActivity(it);
			}
		};
	}

}
