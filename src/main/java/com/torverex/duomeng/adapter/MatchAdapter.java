/*
 * Binds a list of tournament matches to item_match rows, reusing inflated rows through a Holder
 * stored as the view's tag. For each row, getView fills the opponent, logo, competition type and
 * home/away/neutral label, and a result badge whose colour and text depend on the numeric match
 * status. It splits the start time with TournamentEntity.getDateInfo and shows a month header only
 * on the first row of each month, by comparing the row with the previous list entry, so the list
 * is expected to be ordered by start time.
 */
package com.torverex.duomeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.TournamentEntity;

import java.util.List;

public class MatchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null, and getCount then reports 0; getItem and getView index it directly, so they
	 * rely on positions below getCount.
	 */
	private List<TournamentEntity> list;
	private LayoutInflater inflater;
	private SpannableString ss;
	private static final String TAG="MatchAdapter";
	public MatchAdapter(Context context, List<TournamentEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		ss = new SpannableString("战报");
		// The span covers indices 0 to 2, which are exactly the two characters of the label.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.bg_title)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list is reordered or
		// changed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view without a tag has no Holder yet, so it is treated like a fresh row and
		// inflated again.
		if (convertView == null || convertView.getTag() == null) {
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving the adding of the row to the ListView.
			convertView = inflater.inflate(R.layout.item_match, parent, false);
			holder = new Holder();
			holder.txt_match_title = (TextView) convertView
					.findViewById(R.id.txt_match_title);
			holder.txt_day = (TextView) convertView.findViewById(R.id.txt_day);
			holder.txt_match_type = (TextView) convertView
					.findViewById(R.id.txt_match_type);
			holder.txt_standpoint = (TextView) convertView
					.findViewById(R.id.txt_standpoint);
			holder.txt_matchname = (TextView) convertView
					.findViewById(R.id.txt_matchname);
			holder.txt_match_result = (TextView) convertView
					.findViewById(R.id.txt_match_result);
			holder.img_matchlogo = (ImageView) convertView
					.findViewById(R.id.img_matchlogo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TournamentEntity item = list.get(position);
		holder.txt_match_type.setText(item.getRacetype());
		// The score is set first as a default; the status switch below overwrites it for status 1
		// and 2.
		holder.txt_match_result.setText(item.getHomescore() + ":"
				+ item.getGuestscore());

		// When getDateInfo returns null, the header, day and status steps are all skipped, and
		// only the opponent, logo and field type are bound.
		String[] times = TournamentEntity.getDateInfo(item.getStart_time());
		if (times != null) {
			Log.d(TAG, "time= " +item.getStart_time());
			String yearandmonth = times[1] + " " + times[0];
			// Example: if rows 0 and 1 share times[1] and times[0] and row 2 does not, rows 0 and
			// 2 show the header and row 1 hides it.
			if (position == 0) {
				holder.txt_match_title.setVisibility(View.VISIBLE);
			} else {
				TournamentEntity _item = list.get(position - 1);
				Log.d(TAG, "_time= " + _item.getStart_time());
				String[] _times = TournamentEntity.getDateInfo(_item
						.getStart_time());
				// If the previous row has no parseable time, the empty string can never equal
				// yearandmonth, which always contains a space, so the header is shown.
				String _yearandmonth = _times == null ? "" : _times[1] + " " + _times[0];
				if (_yearandmonth.equals(yearandmonth)) {
					holder.txt_match_title.setVisibility(View.GONE);
				} else {
					holder.txt_match_title.setVisibility(View.VISIBLE);
				}
			}
			holder.txt_match_title.setText(times[1] + " " + times[0]);
			holder.txt_day.setText(times[2] + " " + times[4]);
			String matchState = item.getMatch_status();
			// Integer.valueOf throws NumberFormatException on a non-numeric status. Status 1 shows
			// times[3] on blue, 2 shows the delayed label on orange, and 3, 4 and 5 show the score
			// on green, black and red; any other value keeps the score text and leaves the
			// background untouched.
			switch (Integer.valueOf(matchState)) {
			case 1:
				holder.txt_match_result.setBackground(context.getResources()
						.getDrawable(R.drawable.btn_radius_blue));
				holder.txt_match_result.setText(times[3]);
				break;
			case 5:
				holder.txt_match_result.setBackground(context.getResources()
						.getDrawable(R.drawable.btn_radius_red));
				holder.txt_match_result.setText(item.getHomescore() + ":"
						+ item.getGuestscore());
				break;
			case 3:
				holder.txt_match_result.setBackground(context.getResources()
						.getDrawable(R.drawable.btn_radius_green));
				holder.txt_match_result.setText(item.getHomescore() + ":"
						+ item.getGuestscore());
				break;
			case 4:
				holder.txt_match_result.setBackground(context.getResources()
						.getDrawable(R.drawable.btn_radius_black));
				holder.txt_match_result.setText(item.getHomescore() + ":"
						+ item.getGuestscore());
				break;
			case 2:
				holder.txt_match_result.setBackground(context.getResources()
						.getDrawable(R.drawable.btn_radius_orange));
				holder.txt_match_result.setText("延迟");
				break;
			}

		}

		holder.txt_matchname.setText(item.getOpponent());
		// Images load asynchronously into the recycled ImageView, with the row's current URL.
		ImageLoader.getInstance().displayImage(item.getOpponent_img_url(),
				holder.img_matchlogo);
		String fieldType = item.getField_type();
		String standpoint = "";
		// 1, 2 and 3 map to home, away and neutral; other numbers leave the label blank, and
		// non-numeric input throws.
		switch (Integer.valueOf(fieldType)) {
		case 1:
			standpoint = "主场";
			break;
		case 2:
			standpoint = "客场";
			break;
		case 3:
			standpoint = "中立";
			break;
		}
		holder.txt_standpoint.setText(standpoint);
		return convertView;
	}

	/**
	 * Caches the findViewById results so recycled rows skip the lookups.
	 */
	class Holder {
		TextView txt_match_title;
		TextView txt_day;
		TextView txt_match_type;
		TextView txt_standpoint;
		TextView txt_matchname;
		ImageView img_matchlogo;
		TextView txt_match_result;
	}

}
