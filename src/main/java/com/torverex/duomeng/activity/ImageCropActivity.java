/*
 * Crops a bitmap handed over in the static temp to a fixed square, writes the result to a file and
 * returns the file's path to the caller. The caller must set temp before starting this activity.
 * The right title button saves and finishes with result code 3 and the path under IMG_PATH, while
 * the left one just goes back with no result.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.widget.cropper.CropImageView;

import java.io.IOException;

public class ImageCropActivity extends BaseActivity {
	private final String TAG = ImageCropActivity.class.getSimpleName();
	private CropImageView mCI;

	/**
	 * Static so the bitmap outlives recreation of the activity; onDestroy clears it only when the
	 * activity is really finishing.
	 */
	public static Bitmap temp = null;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_crop);
		Log.d(TAG, "creat ");
		initTitle();
		initView();
	}

	private void initTitle() {
		View v = findViewById(R.id.tt);
		TextView tView = (TextView) v.findViewById(R.id.title_center);
		TextView tvL = (TextView) v.findViewById(R.id.title_left);
		tvL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tView.setText("选择区域");
		TextView tvR = (TextView) findViewById(R.id.title_right);
		tvR.setVisibility(View.VISIBLE);

		tvR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap bitmap = mCI.getCroppedImage();
				// save2File returns "" when writing fails, so the caller gets an empty path rather
				// than a missing extra.
				String path = save2File(bitmap);

				Intent intent = new Intent();
				intent.putExtra(IMG_PATH, path);
				setResult(3, intent);
				finish();

			}
		});
	}

	/** 保存到本地 */
	protected String save2File(Bitmap bitmap) {
		String imagePath = ImageUtils.getImgPathForCurrentTime(getApplicationContext());
		try {
			// 80 is passed as is to ImageUtils.saveImageToSD; on IOException the path is blanked
			// below.
			ImageUtils.saveImageToSD(imagePath, bitmap, 80);
		} catch (IOException e) {
			e.printStackTrace();
			imagePath = "";
		}
		return imagePath;
	}

	private void initView() {
		Log.d(TAG, "1");
		mCI = (CropImageView) findViewById(R.id.ci);
		mCI.setAspectRatio(400, 400);// 1:1 crop area
		mCI.setFixedAspectRatio(true);
		mCI.setImageBitmap(temp);// img to crop

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (temp != null && isFinishing()) { // 旋转等重建时保留，重建后仍要显示
			temp = null;
			Log.d(TAG, "回收");
			System.gc();
		}

		super.onDestroy();
	}

	private int maxSize = 1048576;
	public static final String IMG_URI = "img_uri";
	public static final String IMG_PATH = "img_path";
	String picString;

}
