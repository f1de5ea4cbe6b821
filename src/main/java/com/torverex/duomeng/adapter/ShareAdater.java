/*
 * Shows the share list by reusing the user-row binding inherited from LikeAdapter1, feeding it
 * each ShareEntity's avatar, name, share time and id.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torverex.duomeng.model.ShareEntity;

import java.util.List;

/**
 * 动态详情（三栏）的分享列表：头像、昵称、分享时间
 */
public class ShareAdater extends LikeAdapter1 {
	private List<ShareEntity> shares;

	public ShareAdater(Context context, List<ShareEntity> list) {
		// The parent gets a null list, so this class keeps its own and overrides getCount and
		// getItem; only shares decides which rows exist.
		super(context, null);
		shares = list;
	}

	@Override
	public int getCount() {
		return shares == null ? 0 : shares.size();
	}

	/**
	 * Assumes shares is non-null; the list view asks only for positions below getCount, which is 0
	 * when shares is null.
	 */
	@Override
	public Object getItem(int position) {
		return shares.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareEntity entity = shares.get(position);
		return bindUser(convertView, parent, entity.getShare_subject_avatar(),
				entity.getShare_subject_name(), entity.getShare_time(),
				entity.getShare_subject_id());
	}
}
