/*
 * Shows the user's point balance and a paged list of point records. onCreate inflates the layout,
 * wires the views and list callbacks, then getData sends two requests: page 1 of the record list
 * and the user's point totals. List results come back to mMessageHandler, which on success copies
 * the shared DataCache.MyMessageListCache into mMessageList for the adapter. Pulling down resets
 * the page to 1 and clears that cache, and loading more raises the page. The adapter puts a
 * year-month header above a row whenever its first seven datetime characters differ from the row
 * before.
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
import android.widget.LinearLayout;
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
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.utils.TTMyHttpUtil;
import com.belmetia.electric.app.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——电积分
 */
public class TTPointNewActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout llTitle;
	private ImageView ivBack;
	private ImageView ivRule;
	private TextView tvUsablePoint;
	private TextView tvTotalPoint;
	private TextView tvUsedPoint;

	private PullToRefreshListView mPtrlvPointList;
	private ListView mLvPoint;

	private MyMessageAdapter mMessageAdapter;
	/**
	 * Page number of the last requested list page; starts at 1 and is reset to 1 by pull-down.
	 */
	private int mMessagePage = 1;
	/**
	 * True while a pull-down is pending, so that updateMessageView drops the old rows instead of
	 * appending to them.
	 */
	private boolean isMessageRefresh = false;

	/**
	 * The same list object is handed to the adapter, so changes here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TTMessage> mMessageList = new ArrayList<TTMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_point_new);
		initView();
		initEvent();
		getData();
	}

	private void initView() {
		llTitle = (LinearLayout) findViewById(R.id.ll_title);

		ivBack = (ImageView) findViewById(R.id.iv_return);// 返回
		ivBack.setOnClickListener(this);

		ivRule = (ImageView) findViewById(R.id.iv_rule);// 规则
		ivRule.setOnClickListener(this);

		tvUsablePoint = (TextView) findViewById(R.id.tv_usable_point);// 可用积分值
		tvTotalPoint = (TextView) findViewById(R.id.tv_total_point);// 积分总值
		tvUsedPoint = (TextView) findViewById(R.id.tv_used_point);// 已消费积分

		mPtrlvPointList = (PullToRefreshListView) findViewById(R.id.ptrlv_point);
		mLvPoint = mPtrlvPointList.getRefreshableView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title colour is reapplied on every resume, so a theme change made while this screen
		// was hidden appears when the user returns.
		llTitle.setBackgroundColor(Constants.THEME_COLOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:// 返回
			finish();
			break;
		case R.id.iv_rule: // 跳转到规则页面
			Intent mIntent = new Intent(TTPointNewActivity.this,
					TTShowWebViewRule.class);
			mIntent.putExtra("url",
					"http://www.shop-app.example/app/know_how_score.html");
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	private void getData() {
		getMessageListData(mMessagePage);
		// Both requests run at the same time; each answers on its own handler, so neither depends
		// on the other finishing.
		HttpUtil.getUserPoint(this, mMyPointHandler);
	}

	private void initEvent() {
		// Pull-up loading is turned off and scroll loading is turned on, so the next page is asked
		// for at the end of the list rather than by a pull gesture.
		mPtrlvPointList.setPullLoadEnabled(false);
		mPtrlvPointList.setScrollLoadEnabled(true);

		mPtrlvPointList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag is set before the request so the reply replaces the rows; the
						// shared cache is cleared so stale entries are not copied back in.
						isMessageRefresh = true;
						mMessagePage = 1;
						DataCache.MyMessageListCache.clear();
						getMessageListData(mMessagePage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Loading more appends, so the flag is cleared and the page is raised
						// before the request is sent.
						isMessageRefresh = false;
						mMessagePage++;
						getMessageListData(mMessagePage);
					}

				});

		mLvPoint.setDividerHeight(0);
	}

	//积分
	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 2 carries an error text in obj, which is shown as a toast.
			case 2:
				String str = (String) msg.obj;
				showCustomToast(str);
				break;
			case 11:
				// arg1 is the usable amount, arg2 the total, and the used amount is their
				// difference; for example arg1 120 and arg2 500 show 380 used.
				tvUsablePoint.setText(msg.arg1 + "");
				tvTotalPoint.setText(msg.arg2 + "");
				tvUsedPoint.setText((msg.arg2 - msg.arg1) + "");
				break;
			default://其他没处理
				break;
			}
		}
	};

	private ServerConnectionHandler mMessageHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, including one not handled below, closes the dialog opened by
			// getMessageListData.
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateMessageView();
				break;
			case 1:
			case 2:
				String str = (String) msg.obj;
				showCustomToast(str);
				break;
			}
			// A failed scroll-load is asked for again by the next one; only a pull-up passes page 1.
			if (msg.what != 11 && mMessagePage > 1) {
				mMessagePage--;
			}
			// Both refresh states are ended whichever gesture started the request, so neither
			// indicator stays spinning.
			mPtrlvPointList.onPullDownRefreshComplete();
			mPtrlvPointList.onPullUpRefreshComplete();

			// Once the current page reaches the page count held in DataCache, loading more is
			// switched off; for example page 3 of 3 sets it to false.
			if (mMessagePage >= DataCache.MyPointListPageCount) {
				mPtrlvPointList.setHasMoreData(false);
			} else {
				mPtrlvPointList.setHasMoreData(true);
			}
		}

	};


	private void getMessageListData(int page) {
		// The dialog stays up until mMessageHandler gets a reply.
		showLoadingDialog("请求提交中…");
		TTMyHttpUtil.getPointList(this, getMessageParam(page),
				mMessageHandler);
	}

	private String getMessageParam(int page) {
		// Every value is sent as a string; page 2 gives "page":"2" with a fixed "pageSize":"10".
		// TGC is added only when a user entry is cached; if a put fails, the object built so far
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

	

	protected void updateMessageView() {
		// The adapter is created on the first reply; later replies keep the same adapter and pass
		// it the same list.
		if (mMessageAdapter == null) {
			mMessageAdapter = new MyMessageAdapter(this, mMessageList);
			mLvPoint.setAdapter(mMessageAdapter);
		} else {
			mMessageAdapter.setmList(mMessageList);
		}
		// On a pull-down the old rows are dropped and the list scrolls to the top before the new
		// cache contents are added.
		if (isMessageRefresh) {
			mMessageList.clear();
			mLvPoint.setSelection(0);
		}
		mMessageList.addAll(DataCache.MyMessageListCache);
		mMessageAdapter.notifyDataSetChanged();
	}

	class MyMessageAdapter extends BaseAdapter {

		private List<TTMessage> mList;
		Context mContext;
		private ImageWorkerTNForMovie mIwTN;
		LayoutInflater inflater;

		public MyMessageAdapter(Context mContext, List<TTMessage> entities) {
			this.mContext = mContext;
			this.mList = entities;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mIwTN = new ImageWorkerTNForMovie(mContext);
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

		/**
		 * Returns true for row 0 and for a row whose first seven datetime characters differ from
		 * the row before. If either datetime is null, empty or at most seven characters long, no
		 * header is shown; for example a seven-character datetime gives no prefix and so false.
		 */
		private boolean needTitle(int position) {
			boolean flag = true;
			if (position == 0) {
				flag = true;
			} else if (position < 0) {
				flag = false;
			} else {
				TTMessage currentEntity = (TTMessage) getItem(position);
				TTMessage previousEntity = (TTMessage) getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					flag = false;
				} else {
					String currentDate = null;
					if (!(currentEntity.getDatetime() == null
							|| "".equals(currentEntity.getDatetime()) || currentEntity
							.getDatetime().length() <= 7)) {
						// 当前数据
						currentDate = currentEntity.getDatetime()
								.substring(0, 7);
					}

					String previousDate = null;
					if (!(previousEntity.getDatetime() == null
							|| "".equals(previousEntity.getDatetime()) || previousEntity
							.getDatetime().length() <= 7)) {
						// 上一条数据
						previousDate = previousEntity.getDatetime().substring(
								0, 7);
					}

					if (currentDate != null && previousDate != null) {
						if (currentDate.equals(previousDate)) {
							flag = false;
						} else {
							flag = true;
						}
					} else {
						flag = false;
					}
				}
			}
			return flag;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder mHolder;
			// Rows are recycled; the holder keeps the looked-up child views so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				mHolder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.tt_point_used_item,
						null);
				mHolder.llDateTitle = (LinearLayout) convertView
						.findViewById(R.id.ll_date_title);
				mHolder.tvDateTag = (TextView) convertView
						.findViewById(R.id.date_title);
				mHolder.ciShopIcon = (CircleImage) convertView
						.findViewById(R.id.ci_shop_icon);
				mHolder.tvShopName = (TextView) convertView
						.findViewById(R.id.shop_name);
				mHolder.tvDateTime = (TextView) convertView
						.findViewById(R.id.datetime);
				mHolder.tvPayPrice = (TextView) convertView
						.findViewById(R.id.pay_price);
				mHolder.tvGetMore = (TextView) convertView
						.findViewById(R.id.get_more);
				mHolder.tvRemark=(TextView)convertView.findViewById(R.id.remark);

				convertView.setTag(mHolder);
			} else {
				mHolder = (MessageViewHolder) convertView.getTag();
			}

			TTMessage message = mList.get(position);
			// 显示标题
			if (needTitle(position)) {
				// The header text is made only from a datetime longer than seven characters whose
				// first seven contain "-". Characters 0 to 3 are followed by 年 and characters 5 to
				// 6 by 月, so a value starting with the pattern YYYY-MM shows YYYY年MM月. Every other
				// case hides the header.
				if (message.getDatetime() != null
						&& !message.getDatetime().equals("")) {
					if (message.getDatetime().length() > 7) {
						String strDate = message.getDatetime().substring(0, 7);
						if (strDate.contains("-")) {
							String y = strDate.substring(0, 4) + "年";
							String m = strDate.substring(5) + "月";
							mHolder.tvDateTag.setText(y + m);
							mHolder.llDateTitle.setVisibility(View.VISIBLE);
						} else {
							mHolder.llDateTitle.setVisibility(View.GONE);
						}

					} else {
						mHolder.llDateTitle.setVisibility(View.GONE);
					}
				} else {
					mHolder.llDateTitle.setVisibility(View.GONE);
				}
			} else {
				mHolder.llDateTitle.setVisibility(View.GONE);
			}
			mHolder.tvShopName.setText(message.getShopName());
			mHolder.tvDateTime.setText(message.getDatetime());
			mHolder.tvPayPrice.setText(message.getPoint());
			mHolder.tvGetMore.setText(message.getStatMsg());
			// Each branch sets the visibility explicitly, because a recycled row may still carry
			// the state of its previous item.
			if(message.getRemark().equals("")){
				mHolder.tvRemark.setVisibility(View.GONE);
			}else{
				mHolder.tvRemark.setText(message.getRemark());
				mHolder.tvRemark.setVisibility(View.VISIBLE);
			}
			
			// The theme colour chooses between the m and w icon sets. Within a set, opType codes 1
			// to 5 and 8 to 10 map to their own icon, and any other code falls back to the type 1
			// icon.
			if (Constants.THEME_COLOR == Constants.THEME_COLOR_BOY) {// 男
				if (message.getOpType().equals("1")) {
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m1);
				}else if(message.getOpType().equals("2")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m2);
				}else if(message.getOpType().equals("3")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m3);
				}else if(message.getOpType().equals("4")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m4);
				}else if(message.getOpType().equals("5")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m5);
				}else if(message.getOpType().equals("8")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m8);
				}else if(message.getOpType().equals("9")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m9);
				}else if(message.getOpType().equals("10")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m10);
				}else{
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_m1);
				}
			} else {
				if (message.getOpType().equals("1")) {
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w1);
				}else if(message.getOpType().equals("2")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w2);
				}else if(message.getOpType().equals("3")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w3);
				}else if(message.getOpType().equals("4")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w4);
				}else if(message.getOpType().equals("5")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w5);
				}else if(message.getOpType().equals("8")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w8);
				}else if(message.getOpType().equals("9")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w9);
				}else if(message.getOpType().equals("10")){
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w10);
				}else{
					mHolder.ciShopIcon.setImageResource(R.drawable.history_type_w1);
				}
			}
			return convertView;
		}

		private class MessageViewHolder {
			LinearLayout llDateTitle;
			TextView tvDateTag;
			CircleImage ciShopIcon;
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared static cache is emptied when the screen closes, so its entries do not reach
		// the next screen that reads it.
		if (DataCache.MyMessageListCache != null) {
			DataCache.MyMessageListCache.clear();
		}
	}
}
