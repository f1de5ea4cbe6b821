/*
 * Builds list rows from activity entities, one inflated row per item showing name, place, a
 * formatted time range, an optional remote image and a drawable chosen from the entity's numeric
 * type. getCount reports zero for a null list, while getItem and getView index the list directly.
 * Rows are recycled through a Holder kept in the view's tag.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.TimeUtil;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ActivityEntity> list;
	private Context context;
	private static final String TAG = "ActiviAdapter";
	private DisplayImageOptions option;

	public ActivitiesAdapter(Context context, List<ActivityEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Built once and reused for every row's image load.
		option = ImageOptionsUtil.getOption(100);
	}

	@Override
	public int getCount() {
		Log.d(TAG, "getcount");
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		Log.d(TAG, "getItem");
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes order or size.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder = null;
		// A recycled view with no tag is inflated afresh, so the cast below only meets views this
		// adapter tagged.
		if (v == null || v.getTag() == null) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_activity, parent, false);
			findView(holder, v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		ActivityEntity entity = list.get(position);
		// Every state below is set explicitly because a recycled row keeps whatever its previous
		// item left.
		holder.rl_orgactivity_divider2.setVisibility(View.VISIBLE);
		holder.tv_title.setText(entity.getName());
		// Start and end strings are parsed as longs and scaled to milliseconds, e.g. "1500"
		// becomes 1500000; a null or non-numeric value throws NumberFormatException.
		holder.tv_addre.setText(entity.getPlace());
		// times are stored in seconds
		holder.tv_time.setText(TimeUtil.getActivitiesDate(
				Long.parseLong(entity.getStart_time()) * 1000,
				Long.parseLong(entity.getEnd_time()) * 1000));

		// Null or empty image hides the view; otherwise visibility is restored before loading,
		// since a recycled row may be hidden.
		if (TextUtils.isEmpty(entity.getImage())) {
			holder.img_content.setVisibility(View.GONE);
		} else {
			holder.img_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entity.getImage(),
					holder.img_content, option);
		}

		// A non-numeric type throws here; 1 to 6 each pick a drawable and any other number takes
		// the default.
		int type=Integer.valueOf(entity.getType());
		int res=R.drawable.img_bisai;
		switch(type){
			case 1:res= R.drawable.img_bisai;break;
			case 2:res= R.drawable.img_xunlian;break;
			case 3:res= R.drawable.img_kanqiu;break;
			case 4:res= R.drawable.img_juhui;break;
			case 5:res= R.drawable.img_lvxing;break;
			case 6:res= R.drawable.img_gongyi;break;
			default:res= R.drawable.img_qita;break;
		}
		holder.img_match_type.setBackgroundResource(res);
		return v;
	}

	/**
	 * Caches the row's child views so findViewById runs only on inflation.
	 */
	class Holder {
		private ImageView img_content, img_match_type;
		private TextView tv_title,tv_addre,tv_time;
		private RelativeLayout rl_orgactivity_divider2;
	}

	private void findView(Holder holder, View v) {

		holder.img_content = (ImageView) v.findViewById(R.id.img_content);
		holder.img_match_type = (ImageView) v.findViewById(R.id.img_match_type);
		holder.tv_title = (TextView) v.findViewById(R.id.txt_title);
		holder.tv_addre = (TextView) v.findViewById(R.id.txt_addre);
		holder.tv_time=(TextView) v.findViewById(R.id.txt_time);
		holder.rl_orgactivity_divider2 = (RelativeLayout) v
				.findViewById(R.id.rl_orgactivity_divider2);

	}

	
	/**
	 * Opens Login1Activity with the context given to the constructor.
	 */
	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}
}
