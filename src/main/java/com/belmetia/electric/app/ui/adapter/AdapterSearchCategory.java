/*
 * Keeps its own list of categories and shows each name in a one-line platform row. Callers replace
 * the contents by calling clearData and then addData, or append by calling addData alone, and both
 * calls refresh any attached list.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.electric.app.domain.DomainSearchCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城导航分类列表
 */
public class AdapterSearchCategory<T extends DomainSearchCategory> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<T> mList = new ArrayList<T>();

	public AdapterSearchCategory(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only the elements are copied into the adapter's own list, so later changes to the passed
	 * list are not seen.
	 */
	public void addData(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public T getDomain(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		((TextView) convertView).setText(mList.get(position).getCategoryName());
		return convertView;
	}
}
