/*
 * Dialog that lists strings in a ListView; a tapped row sends its text to a Handler as the obj of
 * a message with what 100, then the dialog closes. Only the constructor taking a theme inflates
 * the list layout, so setData and getMyListView need a dialog built with it.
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
public class MyListDialogSelectPro extends Dialog {

	private ListView mLv;
	private Handler mHander;

	public MyListDialogSelectPro(Context context) {
		super(context);
	}

	public MyListDialogSelectPro(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyListDialogSelectPro(Context context, int theme) {
		super(context, theme);
		View root = LayoutInflater.from(context).inflate(R.layout.alert_dialog_selectepro_layout, null);
		mLv = (ListView) root.findViewById(R.id.content_list);
		setContentView(root);
	}
	
	/**
	 * Each call builds a new adapter over the given array; without a handler, taps only close the
	 * dialog.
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
			// A new row view is inflated on every call, and convertView is ignored.
			View view = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_my_list, null);
			TextView t = (TextView) view.findViewById(R.id.tv);
			t.setText(mList[position]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mHander) {
						// The code is always 100 whatever the row, so receivers tell rows apart by
						// the string in obj.
						mHander.obtainMessage(100, mList[position]).sendToTarget();
					}
					// 关闭
					MyListDialogSelectPro.this.dismiss();
				}
				
			});
			return view;
		}
		
	}
	
}
