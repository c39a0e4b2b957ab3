/*
 * Shows the user's profile header, point balance and a paged list of point-exchange items, and
 * routes the results of QR scans. HttpUtil requests answer through handlers:
 * mServerConnectionHandler copies DataCache.allExchangeCahche into the list shared with the
 * adapter, and mMyPointHandler shows the balance. The list carries two header views, and onScroll
 * fades and collapses the title header as it scrolls away. onResume reloads the balance, and it
 * restarts paging from page 1 when the static isExchange1 flag is set. onActivityResult dispatches
 * scanned text by URL prefix to detail screens, a coupon request, a signed web page or a plain
 * text view.
 */
package com.belmetia.electric.app.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.adapter.TTPointExchangeAdapter;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.CommonUtils;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.Des3Utility;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.MD5Utils;
import com.belmetia.electric.app.widget.CircleImageNew;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TTPersonCenterNew extends BaseActivity implements View.OnClickListener{
	
	/**
	 * First list header, inflated from person_center_titleview; it owns the avatar, name and
	 * profile entry whose alpha follows scrolling.
	 */
	private TitleView titleView;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private TTPointExchangeAdapter adapter;
	
	private CircleImageNew ivUserPhoto = null;
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private ImageView ivScan;
	private ImageView ivReturn;
	private ImageView iv_person_info;
	private Button btnExchangeGoods;
	private Button btnExchangeGoodsClone;
	private RelativeLayout rlMyLife;
	private RelativeLayout rlRedeem;
	private RelativeLayout rlFollowShop;
	private RelativeLayout rlTitle;
	private TextView tvRedeem;
	/**
	 * Request code used when this screen starts CaptureActivity.
	 */
	public static final int TO_SCAN = 99;
	private HeadView headView;
	
	/**
	 * Backing list handed to the adapter; each response is appended to it, and the refresh paths
	 * clear it first.
	 */
	private List<TTPointExchangeInfoEntity> entities = new ArrayList<TTPointExchangeInfoEntity>();
	/**
	 * Page number sent in getParam, starting at 1; loading more increments it, refresh resets it,
	 * and it is compared with DataCache.allExchangePageCount to decide whether more pages exist.
	 */
	private int curPage = 1;
	/**
	 * True when the next response should replace the list rather than extend it.
	 */
	private boolean isRefresh;
	private TextView tvNoData;
	
	private TextView tvUserName;
	/**
	 * When true at onResume, the flag is cleared and the list reloads from page 1; onCreate resets
	 * it.
	 */
	public static boolean isExchange1 = false;
	/**
	 * Latest point balance received by mMyPointHandler, public and static so it can be read
	 * without this instance.
	 */
	public static int MyScore1 = 0;
	
	private SharedPreferences pref = null;
	private LinearLayout llBottomBar;
	
	private boolean isExchangeReflash = true;
	
	private LinearLayout llHead;
	private LinearLayout llTitle;
	
	/**
	 * minHeight and titleHeight start in dp and are converted to pixels in onCreate using this
	 * density.
	 */
	private float scale = 1;
	private int minHeight = 50;
	private int titleHeight = 155;
	
	/**
	 * Tracks whether the title header is treated as expanded, so the background swap and
	 * bottom-bar animation run once per crossing of minHeight rather than on every scroll event.
	 */
	private boolean isExpand = true;
	private float alphaSize = 1; 
	/**
	 * Last alpha applied to the header; it starts at 255 so the first computed value differs and
	 * is applied.
	 */
	private float scrollAlpha = 255;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_person_center_new);
		// account_info holds the userId used for signing and the mall id written by
		// setMallIdToPref.
		pref = getSharedPreferences("account_info", MODE_PRIVATE);
		isExchange1 = false;
		MyScore1 = 0;
		
		// At density 2.0: minHeight = (int)(50*2+0.5) = 100 px, titleHeight = 310 px, and
		// alphaSize = 210/255 ≈ 0.82 alpha units per pixel.
		scale = getResources().getDisplayMetrics().density;
		minHeight = (int) (minHeight * scale + 0.5f);
		titleHeight = (int) (titleHeight * scale + 0.5f);
		alphaSize = ((float)(titleHeight - minHeight)) / 255;
		
		// initView must run first, because getData and its handler use mPullListView and the
		// adapter created there.
		initView();
		getData();
	}
	
	private void initView(){
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(this);
	
		ivScan = (ImageView)findViewById(R.id.iv_scan);
		ivScan.setOnClickListener(this);
		rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
		rlTitle.setOnClickListener(this);
		// Collapsed-state bar, shown only while the title header is scrolled under minHeight.
		llHead = (LinearLayout)findViewById(R.id.ll_head);
		llHead.setOnClickListener(this);
		// Both this button and btnExchangeGoods in the head header open the same exchange screen
		// in onClick.
		btnExchangeGoodsClone = (Button)findViewById(R.id.btn_exchanged_goods_clone);
		btnExchangeGoodsClone.setOnClickListener(this);
		
		
		// The headers are inflated before initExchangeList, which adds them to the list.
		titleView = new TitleView(this);
		
		llTitle = (LinearLayout)titleView.findViewById(R.id.ll_title);
		
		rlPersonInfo = (RelativeLayout)titleView.findViewById(R.id.rl_person_info);
		rlPersonInfo.setOnClickListener(this);
		iv_person_info = (ImageView)titleView.findViewById(R.id.iv_person_info);
		
		ivUserPhoto = (CircleImageNew) titleView.findViewById(R.id.profile_touxiang);
		ImageWorkerTN mIwTN = new ImageWorkerTN(this);
		SharedPreferences iconSharePref = getSharedPreferences("powerlongshare", MODE_PRIVATE);
		// The avatar is loaded only when a stored icon URL exists; otherwise the layout's image
		// stays.
		if(iconSharePref.getString("userIcon", null) != null)
			mIwTN.loadImage(iconSharePref.getString("userIcon", null), ivUserPhoto, R.drawable.morentouxiang);
		
		tvUserName = (TextView)titleView.findViewById(R.id.tv_user_name);
		
		if(!(DataCache.UserDataCache.isEmpty())){
			 // The nickname is shown, falling back to the username when the nickname is an empty
			 // string.
			 tvUserName.setText(DataCache.UserDataCache.get(0).getNickname().equals("") ? DataCache.UserDataCache.get(0).getUsername() : DataCache.UserDataCache.get(0).getNickname());
		}
		headView = new HeadView(this);
		
		btnExchangeGoods = (Button)headView.findViewById(R.id.btn_exchanged_goods);
		btnExchangeGoods.setOnClickListener(this);
			
		initExchangeList();
		tvNoData = (TextView)findViewById(R.id.tv_nodata);
		
		llBottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
		
		rlMyLife = (RelativeLayout)findViewById(R.id.rl_my_life);
		rlMyLife.setOnClickListener(this);
		rlRedeem = (RelativeLayout)findViewById(R.id.rl_redeem);
		rlRedeem.setOnClickListener(this);
		tvRedeem = (TextView)findViewById(R.id.tv_redeem);
		rlFollowShop = (RelativeLayout)findViewById(R.id.rl_follow_shop);
		rlFollowShop.setOnClickListener(this);
		
	}
	
	private void initExchangeList(){
		mPullListView = (PullToRefreshListView)findViewById(R.id.list_pointexchange);
		
		// Pull-down and pull-up gestures are off; only loading on scroll is enabled.
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(0x00000000);
		// Added first, the title header is child 0 at the top of the list, which onScroll
		// measures.
		mListView.addHeaderView(titleView);
		mListView.addHeaderView(headView);
	
		// The adapter gets this same list instance, so later clear and addAll calls on entities
		// change what it displays.
		entities = new ArrayList<TTPointExchangeInfoEntity>();
		adapter = new TTPointExchangeAdapter(this, entities);
		mListView.setAdapter(adapter);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Refresh resets to page 1 and empties both the list and the shared cache before
				// requesting.
				isRefresh = true;
				curPage = 1;
				entities.clear();
				adapter.notifyDataSetChanged();
				DataCache.allExchangeCahche.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Loading more keeps the current rows and asks for the next page.
				isRefresh = false;
				++curPage;
				getData();
			}
		});
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
		         // Header effects apply only while the title header is the first visible item.
		         if(firstVisibleItem == 0){
		        	 
		        	 // Collapse once the title header's bottom edge reaches minHeight: themed bar
		        	 // background, llHead shown, bottom bar animated away.
		        	 if(view.getChildAt(0).getBottom() <= minHeight && isExpand){
		        		 isExpand = false;
		        		 if(Constants.THEME_COLOR == Constants.THEME_COLOR_BOY)
		        			 rlTitle.setBackgroundResource(R.drawable.title_bg_man_2);
		        		 else
		        			 rlTitle.setBackgroundResource(R.drawable.title_bg_women_2);
		        		 llHead.setVisibility(View.VISIBLE);
		        		 CommonUtils.animateCollapsing(llBottomBar);
		        	 }else if((view.getChildAt(0).getBottom() > minHeight)){
		        		 if(!isExpand){
		        			 isExpand = true;
		        			 rlTitle.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		        			 llHead.setVisibility(View.GONE);
		        			 CommonUtils.animateExpanding(llBottomBar, onExpandedListener);
		        		 }else{
		        			 // At density 2.0 with the bottom at 310 px: (310-100)*0.82-100 ≈ 73.
		        			 // At 200 px the result is about -18, clamped to 0; the fade therefore
		        			 // starts only above about 221 px.
		        			 float alpha = (view.getChildAt(0).getBottom() - minHeight) * alphaSize - 100;
		        			 // Changes of less than 2 alpha units are skipped, to avoid redrawing
		        			 // on every pixel of scroll.
		        			 if(!(scrollAlpha - alpha < 2 && scrollAlpha - alpha > -2)){
		        				if(alpha > 255)
		        					 alpha = 255;
		        				else if(alpha < 0)
		        					alpha = 0;
		        				
				        		scrollAlpha = alpha;
				        		ivUserPhoto.setMyImageAlpha((int)alpha);
				        		iv_person_info.getBackground().setAlpha((int)alpha);
				        		tvUserName.setTextColor(Color.argb((int)alpha, 255, 255, 255));
		        			 }
		        		 }
		        		
		        	 }
		         }
			}
			
		});
	}
	
	/**
	 * Estimates scroll offset assuming equal row heights; e.g. first visible position 3, top -40
	 * and height 200 give 40 + 600 = 640.
	 */
	public int getScrollY(){  
		int scrollY = 0;
	    View c = mListView.getChildAt(0);  
	    if(c == null){  
	        return 0;  
	     }  
	       
	    int firstVisiblePosition = mListView.getFirstVisiblePosition();  
	    int top = c.getTop(); 
	    
	    scrollY = -top + firstVisiblePosition * c.getHeight() ;  
	     
	    return scrollY;  
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is dismissed by mMyPointHandler when the balance request answers.
		showLoadingDialog("请求提交中…");
		HttpUtil.getUserPoint(this, mMyPointHandler);
		// The title header's theme background is reapplied on each resume, along with the redeem
		// text colour.
		if(Constants.THEME_COLOR == Constants.THEME_COLOR_BOY)
			llTitle.setBackgroundResource(R.drawable.title_bg_man);
		else
			llTitle.setBackgroundResource(R.drawable.title_bg_women);
		tvRedeem.setTextColor(Constants.THEME_COLOR);
		if (isExchange1) {
			isExchange1 = false;
			isRefresh = true;
			curPage = 1;
			entities.clear();
			adapter.notifyDataSetChanged();
			DataCache.allExchangeCahche.clear();
			getData();
		}
	}
	
	/**
	 * Passed to animateExpanding; when the expand animation ends it resets isExpanding.
	 */
	Animator.AnimatorListener onExpandedListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			isExpanding = false;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
	};
	
	private boolean isExpanding = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The shared exchange cache is emptied, so it does not carry this screen's rows past its
		// lifetime.
		if (DataCache.allExchangeCahche != null) {
			DataCache.allExchangeCahche.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_return:
			finish();
			break;
		
		case R.id.btn_exchanged_goods:
		case R.id.btn_exchanged_goods_clone:
			// Opens the exchange screen with type "4".
			IntentUtil.start_activity(this, TTMyExchangeActivity.class, new BasicNameValuePair("type", "4"));
			break;
			
		case R.id.rl_person_info :
			Intent mIntent = new Intent(TTPersonCenterNew.this, MyProfileActivity.class);
			// Request code 0; a result code of 233 from it makes onActivityResult finish this
			// activity.
			startActivityForResult(mIntent, 0);
			break;
			
		case R.id.rl_my_life :
			IntentUtil.start_activity(this, TTMyLifeNewActivity.class);
			break;
			
		case R.id.rl_redeem :
			IntentUtil.start_activity(this, TTPointNewActivity.class);
			break;	
			
		case R.id.rl_follow_shop :
			IntentUtil.start_activity(this, TTShopInfoNewActivity.class);
			break;	
			
		case R.id.iv_scan :
			// Logged-in users get the scanner, whose result returns to onActivityResult; others
			// are sent to login. In both branches TTMessageActivity is then started too.
			if (DataUtil.isUserDataExisted(getBaseContext())) {
				Intent intent = new Intent(TTPersonCenterNew.this, CaptureActivity.class);
				startActivityForResult(intent, TO_SCAN);	
			}else {
				IntentUtil.start_activity(TTPersonCenterNew.this, LoginActivityNew2.class); 
			}
			Intent intent = new Intent(TTPersonCenterNew.this, TTMessageActivity.class);
			startActivity(intent);
			break;	
		}
	}

	private void getData(){
		// The dialog is dismissed in mServerConnectionHandler whatever the response.
		this.showLoadingDialog("请求提交中…");
		if (isRefresh) {
			entities.clear();
		}
		HttpUtil.getAllExchangeData(TTPersonCenterNew.this,getParam(curPage), mServerConnectionHandler);
	}
	
	private String getParam(int page){
		// Produces e.g. {"mall":<mallId>,"TGC":"...","page":2}; TGC is included only when a user
		// is cached.
		JSONObject jsObj=new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			if(DataCache.UserDataCache.size()>0){
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			
			// What 11 means success; 1 and 2 carry an error string in obj that is shown as a
			// toast.
			switch (msg.what) {

			case 11:
				updateView();
				break;
				
			case 1:
			case 2:
				String msgError = (String) msg.obj;
				showCustomToast(msgError);
				break;
			}
			
			// Runs for every message: both refresh states end, and with curPage 3 and a page count
			// of 3 further loading is turned off.
			isExchangeReflash = true;
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			if(curPage >= DataCache.allExchangePageCount){
				mPullListView.setHasMoreData(false);
			}else {
				mPullListView.setHasMoreData(true);
			}
		
		}

	};
	

	protected void updateView() {
		if (isRefresh) {
			entities.clear();
		}
		
		// The no-data text depends only on the cache just received, so it also shows when a later
		// page comes back empty.
		if(DataCache.allExchangeCahche.isEmpty()){
			tvNoData.setVisibility(View.VISIBLE);

		} else {
			mPullListView.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		}
		
		// Appends the cache contents to the shared list; refresh mode has already cleared it.
		entities.addAll(DataCache.allExchangeCahche);
		if (adapter == null) {
			adapter = new TTPointExchangeAdapter(this, entities);
			mListView.setAdapter(adapter);
		} else {
			adapter.setmList(entities);
		}
		// Each load scrolls the list back to the top.
		mListView.setSelection(0);
		adapter.notifyDataSetChanged();
		
	}
	
	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// arg1 carries the point balance, stored in MyScore1 and shown in the redeem
				// entry.
				MyScore1 = msg.arg1;
				tvRedeem.setText(String.valueOf(msg.arg1));
				adapter.notifyDataSetChanged();
				break;
			case 2:
				break;
			}
		}

	};
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		

		// Finishing does not return, so the RESULT_OK handling below still runs.
		if (resultCode == 233) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			Message resultMsg = new Message();
			// The scanner returns its text in the "RESULT" extra.
			String result = data.getStringExtra("RESULT");
			
			// action=7 and action=8 links on the mall server get the user's TGC appended.
			if ((result.contains("action=7") || result.contains("action=8"))
					&& result.startsWith(Constants.SERVER_IP + "/")) {
				result += "&tgc="+DataCache.UserDataCache.get(0).getTGC();
			}
			
			if (result.contains("ploccstore")) {
				Intent giftIntent = new Intent(this, MyPointExchangeActivity.class);
				// The second &-separated segment is passed whole: for "x?a=1&id=5" gift_id becomes
				// "id=5".
				String giftId = result.split("\\&")[1];
				giftIntent.putExtra("gift_id", giftId);
				startActivity(giftIntent);
				
			}else if(result.startsWith(Constants.SERVER_IP + "/mobileWeb/mobile/appRedirect.htm?")){
				scanningCodeInnerResult(result);
			}else if(result.startsWith(Constants.SERVER_IP + "/mobileWeb/mobile/sendCashTicket.htm?")){//手工领取优惠券
				showLoadingDialog("正在获取...");
				// For "...?mall=12&batchNO=ab" this gives mall "12" and batchNO "ab"; a
				// non-numeric mall makes Long.parseLong throw NumberFormatException.
				String mall = result.split("\\?")[1].split("\\&")[0].split("=")[1];
				String batchNO = result.split("\\?")[1].split("\\&")[1].split("=")[1];
				
				JSONObject jsObj=new JSONObject();
				try {
					if(DataCache.UserDataCache.size()>0){
						jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					}
					jsObj.put("mall", Long.parseLong(mall));
					jsObj.put("batchNO", batchNO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				HttpUtil.getCashCoupon(this, jsObj.toString(), getCashCouponHandler);
			} else {
				// Business users scanning an activity link get their shop id appended.
				if (SharePreferenceUtil.getStringValue("userType", this).equals("is_bussiness") && result.contains("activity.htm?")) {
					result = exchangeGroupCoupon(result);
				}
				// Only the mall's own server gets the signed user parameter.
				if(result.contains("action") && result.startsWith(Constants.SERVER_IP + "/")){//提交商户后台
					dismissLoadingDialog();
					// Ensures a separator before the param pair.
					if (!result.endsWith("&")) {
						result += "&";
					}
					// The signature is an MD5 of userId|mac|constant; the param sent is
					// userId|mac|signature, 3DES-encoded and then URL-encoded.
					String sign = MD5Utils.getMd5Str(pref.getString("userId", "") + "|" + getLocalMacAddress() + "|" + "SIGN_SALT_PLACEHOLDER");
					String plainParam = pref.getString("userId", "") + "|" + getLocalMacAddress() + "|" + sign;
					try {
						String encodedParam = Des3Utility.encode("DES3_KEY_PLACEHOLDER_24B",plainParam);
						
						Intent intent = new Intent(TTPersonCenterNew.this, ScanningResultActivity.class);
						intent.putExtra("url",result+"param="+URLEncoder.encode(encodedParam,"utf-8"));
						startActivity(intent);
					} catch (Exception e) {
						// If encoding fails, the stack trace is printed and no screen opens.
						e.printStackTrace();
					}
					
				}else{//未知格式
					// Any other scanned text opens a screen that displays the raw string.
					Intent intent = new Intent(TTPersonCenterNew.this, ScanningStringResultActivity.class);
					intent.putExtra("url", result);
					startActivity(intent);
				}
				
			}
		}

}
	
	Handler getCashCouponHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String tips = (String)msg.obj;
			switch (msg.what) {
			// What 11 shows a fixed success toast; 1 and 2 show the message carried in obj.
			case 11:
				showCustomToast("领取成功");
				break;
				
			case 1:
			case 2:
				showCustomToast(tips);
				break;
				
			default:
				break;
			}

		}
	};
	
	private void scanningCodeInnerResult(String mScanResult){
		HashMap<String, String> mParamMap = new HashMap<String, String>();
		String[] mParamData = mScanResult.split("\\?");
		// Splits the query into a key/value map; a pair without "=" throws
		// ArrayIndexOutOfBoundsException, and anything after a second "=" is dropped.
		String[] mParamArray = mParamData[1].split("\\&");
		for(int i = 0; i < mParamArray.length; i++){
			mParamMap.put(mParamArray[i].split("=")[0], mParamArray[i].split("=")[1]);
		}
		
		Intent mIntent = null;
		Bundle bundle = new Bundle();
		// For "...?type=2&content=88" this opens ItemDetailActivity with itemId 88; a missing type
		// makes Integer.parseInt throw NumberFormatException.
		switch (Integer.parseInt(mParamMap.get("type"))) {			
		case 1:
			if(Constants.mallId == Integer.parseInt(mParamMap.get("mall"))){//当前项目中
				return ;
			}else{
				// A different mall becomes current, is persisted and is flagged through
				// Constants.isMallChanged; no screen opens.
				Constants.mallId = Integer.parseInt(mParamMap.get("mall"));
				setMallIdToPref(Constants.mallId);
				Constants.isMallChanged = true;
				return ;
			}

		case 2:
			mIntent = new Intent(TTPersonCenterNew.this, ItemDetailActivity.class);
			bundle.putLong("itemId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			
			break;
			
		case 3:
			mIntent = new Intent(TTPersonCenterNew.this, GrouponDetailActivity.class);
			bundle.putLong("groupId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			
			break;
			
		case 4:
			mIntent = new Intent(TTPersonCenterNew.this, ActivityDetailActivity.class);
			mIntent.putExtra("activityId", Long.parseLong(mParamMap.get("content")));
			
			break;
		case 5:
			mIntent = new Intent(TTPersonCenterNew.this, ShopDetailActivityNew.class);
			bundle.putLong("shopId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			
			break;
		case 6:
			// Type 6 needs a login, so users not in the cache go to the login screen instead.
			if(DataCache.UserDataCache.isEmpty()){  //未登录
				mIntent = new Intent(TTPersonCenterNew.this, LoginActivityNew2.class);
			}else{									//登录
				mIntent = new Intent(TTPersonCenterNew.this, AskActivity.class);
			}
			
			break;
		}
		// unknown types have nothing to open
		if (mIntent != null) {
			startActivity(mIntent);
		}
	}
	
	private String exchangeGroupCoupon(String code){
		// The shop id stored in SharePreferenceUtil is appended as a "shop" parameter.
		return code + "&shop=" + SharePreferenceUtil.getStringValue("userShopId", this);
	}
	
	private RelativeLayout rlPersonInfo;
	
	private class TitleView extends RelativeLayout{
		
		public TitleView(Context context) {
			super(context);
			// Inflates into the view itself, so findViewById on the instance reaches the layout's
			// children.
			inflate(context, R.layout.person_center_titleview, this);
		}
	}
	
	private class HeadView extends RelativeLayout{
		
		public HeadView(Context context) {
			super(context);
			inflate(context, R.layout.person_center_headview, this);
		}
	}
	
	private void setMallIdToPref(int mallId) {
		// Updates Constants.mallId and stores it under "mall" in account_info; commit writes
		// synchronously.
		Constants.mallId = mallId;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("mall", mallId);
		editor.commit();
	}
	
	/**
	 * 获取本机的mac地址。
	 * 
	 * @return
	 */
	private String getLocalMacAddress() {
		// Reads the MAC from the current Wi-Fi connection info each call, also storing it in
		// Constants.mac.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Constants.mac = info.getMacAddress();
		return info.getMacAddress();
	}
}
