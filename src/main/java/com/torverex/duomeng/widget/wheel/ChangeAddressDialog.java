/*
 * A two-column wheel dialog: the first column picks a province, and the second a city from the
 * matching row of CITIES, refilled whenever the province changes. onOk sends the names at the
 * current indices.
 */
package com.torverex.duomeng.widget.wheel;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * 选择省份和城市的对话框。
 */
public class ChangeAddressDialog extends WheelDialog implements NumberPicker.OnValueChangeListener {

	public interface OnAddressCListener {
		void onClick(String province, String city);
	}

	private static final String[] PROVINCES = { "北京市", "上海市", "天津市", "重庆市", "广东省", "浙江省",
			"江苏省", "四川省", "湖北省", "山东省" };
	/**
	 * Row i holds the cities of PROVINCES[i]; both arrays must keep the same order and length.
	 */
	private static final String[][] CITIES = {
			{ "东城区", "西城区", "朝阳区", "海淀区", "丰台区" },
			{ "黄浦区", "徐汇区", "静安区", "浦东新区" },
			{ "和平区", "河西区", "南开区" },
			{ "渝中区", "江北区", "南岸区" },
			{ "广州市", "深圳市", "珠海市", "东莞市" },
			{ "杭州市", "宁波市", "温州市" },
			{ "南京市", "苏州市", "无锡市" },
			{ "成都市", "绵阳市" },
			{ "武汉市", "宜昌市" },
			{ "济南市", "青岛市" } };

	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context) {
		super(context, "选择地区");
		np3.setVisibility(View.GONE);
		setValues(np1, PROVINCES);
		setValues(np2, CITIES[0]);
		np1.setOnValueChangedListener(this);
	}

	/** 预选省份、城市（"北京"也能选中"北京市"） */
	public void setAddress(String province, String city) {
		for (int i = 0; i < PROVINCES.length; i++) {
			// Prefix match, and the first hit wins; a null province or no match leaves both wheels
			// as they were. np1.setValue does not notify the listener, so the cities are refilled
			// here.
			if (province != null && PROVINCES[i].startsWith(province)) {
				np1.setValue(i);
				setValues(np2, CITIES[i]);
				for (int j = 0; j < CITIES[i].length; j++) {
					// Exact city match only; if none matches, np2 keeps its previous index as
					// limited by the new range.
					if (CITIES[i][j].equals(city)) {
						np2.setValue(j);
					}
				}
				return;
			}
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		setValues(np2, CITIES[newVal]);
		// Each province change starts again at that province's first city.
		np2.setValue(0);
	}

	@Override
	protected void onOk() {
		if (onAddressCListener != null) {
			onAddressCListener.onClick(PROVINCES[np1.getValue()], CITIES[np1.getValue()][np2.getValue()]);
		}
	}
}
