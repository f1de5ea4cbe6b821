/*
 * A horizontal row of an EditText and an arrow. Tapping the arrow shows a ListPopupWindow anchored
 * to the row, listing the adapter given to setAdapter; picking a row copies that item's toString
 * into the text field. The popup is built on the first tap and reused, while the adapter and width
 * are applied on every show, so a later setAdapter takes effect the next time the popup opens.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.CommonMethods;

/**
 * 带下拉按钮的输入框：点按钮弹出setAdapter给的列表，选中的一行（getItem的toString）填入输入框。
 */
public class DropEditText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText mEdit;
	private ImageView mDrop;
	private ListPopupWindow mPopup;
	private BaseAdapter mAdapter;

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEdit = new EditText(context);
		mEdit.setBackgroundDrawable(null);
		mEdit.setTextSize(14);
		mEdit.setTextColor(0xFF212121);
		mEdit.setHint("请选择或输入");
		mEdit.setSingleLine(true);
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDrop = new ImageView(context);
		mDrop.setImageResource(R.drawable.icon_arrow_down);
		mDrop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int size = CommonMethods.dipTopx(context, 36);
		addView(mDrop, new LayoutParams(size, size));
		mDrop.setOnClickListener(this);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public Editable getText() {
		return mEdit.getText();
	}

	@Override
	public void onClick(View v) {
		if (mAdapter == null) {
			return;
		}
		if (mPopup == null) {
			mPopup = new ListPopupWindow(getContext());
			mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopup.setAnchorView(this);
			mPopup.setModal(true);
			mPopup.setOnItemClickListener(this);
		}
		mPopup.setAdapter(mAdapter);
		// Once laid out, the popup matches the row's width; before layout the width is 0, so the
		// popup wraps its content instead.
		mPopup.setWidth(getWidth() > 0 ? getWidth() : ListPopupWindow.WRAP_CONTENT);
		mPopup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = mAdapter.getItem(position).toString();
		mEdit.setText(text);
		// The cursor goes after the chosen text, so typing continues it.
		mEdit.setSelection(text.length());
		mPopup.dismiss();
	}
}
