/*
 * Shows one of four paged lists of the user's exchange or purchase records, chosen by the "type"
 * extra ("1" to "4"), in a pull-to-refresh list. getData sends the request for the current page
 * with the handler as callback. On message 11 the handler calls updateView, which copies the
 * DataCache list for that type into entities, the list the adapter also holds. Pull-down resets
 * curPage to 1 and reloads. Loading more increments curPage and appends. Each reply ends both
 * refresh animations and compares curPage with the cached page count for the type.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTMyExchangeInfoEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.adapter.TTMyExchangeAdapter;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTMyExchangeActivity extends BaseActivity implements View.OnClickListener {
	private List<TTMyExchangeInfoEntity> entities = new ArrayList<TTMyExchangeInfoEntity>();

	private TTMyExchangeAdapter adapter;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private boolean isRefresh;

	private int curPage = 1;
	private ImageView ivBack;
	private TextView tvTitle;
	private String type = "3";

	/**
	 * Runs for every reply: codes 1 and 2 carry a String message in obj, and 11 means data is
	 * ready. For example, curPage 2 with 3 total pages keeps loading enabled, while curPage 3
	 * disables it. A type outside "1" to "4" leaves totlePages at 0, so hasMoreData becomes false.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			String tips;
			switch (msg.what) {
			case 1:
			case 2:
				tips = (String) msg.obj;
				showCustomToast(tips);
				break;
			case 11:
				updateView();
				break;
			default:
				break;
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			int totlePages = 0;
			if (type.equals("1")) {
				totlePages = DataCache.userLotteredPageCount;
			} else if (type.equals("2")) {
				totlePages = DataCache.userPremiumPageCount;
			} else if (type.equals("3")) {
				totlePages = DataCache.userHisExchangePageCount;
			} else if (type.equals("4")) {
				totlePages = DataCache.userExchangePageCount;
			}

			if (curPage >= totlePages) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		}
	};

	/**
	 * 当Activity创建时调用该方法，进行初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_my_exchange);
		// type is replaced by the intent extra before initView and getData use it.
		type = getIntent().getStringExtra("type");
		initView();
		getData(type);

	}

	/**
	 * 根据类型设置标题
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (type.equals("1")) {
			tvTitle.setText("我的礼品");
		} else if (type.equals("2")) {
			tvTitle.setText("我的换购");
		} else if (type.equals("3")) {
			tvTitle.setText("我的兑换");
		} else {
			tvTitle.setText("我的已购商品");
		}
	}

	private void initView() {

		mPullListView = (PullToRefreshListView) findViewById(R.id.list_pay_attention);
		// Pull-up loading is off, so further pages come from scroll loading, which reaches
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(0);
		// The adapter is built from this same list object, so later clear and addAll calls on
		// entities change what it shows once notified.
		entities = new ArrayList<TTMyExchangeInfoEntity>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		adapter = new TTMyExchangeAdapter(this, entities);
		mListView.setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// isRefresh makes both getData and updateView clear entities, so page 1 replaces
				// the old rows instead of being appended.
				isRefresh = true;
				curPage = 1;
				entities.clear();
				adapter.notifyDataSetChanged();
				DataCache.userHisExchangeCahche.clear();
				getData(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Incrementing before the request means getParam sends the next page number, and
				// updateView appends it to the rows already shown.
				isRefresh = false;
				curPage++;
				getData(type);

			}
		});

	}

	private void getData(String type) {
		showLoadingDialog("请求提交中…");
		if (isRefresh) {
			entities.clear();
		}
		// Each type maps to its own request; any other value sends nothing.
		if (type.equals("3")) {
			HttpUtil.getUserHisExchangeData(this, getParam(curPage), mServerConnectionHandler);
		} else if (type.equals("2")) {
			HttpUtil.getUserPremiumData(this, getParam(curPage), mServerConnectionHandler);
		} else if (type.equals("1")) {
			HttpUtil.getUserLotteredData(this, getParam(curPage), mServerConnectionHandler);
		} else if (type.equals("4")) {
			HttpUtil.getUserExchangedData(this, getParam(curPage), mServerConnectionHandler);
		}
	}

	private String getParam(int curPage) {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			// TGC is added only when a user is cached. mall and page are always sent, and page is
			// 1-based.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("page", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	protected void updateView() {
		if (isRefresh) {
			entities.clear();
		}
		if (type.equals("3")) {
			// Reads the DataCache list for the current type; the source must match the request
			// that getData sent for it.
			entities.addAll(DataCache.userHisExchangeCahche);
		} else if (type.equals("2")) {
			entities.addAll(DataCache.userPremiumCahche);
		} else if (type.equals("1")) {
			entities.addAll(DataCache.userLotteredCahche);
		} else if (type.equals("4")) {
			entities.addAll(DataCache.userExchangedCahche);
		}
		if (adapter == null) {
			adapter = new TTMyExchangeAdapter(this, entities);
			mListView.setAdapter(adapter);
		} else {
			adapter.setmList(entities);
		}
		// Scrolls back to the first row after every update, including appended pages.
		mListView.setSelection(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 当Activity销毁时调用该方法，完成销毁操作
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared type "3" cache so its items are not carried into a later opening of
		// this screen.
		if (DataCache.userHisExchangeCahche != null) {
			DataCache.userHisExchangeCahche.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
