/*
 * Shows the mall's navigation categories in a pull-to-refresh list and opens a second-level screen
 * when a tapped category has a non-empty sub-category string. onCreate builds the views, wires the
 * listeners, then init creates the history DAO and both adapters and calls getData. getData posts
 * the mall id on a background thread and reports back through mServerConnectionHandler, which
 * fills the category adapter on success or shows a toast. A second list for search history starts
 * hidden and its footer clears the stored history. Listeners may use fields assigned only in init
 * because they fire after onCreate has finished.
 */
package com.belmetia.electric.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.config.CustomerHttpClient;
import com.belmetia.electric.app.dao.SearchHistoryDao;
import com.belmetia.electric.app.domain.DomainSearchCategory;
import com.belmetia.electric.app.domain.DomainSearchHistory;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.adapter.AdapterSearchCategory;
import com.belmetia.electric.app.ui.adapter.AdapterSearchHistory;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.ImageDownloadHandler;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.JSONUtil;
import com.belmetia.electric.app.utils.LogUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城导航-列表
 *
 */
public class AllTypeMenuActivity extends BaseActivity {
	private LayoutInflater layoutInflater;
	private View footView;
	private PullToRefreshListView listView_category;
	private PullToRefreshListView listView_search;
	private AdapterSearchCategory<DomainSearchCategory> adapterSearchCategory;
	private AdapterSearchHistory<DomainSearchHistory> adapterSearchHistory;
	private LinearLayout ll_search_header;
	private View search_header_one;
	private View search_header_two;
	private TextView tv_search_word_one;
	private TextView tv_search_word_two;
	private SearchHistoryDao searchHistoryDao;
	
	/**
	 * Kept so the anonymous listeners can pass the activity to IntentUtil, where this would mean
	 * the listener itself.
	 */
	private Activity mActivity = this;
	private ImageDownloadHandler mDownloadHandler;
	
	private ImageView mIvBack;
	private FragmentManager fragmentManager;
	
	/**
	 * Receives the outcome of getData: what 11 carries the raw response body, what 1 the server's
	 * msg and what 2 a fixed network-error text.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("ShopDetailActivity", "msg.what = "+msg.what);
			LogUtil.d("ShopDetailActivity", "msg.arg1 = "+msg.arg1);
			switch (msg.what) {
			case 11:
				String result = (String) msg.obj;
				try {
					// Takes whatever sits under data.navigationList as JSON text for
					// convertJsonToSearCategory; a missing key throws JSONException and the
					// previous list stays on screen.
					String str = new JSONObject(result).getJSONObject("data").getString("navigationList");
					List<DomainSearchCategory> list =DomainSearchCategory.convertJsonToSearCategory( AllTypeMenuActivity.this, str);
					// Clearing first makes a pull-to-refresh replace the rows rather than append a
					// second copy.
					adapterSearchCategory.clearData();
					adapterSearchCategory.addData(list);
					footView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
			case 2:
				String fail = (String)msg.obj;
				showCustomToast(fail);
				break;
			default:
				break;
			}
			// Runs for every message, unknown ones included, so the pull indicator and loading
			// dialog close once per request; every path in getData sends one message.
			listView_category.onPullDownRefreshComplete();
			dismissLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment_layout_new);
		// Must be set before initViews, which uses it to inflate the footer.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloadHandler = new ImageDownloadHandler(this);
		mDownloadHandler.setSaveSD(true);
		mDownloadHandler.setLoadingImage(R.drawable.pic_56);

		initViews();
		initEvents();
		init();
	}

	
	public void initViews() {
		
		// Inflated without a parent because it is attached later as a list footer.
		footView = layoutInflater.inflate(R.layout.adapter_search_footview, null);
		
		listView_category = (PullToRefreshListView) findViewById(R.id.list_category);
		listView_search = (PullToRefreshListView) findViewById(R.id.list_search);
		ll_search_header = (LinearLayout) findViewById(R.id.ll_search_header);
		search_header_one = findViewById(R.id.search_header_one);
		search_header_two = findViewById(R.id.search_header_two);
		tv_search_word_one = (TextView) findViewById(R.id.tv_search_word_one);
		tv_search_word_two = (TextView) findViewById(R.id.tv_search_word_two);

		mIvBack = (ImageView) findViewById(R.id.iv_return);
		mIvBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Added before init calls setAdapter, the order older Android list views require for
		// footers to appear.
		listView_search.getRefreshableView().addFooterView(footView);
		footView.setVisibility(View.GONE);

		// Only the category list is visible here; nothing in this class switches the two lists.
		listView_category.setVisibility(View.VISIBLE);
		listView_search.setVisibility(View.GONE);
		
	}

	public void initEvents() {
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the stored history, reloads the adapter from the DAO and hides the
				// button itself.
				searchHistoryDao.clear();
				adapterSearchHistory.setList(searchHistoryDao.getAll());
				footView.setVisibility(View.GONE);
			}
		});

		search_header_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each header tap records a new history entry with a fixed type, 1 here and 2
				// below, then opens the search screen with that entry.
				DomainSearchHistory searchHistory = new DomainSearchHistory();
				searchHistory.setType(1);
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});

		search_header_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DomainSearchHistory searchHistory = new DomainSearchHistory();
				searchHistory.setType(2);
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});

		listView_category.setPullRefreshEnabled(true);
		listView_category.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list has no header row, so the click position is the adapter index.
				DomainSearchCategory domainSearchCategory = adapterSearchCategory.getDomain(arg2);
				String sub_category = domainSearchCategory.getLowerCategoryList();  //二级分类
				
				// Only a non-null, non-empty sub-category string navigates; taps on a category
				// without one do nothing. The string is passed unparsed as the "data" extra.
				if (sub_category != null && !"".equals(sub_category)) {
					Bundle bundle = new Bundle();
					bundle.putString("data", sub_category);
					Intent mIntent = new Intent(AllTypeMenuActivity.this,SecondaryTypeActivity.class);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
			}
		});

		// Pull-down reloads the categories; pull-up is ignored.
		listView_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listView_search.setPullRefreshEnabled(false);
		listView_search.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				DomainSearchHistory searchHistory = adapterSearchHistory.getDomain(arg2);
				// An entry of type 0 is saved and opened as type 1.
				if (searchHistory.getType() == 0) {
					searchHistory.setType(1);
				}
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});
	}

	public void init() {
		searchHistoryDao = new SearchHistoryDao(this);

		adapterSearchCategory = new AdapterSearchCategory<DomainSearchCategory>(this);
		listView_category.getRefreshableView().setAdapter(adapterSearchCategory);
		
		adapterSearchHistory = new AdapterSearchHistory<DomainSearchHistory>(this);
		listView_search.getRefreshableView().setAdapter(adapterSearchHistory);

		getData();

	}
	
	/**
	 * Each call starts a new thread after showing the loading dialog, so overlapping pulls can run
	 * requests side by side.
	 */
	private void getData() {
		showLoadingDialog(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost httpPost = null;
				try {
					JSONObject obj = new JSONObject();
					// The body is one form field, data, holding JSON such as {"mall":12}, sent
					// UTF-8 URL-encoded.
					obj.put("mall", Constants.mallId);
					long requestStratTime = (new Date()).getTime();
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("data", obj.toString()));
					LogUtil.d("HttpUtil", "getCategoryListData params1 = " + new UrlEncodedFormEntity(nameValuePair).toString());
					URI uri = URI.create(Constants.SEARCH_GET_CATEGORIS);
					httpPost = new HttpPost(uri);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "utf-8"));
					httpPost.setHeader("type", "APP");
					// The login token header is sent only when a user is cached, and comes from
					// the first cached user.
					if (DataCache.UserDataCache.size() > 0)
						httpPost.setHeader("TGC", DataCache.UserDataCache.get(0).getTGC());
					httpPost.setHeader("mac", Constants.mac);
					httpPost.setHeader("uid", "" + Constants.userId);
					httpPost.setHeader("client", "android");
					httpPost.setHeader("version", "3.4.7");
					SchemeRegistry schReg = new SchemeRegistry();

