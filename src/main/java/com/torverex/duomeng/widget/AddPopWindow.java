/*
 * Popup that shows a list of strings in a fixed-width ListView and unchecks a caller's CheckBox
 * when it closes. The constructors that take a context build an OrderInfoAdapter over the internal
 * list, then init inflates the layout, binds the adapter and sets size, focus and background.
 * setData refills that list and stores the CheckBox that the dismiss listener unchecks, so setData
 * must run before the window is dismissed.
 */
package com.torverex.duomeng.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.OrderInfoAdapter;
import com.torverex.duomeng.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 显示订单信息列表的popWindow
 * 
 */

public class AddPopWindow extends PopupWindow {

	private View conentView;
	private ListView mlv;
	private Context context;
	private Activity activity;
	/**
	 * Handed to the adapter once; setData refills this same object and then notifies the adapter.
	 */
	private List<String> list =  new ArrayList<String>();
	private OrderInfoAdapter adapter ;
	private CheckBox cb;

	public AddPopWindow(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		adapter =  new OrderInfoAdapter(context, list);
		init();
	}

	public AddPopWindow(View contentView, int width, int height,
						boolean focusable) {
		super(contentView, width, height, focusable);
		this.context = contentView.getContext();
		adapter = new OrderInfoAdapter(this.context, list);
		init();
	}

	public AddPopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		this.context = contentView.getContext();
		adapter = new OrderInfoAdapter(this.context, list);
		init();

	}

	public AddPopWindow(int width, int height) {
		super(width, height);
		init();

	}

	public AddPopWindow(View contentView) {
		super(contentView);
		this.context = contentView.getContext();
		adapter = new OrderInfoAdapter(this.context, list);
		init();

	}

	public AddPopWindow(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		adapter = new OrderInfoAdapter(context, list);
		init();

	}

	public AddPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		adapter = new OrderInfoAdapter(context, list);
		init();

	}

	public AddPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new OrderInfoAdapter(context, list);
		init();

	}

	/**
	 * Reads context and adapter, so both must be assigned before this call.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.lv_order_info, null);
		mlv = (ListView) conentView.findViewById(R.id.lv_order);
		mlv.setAdapter(adapter);
		// 120 dp converted to pixels, giving the same physical width on any screen density.
		int w = CommonMethods.dipTopx(context, 120);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Lets a touch outside the window close it, which also fires the dismiss listener set
		// below.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transport));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(optCheckBox());
	}

	/** 设置窗口消失之后的操作，将用来切换的checkbox 设置状态为未选中*/
	private OnDismissListener optCheckBox() {
		return new OnDismissListener() {
			@Override
			public void onDismiss() {
				cb.setChecked(false);
			}
		};
	}

	/**
	 * 这里设置数据
	 * @param l
	 * @param cb
	 */
	public void setData(List<String> l, CheckBox cb) {
		this.cb=cb;
		// Copies element by element, so later changes to the caller's list do not reach the popup
		// until setData runs again.
		list.clear();
		for (int i = 0; i < l.size(); i++) {

			list.add(l.get(i));
		}
		// Needed because the list changed in place; otherwise the ListView keeps showing its old
		// rows.
		adapter.notifyDataSetChanged();
	}
}
