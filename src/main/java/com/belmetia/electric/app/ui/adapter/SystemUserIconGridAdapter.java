/*
 * Avatar grid in which at most one avatar stays selected after each refresh. Callers set an
 * entity's selected flag and then call notifyDataSetChanged, which clears the older selection and
 * rebuilds the public map from position to selected entity. getView paints the selected cell red
 * and loads every icon through ImageWorkerTN.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.SystemUserIconEntity;
import com.belmetia.electric.app.utils.ImageWorkerTN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统头像网格；同一时间只选中一个，选中的头像在map中
 */
public class SystemUserIconGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SystemUserIconEntity> mList;
	private final ImageWorkerTN mIwTN;
	public Map<Integer, SystemUserIconEntity> map = new HashMap<Integer, SystemUserIconEntity>();

	public SystemUserIconGridAdapter(Context context, List<SystemUserIconEntity> list) {
		mContext = context;
		mList = list;
		mIwTN = new ImageWorkerTN(context);
		// Run in the constructor while the map is still empty, so a list that arrives with several
		// avatars selected keeps only the last one.
		notifyDataSetChanged();
	}

	/**
	 * 新选中的头像取代之前选中的，map随之更新
	 */
	@Override
	public void notifyDataSetChanged() {
		// A selected item that is missing from the map was selected since the last refresh, and if
		// there are several the highest position wins; for example, if the map holds 2 and the
		// user selects 5, newly becomes 5 and item 2 is cleared.
		int newly = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelected() && !map.containsKey(i)) {
				newly = i;
			}
		}
		// Rebuilt from scratch so that it always matches the flags after any clearing.
		map.clear();
		for (int i = 0; i < mList.size(); i++) {
			// With no new selection nothing is cleared, so deselecting the current avatar simply
			// leaves the map empty.
			if (newly != -1 && i != newly) {
				mList.get(i).setSelected(false);
			}
			if (mList.get(i).isSelected()) {
				map.put(i, mList.get(i));
			}
		}
		super.notifyDataSetChanged();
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
		// Recycled cells are reused as they are; padding and minimum height are set only when a
		// new view is made.
		ImageView icon = (ImageView) convertView;
		if (icon == null) {
			icon = new ImageView(mContext);
			icon.setPadding(8, 8, 8, 8);
			icon.setMinimumHeight(120);
		}
		SystemUserIconEntity entity = mList.get(position);
		// Set on every bind, recycled views included, so an old highlight does not stay on screen.
		icon.setBackgroundColor(entity.isSelected() ? Color.rgb(197, 51, 56) : Color.TRANSPARENT);
		mIwTN.loadImage(entity.getIconUrl(), icon, R.drawable.morentouxiang);
		return icon;
	}
}