					HttpParams params = new BasicHttpParams();
					HttpClient httpClient = CustomerHttpClient.getHttpClient(params, schReg);
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
					// Waits at most 12 s for a pooled connection, 10 s to connect and 15 s between
					// reads.
					ConnManagerParams.setTimeout(params, 12000);
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					HttpConnectionParams.setSoTimeout(params, 15000);
					ConnManagerParams.setMaxTotalConnections(params, 200);// 支持的最大连接数
					ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
					ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);// 针对某个host的并发数
					schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					HttpResponse response = httpClient.execute(httpPost);
					// Whole seconds elapsed, by integer division: 125400 ms gives 125.
					long timeOfRequest = ((new Date()).getTime() - requestStratTime) / 1000;
					if (response == null && timeOfRequest > 120) {
						throw new TimeoutException();
					}
					int status = response.getStatusLine().getStatusCode();
					LogUtil.d("HttpUtil", "saveChannel= " + status);
					if (status == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response.getEntity());
						// The HTTP status alone is not enough: the JSON code must be 0, and a
						// missing code counts as -1, a failure.
						int code = JSONUtil.getInt(result, "code", -1);
						String msg = JSONUtil.getString(result, "msg", null);
						if (code == 0) {
							mServerConnectionHandler.obtainMessage(11, result).sendToTarget();
						} else {
							mServerConnectionHandler.obtainMessage(1, msg).sendToTarget();
						}
					} else {
						// Aborting releases the connection of the rejected response.
						httpPost.abort();
						// The handler resets the list and the dialog on the main thread.
						mServerConnectionHandler.obtainMessage(2, "网络连接错误").sendToTarget();
					}

				} catch (Exception e) {
					// The request is aborted only if it was built before the exception; the error
					// message is sent either way.
					if (httpPost != null) {
						httpPost.abort();
						e.printStackTrace();
					}
					mServerConnectionHandler.obtainMessage(2, "网络连接错误").sendToTarget();
				}
			}
		}).start();
	}
	
}
