/*
 * Like list for the three-column feed detail, reusing LikeAdapter1's rows and binding unchanged.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;

import com.torverex.duomeng.model.GoodEntity;

import java.util.List;

/**
 * 动态详情（三栏）的赞列表，行与 LikeAdapter1 相同
 */
public class GoodAdater extends LikeAdapter1 {

	public GoodAdater(Context context, List<GoodEntity> list) {
		super(context, list);
	}
}
