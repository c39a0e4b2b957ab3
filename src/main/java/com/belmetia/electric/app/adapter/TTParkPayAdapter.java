/*
 * Lists parking tickets, each row with a checkbox that marks the ticket as used. Checking a box
 * sets the entity's used flag and also the entry for that row's position in a static map of
 * checked states, which other code reads through getIsSelected. Because the map is static, all
 * adapters share it, and each new adapter replaces it with a fresh map set to false for every
 * position.
 */
package com.belmetia.electric.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTParkTicketEntity;

import java.util.HashMap;
import java.util.List;

public class TTParkPayAdapter extends BaseAdapter {

	private Context mContext;
	private List<TTParkTicketEntity> entities;
	private Handler mHandler;
	private LayoutInflater inflater;
	/**
	 * Keyed by list position, from 0 to size minus 1 of the list given to the constructor.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	public TTParkPayAdapter(Context context,List<TTParkTicketEntity> entities){
		mContext = context;
		this.entities = entities;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}
	
	/**
	 * Called only from the constructor, so the keys match that list.
	 */
	private void initData(){
		for(int i=0;i<entities.size();i++){
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		TTParkPayAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {	
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tt_park_pay_item, null);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_park_item_content);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_park_item_date);
			holder.tv_hours = (TextView)convertView.findViewById(R.id.tv_park_item_hours);
			holder.cb_used = (CheckBox)convertView.findViewById(R.id.tt_cb_ticket_used);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final TTParkTicketEntity entity = entities.get(position);
		holder.tv_content.setText(entity.getShelveName());
		holder.tv_time.setText("有效期至："+entity.getDate());
		holder.tv_hours.setText(entity.getHours());
		
		// The listener is installed before setChecked, so a recycled box already carries this
		// position's listener. setChecked fires it only when the checked state changes, copying
		// the entity's own used value into the map. Example: a box recycled from a checked row at
		// position 0 and shown for an unused ticket at position 4 fires with false, setting key 4
		// to false.
		holder.cb_used.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isSelected.put(position, true);
					entity.setUsed(true);
				}else{
					isSelected.put(position, false);
					entity.setUsed(false);
				}
			}
		});
		holder.cb_used.setChecked(entity.isUsed());
		
		return convertView;
	}
	
	public List<TTParkTicketEntity> getEntities() {
		return entities;
	}

	/**
	 * Only swaps the list; the isSelected map keeps the keys built in the constructor.
	 */
	public void setEntities(List<TTParkTicketEntity> entities) {
		this.entities = entities;
	}

	private class ViewHolder{
		TextView tv_content;
		TextView tv_time;
		TextView tv_hours;
		CheckBox cb_used;
	}

}
