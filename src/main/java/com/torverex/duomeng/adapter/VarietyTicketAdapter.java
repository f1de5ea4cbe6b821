/*
 * Lists the ticket types at checkout and lets the user change a count for each. The counts are
 * stored on the SkuEntity objects themselves, so the caller's list holds the order. After every
 * change the total is recomputed over all rows and posted through the handler.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torverex.duomeng.R;
import com.torverex.duomeng.model.SkuEntity;

import java.util.List;

/**
 * 支付页门票种类：每行名称、单价和 -/+ 数量。数量存入 SkuEntity.ordnum，
 * 每次改动后以 Message{what=10, obj=Float 总价} 通知 PayActivity。
 */
public class VarietyTicketAdapter extends BaseAdapter {
	private List<SkuEntity> list;
	private LayoutInflater inflater;
	private Handler handler;

	public VarietyTicketAdapter(Context context, List<SkuEntity> list, Handler handler) {
		this.list = list;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View v, ViewGroup parent) {
		final Holder holder;
		// A recycled view that carries no Holder tag is inflated fresh.
		if (v == null || v.getTag() == null) {
			v = inflater.inflate(R.layout.item_variety_ticket, parent, false);
			holder = new Holder();
			holder.txt_name = (TextView) v.findViewById(R.id.txt_ticket_name);
			holder.txt_price = (TextView) v.findViewById(R.id.txt_ticket_price);
			holder.txt_num = (TextView) v.findViewById(R.id.txt_ticket_num);
			holder.btn_minus = v.findViewById(R.id.btn_ticket_minus);
			holder.btn_plus = v.findViewById(R.id.btn_ticket_plus);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		final SkuEntity item = list.get(position);
		holder.txt_name.setText(item.getSku_name());
		holder.txt_price.setText("￥" + item.getSku_price());
		holder.txt_num.setText(String.valueOf(getNum(item)));
		// Listeners are set again on every bind because a recycled row may now show a different
		// item; the closures capture this row's item and holder.
		holder.btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int num = getNum(item);
				// The count never goes below zero; a tap at 0 does nothing and sends no message.
				if (num > 0) {
					setNum(item, holder, num - 1);
				}
			}
		});
		holder.btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNum(item, holder, getNum(item) + 1);
			}
		});
		return v;
	}

	private int getNum(SkuEntity item) {
		// A missing count reads as 0.
		return item.getOrdnum() == null ? 0 : Integer.valueOf(item.getOrdnum());
	}

	private void setNum(SkuEntity item, Holder holder, int num) {
		item.setOrdnum(String.valueOf(num));
		holder.txt_num.setText(String.valueOf(num));
		// 重新计算总价
		float total = 0;
		// Sums price times count over every row, so the total covers the whole order, not only the
		// tapped row. For example, prices "80" and "120" with counts 2 and 1 give 280.0.
		for (SkuEntity sku : list) {
			total += Float.valueOf(sku.getSku_price()) * getNum(sku);
		}
		handler.obtainMessage(10, Float.valueOf(total)).sendToTarget();
	}

	class Holder {
		TextView txt_name, txt_price, txt_num;
		View btn_minus, btn_plus;
	}
}
