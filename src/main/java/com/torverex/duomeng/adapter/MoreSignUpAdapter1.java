/*
 * Binds SignUpUser entries to item_moresign_up1 rows that show an avatar, a nickname, a city, role
 * icons and an order-detail checkbox. getView turns each entry's skuInfo JSON into
 * price-by-quantity lines and attaches a lookOrderDetail listener to the checkbox. Checking the
 * box swaps its arrow icon and calls showPop, which fills one shared AddPopWindow with those lines
 * and shows it below the checkbox, or shifted upward when the row was bound as the last one. Role
 * icons come from initUserTag, getTag and getDefaultTag and are laid out by setTagOnView. Avatar
 * taps open OtherFansActivity or Login1Activity, depending on MyApplication's login state.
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
import android.widget.CompoundButton;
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

import org.json.JSONArray;
import org.json.JSONException;

public class MoreSignUpAdapter1 extends BaseAdapter {
	private List<SignUpUser> list;
	private int type;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions option2;
	private DisplayImageOptions option3;
	class Holder {
		RoundPhoto img_head;
		TextView txt_name;
		LinearLayout imgParent;
		TextView sign_memeber_city;
		CheckBox cb_order_detail;
	}

	public MoreSignUpAdapter1(Context context,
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

	public void setSize(int size) {
		this.signTotal = size;
	}

	/**
	 * Zero, the default, means setSize was not called, and getView then leaves isLastRow
	 * unchanged.
	 */
	private int signTotal;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
			// isLastRow is true only when a recycled view is bound at position signTotal - 1. A freshly
			// inflated view keeps the last value.
			if (signTotal != 0) {
				// For example, after setSize(10), binding a recycled view at position 9 sets
				// isLastRow to true, and the sku listener attached later in the same getView
				// captures that value.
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
			holder.cb_order_detail = (CheckBox) convertView.findViewById(R.id.cb_order_detail);
			convertView.setTag(holder);
		}
		holder.cb_order_detail.setVisibility(View.VISIBLE);
		SignUpUser item = list.get(position);
		holder.txt_name.setText(item.getNick_name());
		holder.sign_memeber_city.setText(item.getCity());
		String skuInfo = item.getSkuInfo();
		// When skuInfo is empty or fails to parse, the checkbox keeps whatever listener a recycled
		// row already had, or none on a freshly inflated row.
		if (!TextUtils.isEmpty(skuInfo)) {
			try {
				List<String> _list = new ArrayList<String>();
				// skuInfo must be a JSON array of objects that each carry sku_price and sku_num;
				// [{"sku_price":"30","sku_num":"2"}] produces the line "￥30X2".
				JSONArray ja = new JSONArray(skuInfo);
				Log.d(TAG, "ja" + ja.length() + "  " + ja.toString());
				for (int i = 0; i < ja.length(); i++) {
					String _price = ja.getJSONObject(i).getString("sku_price");
					String _sku_num = ja.getJSONObject(i)
							.getString("sku_num");
					_list.add("￥" + _price + "X" + _sku_num);
				}
				// isLast is captured here, so the popup position follows isLastRow as it was at bind
				// time, not at tap time.
				holder.cb_order_detail.setOnCheckedChangeListener(lookOrderDetail(holder,holder.cb_order_detail,isLastRow,_list));
				
			} catch (JSONException e) {
				// A malformed array, or an entry missing either key, ends the parse here; the
				// partial line list is discarded and no new listener is attached.
				e.printStackTrace();
			}
		}
		// The listener is attached before this call, so unchecking a row that was left open fires
		// the new listener's else branch, which resets the arrow to down without showing a popup.
		holder.cb_order_detail.setChecked(false);
		
		String userTag = item.getIdentity();
		List<Drawable> tags = initUserTag(userTag, item.getGender());
		if (tags == null || tags.size() == 0) {
			holder.imgParent.setVisibility(View.GONE);
		} else {
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(tags, holder.imgParent);
		}
		if (item.getGender().equals("2")) {
			ImageLoader.getInstance().displayImage(item.getAvatar(),
					holder.img_head, option2);
		} else {
			ImageLoader.getInstance().displayImage(item.getAvatar(),
					holder.img_head, option3);
		}
		// The listener is replaced on each bind so a tap goes to the user now shown; the login
		// check happens at tap time.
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
		// An empty identity gives a single gender icon. For a gender other than "1" or "2" that
		// icon is null, so the strip is then shown holding one ImageView with no background.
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
		// A non-numeric or padded piece such as " 3" makes Integer.valueOf throw
		// NumberFormatException, which escapes getView.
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
		// Old icons are removed first so a recycled row does not keep the previous entry's tags;
		// the right margin of 10 is in pixels.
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

	private CompoundButton.OnCheckedChangeListener lookOrderDetail(final Holder holder, final CheckBox v,
			final boolean isLast, final List<String> olist) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_up);
					// setCompoundDrawables draws with the drawable's current bounds, so the bounds
					// are set to its minimum size first; without them the arrow would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.cb_order_detail.setCompoundDrawables(null, null, drawable, null);
					// holder.cb_order_detail and v are the same checkbox here, so the popup
					// anchors to the box that was checked.
					showPop(v, olist, isLast);
				} else {
					// Unchecking only swaps the arrow back to down; the popup itself is not
					// touched here.
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.cb_order_detail.setCompoundDrawables(null, null, drawable, null);
				}
			}
		};
	}
	private AddPopWindow addPopWindow;

	private void showPop(CheckBox parent, List<String> ob, boolean isLast) {
		// One popup is created lazily and reused for every row. context must be a
		// MoreSignUpPeopleActivity, because the constructor receives it cast to that type; any
		// other context throws ClassCastException.
		if (addPopWindow == null) {
			addPopWindow = new AddPopWindow(context,
					(MoreSignUpPeopleActivity) context);
		}
		// setData rebinds the popup to this row's lines and anchor before each show, since the
		// same instance serves every row.
		addPopWindow.setData(ob, parent);
		// The x offset is minus 16dp converted to pixels, minus half the popup width; with an
		// xoffInPx of 32 and a width of 200 it is -132.
		int xoffInPx = CommonMethods.dipTopx(context, 16);
		if (isLast) {
			Log.d("taab", "islast true");
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// For the last row the popup is placed 400 pixels higher than a normal drop-down,
			// which uses a y offset of 0.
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
