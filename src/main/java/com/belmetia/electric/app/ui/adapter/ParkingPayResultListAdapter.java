/*
 * Shows parking payments one per row as pay type, amount and time separated by two spaces. It
 * works on the list it is given, and a null list counts as zero rows.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.electric.app.entity.TTParkPayResultEntity;

import java.util.List;

/**
 * 停车付款明细：方式、金额、时间；列表可为null
 */
public class ParkingPayResultListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<TTParkPayResultEntity> mList;

	public ParkingPayResultListAdapter(Context context, List<TTParkPayResultEntity> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setmList(List<TTParkPayResultEntity> list) {
		// Does not refresh the view; call notifyDataSetChanged afterwards for the new rows to
		// appear.
		mList = list;
	}

	@Override
	public int getCount() {
		// The null check lets the adapter exist before any data arrives; getItem and getView still
		// need a real list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TTParkPayResultEntity row = mList.get(position);
		((TextView) convertView).setText(row.getPayType() + "  " + row.getPayMoney() + "  " + row.getPayTime());
		return convertView;
	}
}
