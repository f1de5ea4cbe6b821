/*
 * Shows one or more remote images in a swipeable, zoomable pager and lets the user save the page
 * on screen to device storage. onCreate shows a waiting indicator. initIntent then builds the URL
 * list pics and the start page from the launching intent, initView binds the pager and back
 * button, and disImage attaches the adapter only when pics exists. Each page is a new PhotoView
 * filled by ImageLoader, and its load callbacks hide the indicator. onDown loads the current
 * page's URL as a bitmap, parks it in the field bm and calls savePic, which writes a JPEG and
 * broadcasts a media scan for the new file.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.ShowWaitingView;
import com.torverex.duomeng.widget.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示--可缩放
 *
 */
public class PhotoActivity extends BaseActivity {
	/**
	 * Page images load from the URLs in pics (a lone picUrl becomes a one-page pics); bimlist is not
	 * read by the pager.
	 */
	private static final String TAG="PhotoActivity";
	/**
	 * Stays empty when there is no "picUrl" extra, so initIntent's isEmpty check skips building a
	 * one-page list.
	 */
	private String url = "";
	private ViewPager vp;
	private  List<PhotoView> imgLists=new ArrayList<PhotoView>();
	private List<Bitmap> bimlist;
	/**
	 * Start page handed to setCurrentItem; it stays 0 unless the intent carries "position".
	 */
	private int location;
	private ArrayList< String > pics;
	private MpagerAdapter adapter;
	private Button btn_back,img_down;
	private ShowWaitingView showWaitingView = new ShowWaitingView();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// The indicator is shown before any page exists and is hidden only from the image-load
		// callbacks in MpagerAdapter.
		showWaitingView.showRefreshingView(this);
		// Order matters: initIntent fills pics and location, and initView binds vp, before
		// disImage reads all three.
		initIntent();
		initView();
		disImage();
	
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("picUrl")) {
			url = intent.getStringExtra("picUrl");
		}
		if(intent.hasExtra("position")){
			// The list is read only when "position" is present. Without it pics is only picUrl, and
			// with neither no adapter is attached.
			location = intent.getIntExtra("position", -1);
			pics=intent.getStringArrayListExtra("pics");
		}
		// Example: an intent with only picUrl set to ".../a.jpg" gives pics = [".../a.jpg"] and
		// location 0, so the pager shows one page.
		if (pics == null && !TextUtils.isEmpty(url)) {
			pics = new ArrayList<String>();
			pics.add(url);
		}
		
	}

	

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * 显示图片
	 */
	private void disImage() {
		if(pics!=null){
			adapter = new MpagerAdapter();
			vp.setAdapter(adapter);
			vp.setCurrentItem(location);
		}
	}

	private void initView() {
		
		vp = (ViewPager) findViewById(R.id.id_viewpager);
		btn_back=(Button) findViewById(R.id.btn_back);
		img_down=(Button) findViewById(R.id.img_down);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only instantiateItem sets index, so it holds the last position the adapter built (often the
	 * neighbour page); onDown saves the current item instead.
	 */
	int index =-1;
	/**
	 * Hands the loaded bitmap from onDown's completion callback to savePic, which reads it from
	 * this field rather than from a parameter.
	 */
	Bitmap bm=null;
	public void onDown(View v) {
		ToastMgr.showShort(this, "正在下载...");
		// The button stays disabled until one of the loader callbacks re-enables it, so only one
		// save runs at a time.
		img_down.setEnabled(false);
		// pics must be non-null here, which holds only when the intent carried "position" or "picUrl".
		String currentUrl = pics.get(vp.getCurrentItem());
		if (currentUrl != null) {
			// Takes the last path segment, e.g. ".../x/y.jpg" gives "y.jpg"; it is only logged,
			// and the saved name comes from fileName.
			final String fileTemp = currentUrl.substring(currentUrl.lastIndexOf("/") + 1,
					currentUrl.length());
			// Using the current time in milliseconds gives repeated saves of the same image
			// distinct file names.
			final String fileName = System.currentTimeMillis()+".jpg";
			Log.d(TAG, "tem " + fileTemp);
			ImageLoader.getInstance().loadImage(currentUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					img_down.setEnabled(true);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					img_down.setEnabled(true);
					bm = arg2;
					savePic(fileName);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					img_down.setEnabled(true);
				}
			});

			
		}
	}
	
	private void savePic(String fileName) {
		try {
			String savedPath = ImageUtils.saveImage(PhotoActivity.this, fileName, bm, 100);
			// An empty path ends with a toast and no media-scan broadcast; only a real path
			// reaches toNitification.
			if(TextUtils.isEmpty(savedPath)){
				ToastMgr.showShort(PhotoActivity.this, "该图片无法保存");
				return;
			}else {
				ToastMgr.showShort(PhotoActivity.this, "图片已保存"+ savedPath);
			}
		    File file = new File(savedPath);
			toNitification(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void toNitification(File file){
	    // The scan broadcast makes the media store index the new file so galleries can list it.
	    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri uri =Uri.fromFile(file);
	    Log.d(TAG, "file系统更新 "+uri.toString());
	    scanIntent.setData(uri);
	    PhotoActivity.this.sendBroadcast(scanIntent);
	}	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Bitmaps are recycled only when the activity is really finishing, so a pause for another
		// screen keeps them usable.
		if(isFinishing()&&bimlist!=null){
			int count = bimlist.size();
			for(int i=0;i<count;i++){
				Bitmap bm = bimlist.get(i);
				if(bm!=null&&!bm.isRecycled()){
					bm.recycle();
				}
			}
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	class MpagerAdapter extends PagerAdapter {

		List<PhotoView> mlist;
		PhotoView imageView;

		@Override
		public int getCount() {
			// Safe to read pics here because disImage creates the adapter only when pics is
			// non-null.
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the PhotoView itself, as returned by instantiateItem.
			return (arg0 == arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d(TAG, "position1 " + position);
			index = position;
			// A fresh PhotoView is built for every page instantiation; the imageView field only
			// holds the most recent one.
			imageView = new PhotoView(PhotoActivity.this);
			ImageLoader.getInstance().displayImage(pics.get(position), imageView, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					// Every page load ends in a hide call, whichever page finishes first.
					showWaitingView.hideRefreshingView();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Log.d(TAG, "onLoadingComplete");
					showWaitingView.hideRefreshingView();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					showWaitingView.hideRefreshingView();
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Log.d(TAG, "onLoadingComplete");
				}
			});

			// The view is added to the container and returned as the key, so destroyItem can
			// remove the same object.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "position2 " + position);
			container.removeView((View) object);
		}
	}
}
