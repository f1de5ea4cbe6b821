/*
 * Lets the user pick pictures from the device gallery and appends them, decoded and upright, to
 * the shared Bimp.tempSelectBitmap list. loadPaths fills the grid newest first, and grid taps
 * toggle paths in `chosen`. Pictures already in Bimp plus newly chosen ones can never exceed nine,
 * and the done label shows that same sum. Tapping done decodes each chosen path, rotates it by its
 * recorded angle, appends it, sets Bimp.max and closes. The activity adds itself to
 * PhotoActivitiesUtil.activityList in onCreate and removes itself in onDestroy.
 */
package com.torverex.duomeng;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.model.ImageItem;
import com.torverex.duomeng.photoutils.Bimp;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.PhotoActivitiesUtil;
import com.torverex.duomeng.utils.ToastMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从系统图库选图，连同已选的最多9张；完成后加入 Bimp.tempSelectBitmap
 */
public class AlbumActivity extends BaseActivity {
	private static final String TAG = "AlbumActivity";
	/**
	 * Filled once by loadPaths; grid positions index straight into it, so it must not change while
	 * the grid is showing.
	 */
	private List<String> paths = new ArrayList<String>(); // 图库中的图片路径
	/**
	 * Holds only file paths in tap order; nothing is decoded until onOk.
	 */
	private List<String> chosen = new ArrayList<String>(); // 本次选中的路径
	private TextView txt_ok;
	/**
	 * Reads paths and chosen through the outer instance, so the grid always shows the current
	 * selection.
	 */
	private AlbumAdapter adapter = new AlbumAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		PhotoActivitiesUtil.activityList.add(this);
		loadPaths();
		txt_ok = (TextView) findViewById(R.id.txt_album_ok);
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
		GridView gv = (GridView) findViewById(R.id.gv_album);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = paths.get(position);
				// Deselecting is checked before the cap, so a chosen picture can still be removed
				// when the total is already nine.
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + chosen.size() >= 9) {
					ToastMgr.showShort(AlbumActivity.this, "最多只能选择9张图片");
					return;
				} else {
					chosen.add(path);
				}
				// Redraws the rows so the check marks follow `chosen`.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		// The first label counts only pictures already in Bimp, for example "完成(6/9)".
		showCount();
	}

	/** 读取系统图库的图片，新的在前 */
	private void loadPaths() {
		// Only the DATA column is requested, so column 0 of each row is the file path.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor, paths stays empty and the grid shows no rows.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		Log.d(TAG, "图库图片数 " + paths.size());
	}

	private void showCount() {
		txt_ok.setText("完成(" + (Bimp.tempSelectBitmap.size() + chosen.size())
				+ "/9)");
	}

	/** 按800x800采样解码选中的图片，按拍摄角度旋转后加入已选图片 */
	private void onOk() {
		// A picture that fails to decode or rotate is skipped on its own. The others are still
		// added.
		for (String path : chosen) {
			try {
				// Sampling to about 800x800 limits the memory each selected bitmap takes.
				Bitmap bm = ImageUtils.decodeSampledBitmapFromUri(
						getApplicationContext(), Uri.fromFile(new File(path)),
						800, 800);
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setBitmap(ImageUtils.adjustPhotoRotation(bm,
						ImageUtils.readPictureDegree(path)));
				Bimp.tempSelectBitmap.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Bimp.max is set to the new total after all additions.
		Bimp.max = Bimp.tempSelectBitmap.size();
		finish();
	}

	@Override
	protected void onDestroy() {
		PhotoActivitiesUtil.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Recycles convertView without a holder. Each bind looks up the image and check views again.
	 */
	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_album_pic, parent, false);
			}
			String path = paths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path,
					(ImageView) convertView.findViewById(R.id.img_album_pic));
			convertView.findViewById(R.id.txt_album_check).setVisibility(
					chosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
