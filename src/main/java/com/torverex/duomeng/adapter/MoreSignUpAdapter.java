/*
 * Binds SignUpUser entries to item_moresign_up1 rows that show an avatar, a nickname, a city and a
 * strip of role icons. getView reuses a Holder kept in the row tag, builds the icon list through
 * initUserTag, getTag and getDefaultTag, and hands it to setTagOnView. The avatar is loaded with
 * one of two DisplayImageOptions chosen by gender. An avatar tap opens OtherFansActivity for that
 * user if MyApplication reports a login, and Login1Activity otherwise. setSize supplies the total
 * that getView compares positions against to track isLastRow.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.MoreSignUpPeopleActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.SignUpUser;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.widget.AddPopWindow;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.List;

public class MoreSignUpAdapter extends BaseAdapter {
	private List<SignUpUser> list;
	private int type;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Options 2 and 3 from ImageOptionsUtil are fetched once in the constructor and shared by
	 * every row bind; getView picks option2 for gender "2" and option3 for anything else.
	 */
	private DisplayImageOptions option2;
	private DisplayImageOptions option3;
	class Holder {
		RoundPhoto img_head;
		TextView txt_name;
		LinearLayout imgParent;
		TextView sign_memeber_city;
	}

	public MoreSignUpAdapter(Context context,
			List<SignUpUser> signUpUsers, int type) {
		this.context = context;
		this.list = signUpUsers;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
		option2 = ImageOptionsUtil.getOption(2);
		option3 = ImageOptionsUtil.getOption(3);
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

	private final String TAG = "MoreSignUpAdapter";

	/**
	 * getView treats a signTotal of 0, its initial value, as unset and then leaves isLastRow
	 * alone.
	 */
	public void setSize(int size) {
		this.signTotal = size;
	}

	private int signTotal;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
			// isLastRow is recomputed only when a view is recycled. A freshly inflated row leaves it at
			// whatever it held before.
			if (signTotal != 0) {
				// After setSize(5), a recycled view bound at position 4 sets isLastRow to true,
				// and positions 0 to 3 set it to false.
				if (position == signTotal - 1) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}

		} else {
			convertView = inflater.inflate(R.layout.item_moresign_up1, null);
			holder = new Holder();
			holder.img_head = (RoundPhoto) convertView
					.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.imgParent = (LinearLayout) convertView
					.findViewById(R.id.img_parent);
			holder.sign_memeber_city = (TextView) convertView
					.findViewById(R.id.sign_memeber_city);
			convertView.setTag(holder);
		}
		// Every field is rebound after the holder branch, so a recycled row shows only the current
		// entry's data.
		SignUpUser item = list.get(position);
		holder.txt_name.setText(item.getNick_name());
		holder.sign_memeber_city.setText(item.getCity());
		String userTag = item.getIdentity();
		List<Drawable> tags = initUserTag(userTag, item.getGender());
		// initUserTag here never returns null, so the strip is hidden only when no code maps to an
		// icon.
		if (tags == null || tags.size() == 0) {
			holder.imgParent.setVisibility(View.GONE);
		} else {
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(tags, holder.imgParent);
		}
		// getGender must be non-null here, since equals is called on it.
		if (item.getGender().equals("2")) {
			ImageLoader.getInstance().displayImage(item.getAvatar(),
					holder.img_head, option2);
		} else {
			ImageLoader.getInstance().displayImage(item.getAvatar(),
					holder.img_head, option3);
		}
		// The listener is replaced on each bind so a tap opens the user now shown, and the login
		// check runs at tap time.
		holder.img_head.setOnClickListener(goUserInfo(item.getUser_id()));
		return convertView;
	}

	private View.OnClickListener goUserInfo(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context, OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}

	private List<Drawable> initUserTag(String userTag, String gender) {
		List<Drawable> tags = new ArrayList<Drawable>();
		// An empty identity still yields one entry, the gender icon. For a gender other than "1"
		// or "2" that entry is null, so the list has size 1, the strip is shown and setTagOnView
		// adds an ImageView with no background.
		if (TextUtils.isEmpty(userTag)) {
			/**
			 * 如果为空 则图片显示默认性别按按钮
			 */
			Drawable drawable = getDefaultTag(userTag, gender);
			tags.add(drawable);
		} else {
			/**
			 * ==== 1 = 董事长；2 = 教练组；3 = 队长；4 = 拉拉队；5= 理事会；6 = 董事会；7 = 队员
			 * 8：默认为default_tag
			 */
			String[] tag = userTag.split(",");
			for (String str : tag) {
				Drawable drwable = getTag(str, gender);
				if (drwable != null) {
					tags.add(drwable);
				}
			}
		}
		return tags;
	}

	/**
	 * 根据自定的标记Tag判断返回什么样的图片
	 *
	 * ==== 1 = 董事长；2 = 教练组；3 = 队长；4 = 拉拉队；5= 理事会；6 = 董事会；7 = 队员
	 *
	 *
	 * @param userTag
	 * @return
	 */
	@SuppressWarnings("static-access")
	private Drawable getTag(String userTag, String sex) {
		Drawable drawable = null;
		// Each piece must be a bare integer; a non-numeric or padded piece such as " 7" throws
		// NumberFormatException out of getView.
		int tag = Integer.valueOf(userTag);
		switch (tag) {
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_chairman);
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_eam_coaching_staff);
			break;
		case 3:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_the_captain);
			break;
		case 4:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_cheerleader);
			break;
		case 5:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_management_council);
			break;
		case 6:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_the_board);
			break;
		case 7:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_team_members);
			break;
		case 8:
			drawable = getDefaultTag(userTag, sex);
			break;

		default:
			break;
		}
		return drawable;
	}

	/**
	 * 根据性别 获取 不同的Tag显示
	 *
	 * @param userTag
	 * @param sex
	 * @return
	 */
	@SuppressWarnings("static-access")
	private Drawable getDefaultTag(String userTag, String sex) {
		Drawable drwable = null;
		// A null sex throws here, since equals is invoked on it.
		if (sex.equals("1")) {
			// 男
			drwable = context.getResources().getDrawable(
					R.drawable.icon_male_members);
		} else if (sex.equals("2")) {
			// 女
			drwable = context.getResources().getDrawable(
					R.drawable.icon_female_members);
		}
		return drwable;
	}

	/***
	 * 设置属于LinearLayout底部LinearLayout图片显示
	 *
	 * @param tags
	 */
	private void setTagOnView(List<Drawable> tags, LinearLayout group) {
		// Clearing first keeps a recycled row from showing the previous entry's icons next to the
		// new ones; the right margin of 10 is in pixels.
		group.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(tags.get(i));
			group.addView(img);
		}
	}

	private AddPopWindow addPopWindow;

	private void showPop(CheckBox parent, List<String> ob, boolean isLast) {
		if (addPopWindow == null) {
			addPopWindow = new AddPopWindow(context,
					(MoreSignUpPeopleActivity) context);
		}
		addPopWindow.setData(ob, parent);
		int xoffInPx = CommonMethods.dipTopx(context, 16);
		if (isLast) {
			Log.d("taab", "islast true");
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			addPopWindow.showAsDropDown(parent, -xoffInPx
					- addPopWindow.getWidth() / 2, -400);
		} else {
			Log.d("taab", "islast false");
			addPopWindow.showAsDropDown(parent, -xoffInPx
					- addPopWindow.getWidth() / 2, 0);
		}
	}

	private boolean isLastRow = false;

}
