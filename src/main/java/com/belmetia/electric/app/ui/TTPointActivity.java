/*
 * Shows the user's point balance and a paged list of point records. onCreate builds the views,
 * wires the refresh listener, then getData sends two requests together: the balance, answered in
 * mMyPointHandler, and page 1 of the list, answered in mMessageHandler. Paging state lives in
 * mMessagePage and isMessageRefresh. On success the handler copies whatever
 * DataCache.MyMessageListCache holds into mMessageList, which the adapter reads directly. A
 * pull-down resets to page 1 and empties the cache, while loading more advances the page and rolls
 * it back if the request fails.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTMessage;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPointActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView ivBack,ivRule;
	private LayoutInflater mInflater;
	private View mHeaderView;
	private TextView mTvTotalPoint,mTvLeftPoint,mTvUsedPoint;
	
	private MyMessageAdapter mMessageAdapter;
	private TextView tvTitle;
	
	private PullToRefreshListView mPtrlvPointList;
	private ListView mLvPoint;
	/**
	 * Starts at 1 and is raised before each load-more request. It is compared with
	 * DataCache.MyPointListPageCount to decide whether the list may load further.
	 */
	private int mMessagePage = 1;
	/**
	 * True only while a pull-down is in flight; it tells updateMessageView to drop the current
	 * rows before appending the new ones.
	 */
	private boolean isMessageRefresh = false;
	/**
	 * This same list instance is given to the adapter, so rows added here appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private ArrayList<TTMessage> mMessageList = new ArrayList<TTMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_point);
		
		// Kept for inflating the list header in initView; it must be set before initView runs.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		initView();
		initEvent();
		getData();
	}
	
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_left_btn);
		ivBack.setBackgroundResource(R.drawable.icon_return);
		ivBack.setOnClickListener(this);
		ivRule = (ImageView)findViewById(R.id.iv_right_btn);
		ivRule.setBackgroundResource(R.drawable.icon_rule);
		ivRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(TTPointActivity.this, TTShowWebViewActivity.class);
				// The rule button opens a page bundled in the app's assets, shown through the web
				// view activity.
				mIntent.putExtra("url", "file:///android_asset/crmgift/my-exchange-list.html");
				startActivity(mIntent); 
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("积分");

		// The header with the three point totals is inflated without a parent. It is added before
		// updateMessageView first calls setAdapter, which older ListView versions require.
		mHeaderView = mInflater.inflate(R.layout.tt_point_list_head_layout, null);
		mTvTotalPoint = (TextView)mHeaderView.findViewById(R.id.total_point);
		mTvLeftPoint = (TextView)mHeaderView.findViewById(R.id.tv_available_points); 
		mTvUsedPoint = (TextView)mHeaderView.findViewById(R.id.used_point);
		mTvTotalPoint.setTextColor(Constants.THEME_COLOR);
		mTvLeftPoint.setTextColor(Constants.THEME_COLOR);
		mTvUsedPoint.setTextColor(Constants.THEME_COLOR);
		
		mPtrlvPointList = (PullToRefreshListView) findViewById(R.id.ptrlv_point);
		mLvPoint = mPtrlvPointList.getRefreshableView();
		mLvPoint.addHeaderView(mHeaderView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getData() {
		getMessageListData(mMessagePage);
		HttpUtil.getUserPoint(this, mMyPointHandler);
	}
	
	/**
	 * Answers the balance request: what 2 carries an error text in obj to show as a toast, and
	 * what 11 carries available points in arg1 and the total in arg2.
	 */
	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String reason = (String) msg.obj;
				showCustomToast(reason);
				break;
			case 11:
				mTvLeftPoint.setText(msg.arg1 + "");
				mTvTotalPoint.setText(msg.arg2 +"");
				// Used points are derived rather than sent. For example, arg2 1200 and arg1 800
				// give 1200 - 800 = 400; the subtraction runs before the string concatenation
				// because the two operators associate left to right.
				mTvUsedPoint.setText(msg.arg2 - msg.arg1 +"");
				break;

			default:
				break;
			}

		}
	};

	private void initEvent() {
		// The pull-up gesture is switched off and loading more is driven by scrolling to the end
		// of the list instead.
		mPtrlvPointList.setPullLoadEnabled(false);
		mPtrlvPointList.setScrollLoadEnabled(true);

		mPtrlvPointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isMessageRefresh = true;
				mMessagePage = 1;
				// Emptying the shared cache and marking a refresh makes updateMessageView rebuild
				// mMessageList from page 1 instead of appending to the old rows.
				DataCache.MyMessageListCache.clear();
				getMessageListData(mMessagePage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isMessageRefresh = false;
				// The page is advanced before the request is sent; mMessageHandler steps it back
				// when the answer is not a success.
				mMessagePage++;
				getMessageListData(mMessagePage);
			}
		});
		
		mLvPoint.setDividerHeight(0);
	}
	
	/**
	 * Answers every list request: it always closes the loading dialog. It updates the list on what
	 * 11 and shows obj as a toast on what 1 or 2, then ends the refresh state and recomputes
	 * whether more pages exist.
	 */
	private ServerConnectionHandler mMessageHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateMessageView();
				break;
			case 1:
				String reason = (String) msg.obj;
				showCustomToast(reason);
				break;
			case 2:
				String error = (String) msg.obj;
				showCustomToast(error);
				break;
			default:
				break;
			}
			// A failed scroll-load is asked for again by the next one; only a pull-up passes page 1.
			if (msg.what != 11 && mMessagePage > 1) {
				mMessagePage--;
			}
			
			// Both completions are called every time because the handler does not record which
			// gesture started the request.
			mPtrlvPointList.onPullDownRefreshComplete();
			mPtrlvPointList.onPullUpRefreshComplete();
			// For example, with a page count of 3, reaching page 3 turns off further loading,
			// while page 2 keeps it on.
			if (mMessagePage >= DataCache.MyPointListPageCount) {
				mPtrlvPointList.setHasMoreData(false);
			} else {
				mPtrlvPointList.setHasMoreData(true);
			}
		}
	};

	private void getMessageListData(int page) {
		// Each list request shows a dialog; mMessageHandler dismisses it first thing on every
		// answer.
		showLoadingDialog("请求提交中…");
		TTMyHttpUtil.getPointList(this, getMessageParam(page), mMessageHandler);
	}

	/**
	 * 获取参数
	 */
	private String getMessageParam(int page) {

		// All values are sent as strings, and the page size is fixed at 10. The TGC is added only
		// when a user is cached. If a put fails, the exception is logged and the JSON built so far
		// is still returned.
		JSONObject jsObj = new JSONObject();

		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId + "");
			jsObj.put("page", page + "");
			jsObj.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}
	
	/**
	 * Runs only on a successful list answer. The adapter is created on the first success; later
	 * calls hand it the same list again.
	 */
	protected void updateMessageView() {
		if (mMessageAdapter == null) {
			mMessageAdapter = new MyMessageAdapter(this, mMessageList);
			mLvPoint.setAdapter(mMessageAdapter);
		} else {
			mMessageAdapter.setmList(mMessageList);
		}

		// On a pull-down the old rows are cleared and the list scrolls back to the top before the
		// fresh cache contents are added.
		if (isMessageRefresh) {
			mMessageList.clear();
			mLvPoint.setSelection(0);
		}

		// Appends every entry the cache holds at this moment, not just the latest page's delta.
		mMessageList.addAll(DataCache.MyMessageListCache);
		mMessageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds TTMessage rows to the point item layout, reusing row views through MessageViewHolder.
	 */
	class MyMessageAdapter extends BaseAdapter {
		Context mContext;
		private List<TTMessage> mList;
		LayoutInflater inflater;

		public MyMessageAdapter(Context mContext, List<TTMessage> entities) {
			super();
			this.mContext = mContext;
			this.mList = entities;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// New rows look up their child views once and store them in the tag; recycled rows
			// read the holder back instead.
			MessageViewHolder holder = null;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.tt_point_item_layout, null);
				holder.tvDateTag = (TextView) convertView.findViewById(R.id.date_title);
				holder.tvShopName = (TextView) convertView.findViewById(R.id.shop_name);
				holder.tvDateTime = (TextView) convertView.findViewById(R.id.datetime);
				holder.tvPayPrice = (TextView) convertView.findViewById(R.id.pay_price);
				holder.tvGetMore = (TextView) convertView.findViewById(R.id.get_more);
				holder.tvRemark = (TextView) convertView.findViewById(R.id.remark);

				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			TTMessage t = mList.get(arg0);
			// Adapter position 0 is the first record, since the header view is not counted here.
			// Only that row shows the section title; others must hide it because a recycled view
			// may still have it visible.
			if (arg0 == 0) {
				holder.tvDateTag.setVisibility(View.VISIBLE);
				holder.tvDateTag.setText("积分详情");
			} else {
				holder.tvDateTag.setVisibility(View.GONE);
			}
			holder.tvShopName.setText(t.getShopName());
			holder.tvDateTime.setText(t.getDatetime());
			holder.tvPayPrice.setText(t.getPoint());
			holder.tvGetMore.setText(t.getStatMsg());
			
			holder.tvRemark.setText(t.getRemark());
			// The remark line is hidden when the remark is an empty string, so records without one
			// take less height.
			if (t.getRemark().equals("")) {
				holder.tvRemark.setVisibility(View.GONE);
			} else {
				holder.tvRemark.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class MessageViewHolder {
			TextView tvDateTag;
			TextView tvShopName;
			TextView tvDateTime;
			TextView tvPayPrice;
			TextView tvGetMore;
			TextView tvRemark;

		}

		public List<TTMessage> getmList() {
			return mList;
		}

		public void setmList(List<TTMessage> mList) {
			this.mList = mList;
		}

	}

}
