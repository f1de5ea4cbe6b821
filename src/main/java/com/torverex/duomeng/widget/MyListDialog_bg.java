/*
 * Dialog that lists strings with its own background and row layouts; a tapped row sends a Handler
 * a message whose what is its position, then the dialog closes. Only the constructor taking a
 * theme inflates the layout and finds the ListView, so setData and getMyListView need a dialog
 * built with it.
 */
package com.torverex.duomeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torverex.duomeng.R;

/**
 * 自定义的弹出列表对话框
 */
public class MyListDialog_bg extends Dialog {

	private ListView mLv;
	private Handler mHander;

	public MyListDialog_bg(Context context) {
		super(context);
	}

	public MyListDialog_bg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyListDialog_bg(Context context, int theme) {
		super(context, theme);
		View root = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout_bg, null);
		mLv = (ListView) root.findViewById(R.id.content_list);
		setContentView(root);
	}
	
	/**
	 * Replaces the adapter on each call; a null handler means taps just close the dialog.
	 */
	public void setData(String[] list, Handler handler) {
		mHander = handler;
		MyAdapter adapter = new MyAdapter(getContext(), list);
		mLv.setAdapter(adapter);
	}
	
	public ListView getMyListView() {
		return mLv;
	}
	
	private class MyAdapter extends BaseAdapter {
		
		private Context context;
		private String[] mList;
		
		public MyAdapter(Context context, String[] data) {
			this.context = context;
			mList = data;
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows use the message-list layout, inflated anew on each call without reusing
			// convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_msg_list, null);
			TextView t = (TextView) view.findViewById(R.id.tv);
			t.setText(mList[position]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mHander) {
						// what is the row index, e.g. the first row sends 0.
						mHander.obtainMessage(position).sendToTarget();
					}
					// 关闭
					MyListDialog_bg.this.dismiss();
				}
				
			});
			return view;
		}
		
	}
	
}
