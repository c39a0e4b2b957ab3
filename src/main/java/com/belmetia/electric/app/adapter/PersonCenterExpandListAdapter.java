/*
 * Backs an expandable list with one header row per group entity and, under each header, the offers
 * stored in the child map under that group's type string. Every child lookup goes from group
 * position to group type, then to that type's list in the map, then to the child position, so each
 * group's type needs a list in the map. Header rows show a title, an arrow that follows the
 * expanded state, and a link that opens TTMyExchangeActivity for that type. Child rows show an
 * offer whose price label and button text depend on the type, and tapping the row or its button
 * opens TTPointExchangeActivity with the offer's details. setListItem can replace the data.
 */
package com.belmetia.electric.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.PersonCenterGroupEntity;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.ui.TTMyExchangeActivity;
import com.belmetia.electric.app.ui.TTPointExchangeActivity;
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.widget.RoundImage;

import java.util.List;
import java.util.Map;

public class PersonCenterExpandListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<PersonCenterGroupEntity> group = null;
	/**
	 * Offers for each group, keyed by the string PersonCenterGroupEntity.getType() returns rather
	 * than by group position.
	 */
	private Map<String, List<TTPointExchangeInfoEntity>> child = null;
	/**
	 * Loads remote gift icons into child rows; one loader serves every row of this adapter.
	 */
	private ImageWorkerTNForMovie mIwTN;
	
	public PersonCenterExpandListAdapter(Context context,List<PersonCenterGroupEntity> group,Map<String, List<TTPointExchangeInfoEntity>> child){
		Log.d("debug", "-------------------->PersonCenterExpandListAdapter");
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIwTN = new ImageWorkerTNForMovie(mContext);
		this.group = group;
		this.child = child;
	}
	
	/**
	 * Only swaps the two references and does not notify the list, so rows already on screen keep
	 * their old content until the adapter is notified.
	 */
	public void setListItem(List<PersonCenterGroupEntity> group,Map<String, List<TTPointExchangeInfoEntity>> child) {
		this.group = group;
		this.child = child;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = group.get(groupPosition).getType();
		return child.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are the plain positions, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childHolder;
        // A new row is inflated and its views are cached in a holder stored in the tag; a recycled
        // row reuses that holder.
        if (convertView == null) { 
        	childHolder = new ChildViewHolder();
        	convertView = inflater.inflate(R.layout.item_person_center_child, null);
        	childHolder.iv_gift_logo = (RoundImage)convertView.findViewById(R.id.iv_gift_logo);
        	childHolder.tv_gift_name = (TextView)convertView.findViewById(R.id.tv_gift_name);
        	childHolder.tv_gift_num = (TextView)convertView.findViewById(R.id.tv_gift_num);
        	childHolder.tv_gift_point = (TextView)convertView.findViewById(R.id.tv_gift_point);
        	childHolder.btn_gift_exchange = (Button)convertView.findViewById(R.id.btn_gift_exchange);
        	childHolder.rl_exchange = (RelativeLayout)convertView.findViewById(R.id.rl_exchange);
        	convertView.setTag(childHolder);
        }else{
        	childHolder = (ChildViewHolder)convertView.getTag();
        }
        
        // key and entity are final so the click listeners below can capture the values of this
        // binding.
        final String key = group.get(groupPosition).getType();
        final TTPointExchangeInfoEntity entity = child.get(key).get(childPosition);
        
        boolean isLoadOk = false;
        // An icon that is null, empty or a single space counts as missing. For example, " " sets
        // the default drawable directly, while any other string is passed to loadImage together
        // with that same drawable.
        if (entity.getIcon() == null || entity.getIcon().equals("") || entity.getIcon().equals(" ")) {
            isLoadOk = false;
        }else{
        	isLoadOk = true;
        }
        if (isLoadOk) {
			mIwTN.loadImage(entity.getIcon(), childHolder.iv_gift_logo, R.drawable.exchange_default);
		}else{
			childHolder.iv_gift_logo.setImageResource(R.drawable.exchange_default);
		}
        
        childHolder.tv_gift_name.setText(entity.getShelveName());
        childHolder.tv_gift_num.setText("仅剩"+entity.getNumCur());
        //抽奖，换购，兑换
        if (key.equals("1")) {//抽奖
			// Type "1" is the lottery group, priced per draw; "2" is trade-up, showing both a coin
			// cost and a payment amount. Any other type, including an unknown one, falls through
			// to plain redemption priced at getScore().
			childHolder.btn_gift_exchange.setText("抽奖");
			childHolder.tv_gift_point.setText(entity.getLotteryNeedIntegral()+"宝龙币/次");
		}else if (key.equals("2")) {//换购
			childHolder.btn_gift_exchange.setText("换购");
			childHolder.tv_gift_point.setText(entity.getRaiseNeedIntegral()+"宝龙币+"+entity.getPayment()+"元");
		}else {//兑换
			childHolder.btn_gift_exchange.setText("兑换");
			childHolder.tv_gift_point.setText(entity.getScore()+"宝龙币");
		}
        
        // The row and the button below get identical listeners, so tapping either one opens
        // TTPointExchangeActivity with the same extras. A new listener is set on every bind, so a
        // recycled row opens the offer it now shows.
        childHolder.rl_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TTPointExchangeActivity.class);
				intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
				intent.putExtra("icon", entity.getIcon());
				intent.putExtra("shelveName", entity.getShelveName());
				intent.putExtra("place", entity.getAddress());
				if (key.equals("1")) {//抽奖
					// For types "1" and "2" the score extra is the needed amount turned into a
					// String by concatenation. The redeem case passes getScore() just as it is
					// returned.
					intent.putExtra("score", ""+entity.getLotteryNeedIntegral());
				}else if (key.equals("2")) {//换购
					intent.putExtra("score", ""+entity.getRaiseNeedIntegral());
				}else{//兑换
					intent.putExtra("score", entity.getScore());
				}
				intent.putExtra("describe", entity.getDescription());
				intent.putExtra("num", entity.getNumCur());
				intent.putExtra("money", entity.getPayment());
				intent.putExtra("price", entity.getPrice());
				intent.putExtra("type", key);
				// The cast on the next line requires mContext to be an Activity, otherwise it
				// throws ClassCastException.
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}
		});
        
        childHolder.btn_gift_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TTPointExchangeActivity.class);
				intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
				intent.putExtra("icon", entity.getIcon());
				intent.putExtra("shelveName", entity.getShelveName());
				intent.putExtra("place", entity.getAddress());
				if (key.equals("1")) {//抽奖
					intent.putExtra("score", ""+entity.getLotteryNeedIntegral());
				}else if (key.equals("2")) {//换购
					intent.putExtra("score", ""+entity.getRaiseNeedIntegral());
				}else{//兑换
					intent.putExtra("score", entity.getScore());
				}
				intent.putExtra("describe", entity.getDescription());
				intent.putExtra("num", entity.getNumCur());
				intent.putExtra("money", entity.getPayment());
				intent.putExtra("price", entity.getPrice());
				intent.putExtra("type", key);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}
		});
        // Both are reset on every bind because rows are recycled, so every child row is shown with
        // its button visible and the row clickable, whatever state the view had before.
        childHolder.btn_gift_exchange.setVisibility(View.VISIBLE);
        childHolder.rl_exchange.setClickable(true);
        
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If the map has no list for this group's type, get returns null and size() throws
		// NullPointerException.
		String key = group.get(groupPosition).getType();
		return child.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder groupHolder;
		// Same inflate-or-reuse pattern as child rows, with the header layout.
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_person_center_group, null);
			groupHolder.tv_group_title = (TextView)convertView.findViewById(R.id.tv_group_title);
			groupHolder.iv_arrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
			groupHolder.btn_goods = (TextView)convertView.findViewById(R.id.btn_goods);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		final PersonCenterGroupEntity groupEntity = group.get(groupPosition);
		groupHolder.tv_group_title.setText(groupEntity.getTitle());
		groupHolder.btn_goods.setText(groupEntity.getGoods());
		// Expanded groups show the down arrow and collapsed groups the up arrow; this is set on
		// each bind because the list rebinds headers when expansion changes.
		if (isExpanded){
			groupHolder.iv_arrow.setImageResource(R.drawable.arrow_person_center_down);
		}else{
			groupHolder.iv_arrow.setImageResource(R.drawable.arrow_person_center_up);
		}
		
		//跳转到列表页
		groupHolder.btn_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list page for the whole group, passing only its type string.
				Intent intent = new Intent(mContext,TTMyExchangeActivity.class);
				intent.putExtra("type", groupEntity.getType());
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches a header row's views in the row tag so recycled rows skip findViewById.
	 */
	private class GroupViewHolder{
		TextView tv_group_title;
		ImageView iv_arrow;
		TextView btn_goods;
	}
	
	/**
	 * Same caching for child rows, one field per view looked up in item_person_center_child.
	 */
	private class ChildViewHolder{
		RoundImage iv_gift_logo;
		TextView tv_gift_name;
		TextView tv_gift_num;
		TextView tv_gift_point;
		Button btn_gift_exchange;
		RelativeLayout rl_exchange;
	}

}
