/*
 * Binds tournament matches to item_match_info rows showing home and guest names, competition,
 * start month and start day-time, and a centre result. A match whose status text reads as ended
 * shows its score and, when it has a communique id other than "0", a coloured clickable report
 * label; other matches show "VS" and the names of their media. Each bind attaches a click listener
 * that opens NewsDetailActivity with the match's communique id, and rows are recycled through a
 * tagged Holder as in MatchAdapter.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.model.MediaEntity;
import com.torverex.duomeng.model.TournamentEntity;
import com.torverex.duomeng.utils.TimeUtil;

import java.util.List;

public class MatchInfoAdapter extends BaseAdapter{
	private Context context;
	private List<TournamentEntity> list;
	private LayoutInflater inflater;
	private SpannableString ss;
	public MatchInfoAdapter(Context context, List<TournamentEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		ss = new SpannableString("战报");
		// The coloured report label is shared by every row that has a report to open.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_match_info, null);
			holder = new Holder();
			holder.txt_match_date = (TextView) convertView
					.findViewById(R.id.txt_match_date);
			holder.txt_des = (TextView) convertView.findViewById(R.id.txt_des);
			holder.txt_match_name = (TextView) convertView
					.findViewById(R.id.txt_match_name);
			holder.txt_match_time = (TextView) convertView
					.findViewById(R.id.txt_match_time);
			holder.name1 = (TextView) convertView
					.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.name2);
			holder.txt_match_result = (TextView) convertView
					.findViewById(R.id.txt_match_result);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TournamentEntity item = list.get(position);
		holder.name1.setText(item.getHomecourt());
		holder.name2.setText(item.getGuest());
		// Start time is stored in seconds and multiplied as a long to get milliseconds, e.g.
		// "1500000000" becomes 1500000000000.
		String date = TimeUtil.getTimeYM(Long.parseLong(item.getStart_time()) * 1000);
		holder.txt_match_date.setText(date);
		holder.txt_match_time.setText(TimeUtil.getTimeMdHm(Long
				.parseLong(item.getStart_time()) * 1000));

		holder.txt_match_name.setText(item.getRacetype());
		String statues = item.getDisplay_status_txt();// 比赛状态
		// getMedias must be non-null; the names are joined with a trailing space each, e.g. two
		// media give "A B ".
		List<MediaEntity> medias = item.getMedias();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < medias.size(); i++) {
			sb.append(medias.get(i).getMedia_name()).append(" ");
		}
		// Any status text other than the ended value counts as not finished; the media line is
		// shown in black and disabled, so it is not clickable.
		if (!statues.equals("已结束")) {
			holder.txt_match_result.setText("VS");
			holder.txt_des.setText(sb.toString());
			holder.txt_des.setTextColor(context.getResources().getColor(R.color.black));
			holder.txt_des.setEnabled(false);
		} else {
			holder.txt_match_result.setText(item.getHomescore() + " : " + item.getGuestscore());
			// A communique of "0" means there is no report, so the label is cleared and disabled;
			// getCommunique must be non-null here.
			if(item.getCommunique().equals("0")){
				holder.txt_des.setText("");
				holder.txt_des.setEnabled(false);
			}else{
				holder.txt_des.setText(ss);
				holder.txt_des.setEnabled(true);
			}
		}
		
		// The listener is replaced on every bind so a recycled row always opens its current item's
		// report; while the view is disabled, taps do not reach it.
		holder.txt_des.setOnClickListener(toNewsDetail(item.getCommunique()));//跳转到新闻详情
		return convertView;
	}
	

	/**
	 * Captures the id at bind time; the detail screen reads it from the "Match" extra and is
	 * started from the adapter's context.
	 */
	private OnClickListener toNewsDetail(final String id){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewsDetailActivity.class);
				intent.putExtra("Match", id);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Holds the row's views found once at inflation, reused on each bind.
	 */
	class Holder {
		TextView txt_des;
		TextView txt_match_date;
		TextView txt_match_name;
		TextView txt_match_time;
		TextView txt_match_result;
		TextView name1;
		TextView name2;
	}


}
