/*
 * Shows exchange records with the tt_my_exchange_item row: name, date and score as text, plus an
 * icon loaded through ImageWorkerTN with a default drawable. The list is the caller's own, can be
 * swapped with setmList, and must not be null, because getCount calls size on it.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTMyExchangeInfoEntity;
import com.belmetia.electric.app.utils.ImageWorkerTN;

import java.util.List;

/**
 * 我的礼品、换购、兑换记录列表
 */
public class TTMyExchangeAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ImageWorkerTN mIwTN;
	private List<TTMyExchangeInfoEntity> mList;

	public TTMyExchangeAdapter(Context context, List<TTMyExchangeInfoEntity> list) {
		inflater = LayoutInflater.from(context);
		mIwTN = new ImageWorkerTN(context);
		mList = list;
	}

	public void setmList(List<TTMyExchangeInfoEntity> list) {
		// Does not refresh the view; the caller must call notifyDataSetChanged afterwards.
		mList = list;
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
			// Rows are inflated once and then reused; every field below is set again on each call,
			// so a recycled row shows its new item.
			convertView = inflater.inflate(R.layout.tt_my_exchange_item, parent, false);
		}
		TTMyExchangeInfoEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_exchange_name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.tv_exchange_date)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.tv_exchange_score)).setText(entity.getScore());
		mIwTN.loadImage(entity.getIcon(), (ImageView) convertView.findViewById(R.id.iv_exchange_icon),
				R.drawable.exchange_default);
		return convertView;
	}
}
