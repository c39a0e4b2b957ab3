/*
 * Pages through the user's messages, with pull-down to refresh and pull-up to load more. getData
 * records the requested page in curPage before sending the request. The shared handler then uses
 * curPage to decide between replacing the list (page 1) and appending to it, reads the rows from
 * DataCache.MyMessageListCache, and compares curPage with DataCache.MyMessagePageCount to decide
 * whether more pages remain.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.belmetia.electric.app.utils.TTMyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息：分页加载，下拉刷新
 */
public class TTMessageActivity extends BaseActivity {

	private PullToRefreshListView mPullListView;
	private ArrayAdapter<String> adapter;
	private TextView tvNoData;
	/**
	 * Holds the page last requested, set before its reply arrives, so it has moved on even if that
	 * request fails.
	 */
	private int curPage = 1;

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what == 11) {
				// Only page 1 replaces the list; later pages append, so page 2 adds its rows after
				// those of page 1.
				if (curPage == 1) {
					adapter.clear();
				}
				for (TTMessage message : DataCache.MyMessageListCache) {
					adapter.add(message.getShopName() + "：" + message.getContent() + "\n" + message.getDatetime());
				}
			} else {
				showCustomToast((String) msg.obj);
			}
			// Also checked after a failure, so a failed first load on an empty list still shows
			// the no-data text.
			tvNoData.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// With a page count of 3, pages 1 and 2 keep pull-up loading on and page 3 turns it
			// off.
			mPullListView.setHasMoreData(curPage < DataCache.MyMessagePageCount);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_message);
		tvNoData = (TextView) findViewById(R.id.tv_nodata);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		mPullListView.setScrollLoadEnabled(true);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes the handler clear the list before it adds rows.
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(curPage + 1);
			}
		});
		// Only the first load shows the dialog; after a refresh gesture the handler's dismiss call
		// does nothing, since no dialog is showing.
		showLoadingDialog("请求提交中…");
		getData(1);
	}

	private void getData(int page) {
		curPage = page;
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			// With no cached user the request is sent without TGC and is not blocked.
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TTMyHttpUtil.getMessageList(this, obj.toString(), mServerConnectionHandler);
	}
}
