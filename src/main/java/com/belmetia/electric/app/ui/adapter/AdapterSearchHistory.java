/*
 * Lists search-history records and shows only whether each was a shop search (type 2) or a product
 * search (any other type). Unlike the category adapter, it keeps the list it is given and does not
 * copy it.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.electric.app.domain.DomainSearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录列表
 */
public class AdapterSearchHistory<T extends DomainSearchHistory> extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<T> mList = new ArrayList<T>();

	public AdapterSearchHistory(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		// The caller's own list is kept, so it must not be null, since getCount calls size on it.
		mList = list;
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
		((TextView) convertView).setText(mList.get(position).getType() == 2 ? "搜店铺" : "搜商品");
		return convertView;
	}
}
