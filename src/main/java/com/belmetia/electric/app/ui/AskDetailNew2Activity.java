/*
 * Runs one group's chat screen. It loads message history over HTTP, takes live messages from the
 * shared ChatWebSocket, and sends text, emoji codes and photos. Every message is a string map in
 * mChatList, and AskMessageAdapter renders each one using its "typu" value, which getMessageType
 * sets. History goes from getData through parserChatList into AskDataCache.chatDataCache under
 * groupId, and updateView then prepends it to mChatList. A photo is resized and saved, then
 * sendImage adds a pending row and UploadImageToServer uploads it on a worker thread;
 * mUploadPhotoHandler updates that row on the main thread and sends an "img" socket message.
 * initWebSocket builds the listener in onCreate, onResume registers it, and onDestroy removes it
 * and disconnects.
 */
package com.belmetia.electric.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonArray;
import com.belmetia.electric.app.ElectricApp;
import com.belmetia.electric.app.R;
import com.belmetia.electric.app.adapter.EmojiGridViewAdapter;
import com.belmetia.electric.app.adapter.EmojiViewPagerAdapter;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.config.EmojiConstants;
import com.belmetia.electric.app.entity.GroupEntity;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.ChatWebSocket;
import com.belmetia.electric.app.utils.CommonUtils;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.ImageTool;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.JSONParser;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.utils.PostUtils;
import com.belmetia.electric.app.utils.QuicklyGoodsBimp;
import com.belmetia.electric.app.utils.SendMsgBimp;
import com.belmetia.electric.app.widget.MonitorSizeRelativeLayout;
import com.belmetia.electric.app.widget.MonitorSizeRelativeLayout.OnResizeListener;
import com.belmetia.electric.app.widget.SelectDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every clickable view that initView registers with this activity:
 * header buttons, bottom-panel tiles, send, face toggle and the tips close icon.
 */
public class AskDetailNew2Activity extends BaseActivity implements OnClickListener{
    
    /**
     * Request codes for startActivityForResult, read by onActivityResult. REPLAY and ASK below are
     * request codes too, with the values 1 and 2.
     */
    private static final int SELECT_ITEM =4001;
    private static final int QUICKLY_ADD = 4002;
    private static final int SELECT_MAX = 1;
    
    private String entryAtName;

    /**
     * Read from the "flag" extra, or -1 when that extra is missing. It is only forwarded to
     * EditGroupActivity.
     */
    private int flag;

    private ImageView ivQuickask;
    
    private static final int PICK_DATA = 3024;
    private static final int CAMERA_WITH_DATA = 3023;
    
    private RequestQueue requestQueue;
    private Context mContext;
    private ImageView ivSelect;
    private ImageView ivAdd;
    private ImageView ivCamera;
    private ImageView ivReplay;
    private Button mBtnEditChat;
    private RelativeLayout mLinearSelect;
    private RelativeLayout mLinearReplay;
    private RelativeLayout mLinearCamera;
    private RelativeLayout mLinearQuickAdd;
    private RelativeLayout mLinearQuickAsk;
    private TextView mTxtTips;
    private TextView mTxtTitle;
    
    private EditText etSend;
    private RelativeLayout mImgBack;
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private ChatWebSocket.OnTextMessageListener messageListener;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private PopupWindow window;
    private Animation animItme;
    private RelativeLayout mRelaFloat;
    private TextView mTxtFloatAt;
    private ImageView mImgDeleteFloat;
    
    /**
     * Set to a fixed string in onCreate. onResume shows it as the header text, and it is passed as
     * "groupName" to the group settings screen.
     */
    private String title = "";
    private int times = 0;
    /**
     * Full output path of the most recent camera capture, built in photo(). The camera branch of
     * onActivityResult reads it back after the capture returns.
     */
    private String path = "";
    private String filePath = null;
    private boolean isFristIn = true;
    
    private static final int REPLAY = 1;// 快速回复标记
    private static final int ASK = 2;// 快速提问标记
    private LayoutInflater mInflater;



	private AskMessageAdapter askAdapter;
    private RelativeLayout rlTips;
    private ImageView closeTips;
    private String fromActivity = "";

    private String groupId;
    private String userId;
    private String mallId;
    
    private Button btnSend;
    private Button btnFace;
    
    /**
     * True while the face button shows the face icon and the emoji panel has zero height. Every
     * path that collapses the panel resets it to true, and only the btn_face click sets it to
     * false.
     */
    private boolean isFace = true;
    /**
     * Index of the emoji page currently shown. EmojiIndicatorAdapter compares each dot's position
     * against it to pick the pressed or the normal drawable.
     */
    private int mEmojiPageIndex = 0;
    /**
     * Emoji codes, split into pages of eight by initEmoji. The selected code is sent as plain
     * message text, and rows are drawn as an image when their whole content is a key of
     * EmojiConstants.EmojiMap. Keep the length a multiple of 8: initEmoji rounds the page count
     * up, but the indicator divides down, so 20 codes would give 3 pages and only 2 dots.
     */
    private String mEmojiArray[] = { "[xfdfj1]", "[xfdfj2]", "[xfdfj3]",
            "[xfdfj4]", "[xfdfj5]", "[xfdfj6]", "[xfdfj7]",
            "[xfdfj8]",
            "[xfdfj9]", "[xfdfj10]", "[xfdfj11]", "[xfdfj12]", "[xfdfj13]",
            "[xfdfj14]", "[xfdfj15]",
            "[xfdfj16]",
            "[xfdfj17]", "[xfdfj18]", "[xfdfj19]", "[xfdfj20]", "[xfdfj21]",
            "[xfdfj22]", "[xfdfj23]",
            "[xfdfj24]",
            "[xfdfj25]", "[xfdfj26]", "[xfdfj27]", "[xfdfj28]", "[xfdfj29]",
            "[xfdfj30]", "[transpatent_img]", "[transpatent_img]",
            "[bs1]",
            "[bs2]",
            "[bs3]", "[bs4]", "[bs5]", "[bs6]", "[bs7]", "[bs8]", "[bs9]",
            "[bs10]", "[bs11]", "[bs12]", "[bs13]", "[bs14]", "[bs15]",
            "[transpatent_img]", "[fxl1]", "[fxl2]", "[fxl3]", "[fxl4]",
            "[fxl5]",
            "[fxl6]", "[fxl7]", "[fxl8]", "[fxl9]", "[fxl10]", "[fxl11]",
            "[fxl12]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]", "[xsn1]", "[xsn2]", "[xsn3]", "[xsn4]",
            "[xsn5]",
            "[xsn6]", "[xsn7]", "[xsn8]", "[xsn9]", "[xsn10]", "[xsn11]",
            "[xsn12]",
            "[xsn13]", "[xsn14]",
            "[transpatent_img]", "[transpatent_img]", "[lyy1]", "[lyy2]",
            "[lyy3]",
            "[lyy4]", "[lyy5]", "[lyy6]", "[lyy7]", "[lyy8]", "[lyy9]",
            "[lyy10]",
            "[lyy11]", "[lyy12]", "[lyy13]", "[lyy14]",
            "[transpatent_img]", "[transpatent_img]", "[kwy1]", "[kwy2]",
            "[kwy3]",
            "[kwy4]", "[kwy5]", "[kwy6]", "[kwy7]", "[kwy8]", "[kwy9]",
            "[kwy10]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]",
            "[transpatent_img]", "[transpatent_img]", "[czj1]",
            "[czj2]", "[czj3]", "[czj4]", "[czj5]", "[czj6]",
            "[czj7]", "[czj8]", "[czj9]",
            "[czj10]", "[czj11]", "[czj12]",
            "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]", "[transpatent_img]" };
    /**
     * True for the first load, which replaces the list and asks for history with frt "0". A
     * pull-down sets it to false, so the next request asks for messages older than the first row
     * and updateView prepends them instead of clearing.
     */
    private boolean isRefresh = true;
    /**
     * Rows shared by the adapter, the socket listener, the send paths and the upload handler. Each
     * row has content, type, from and send, plus typu once classified. Image rows also carry
     * state, success and showProgress, and whether these are null or not decides what the row
     * shows. onDestroy sets this field to null, so nothing may touch it after that.
     */
    private ArrayList<Map<String, String>> mChatList = new ArrayList<Map<String, String>>();
    private RelativeLayout mRlEmoji;
    private ViewPager mVpEmoji;
    private List<GridView> mLvEmojiPage;
    private EmojiViewPagerAdapter mEmojiVpa;
    private GridView mEmojiPageIndicator;
    private EmojiIndicatorAdapter mIndicatorAdapter;
    private LinearLayout mLlAskBtmBg;
    private LinearLayout mLlBottom;
    private boolean isDoAnim = false;
    
    private boolean isInputShow = false;
    private GroupEntity ge;
    private int screenWidth;

    /**
     * Socket read timeout in milliseconds for the image upload request.
     */
    private static final int DEFAULT_TIME_OUT = 15000;
    // 查询任务的执行时间
    private static long TIME_OUT_IN_SECONDS = 10;
    
    private MonitorSizeRelativeLayout rootView;
    
    /**
     * Set to false by the face button and back to true by touching the input. The resize listener
     * only restores the bottom panel while it is true, so the layout growth caused by hiding the
     * keyboard to open emojis does not collapse them again.
     */
    private boolean isChange = true;

    private static final String TYPE = "sendPick";
    private ImageView ivBackHome;
    private int result = 1;
    public static boolean isDetailGetMessage = true;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_detail_new2);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels. It is used only to size the emoji page indicator to half the
        // screen.
        screenWidth = wm.getDefaultDisplay().getWidth();
        
        requestQueue = Volley.newRequestQueue(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = this;
        SharedPreferences sp = getSharedPreferences("account_info", MODE_PRIVATE); 
        // The stored int "mall" turned into a string, giving "-1" when it is absent. The same
        // value is sent as projectId in history requests and used to filter incoming socket
        // messages.
        mallId = sp.getInt("mall", -1) + "";
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        // groupId is the key for this conversation in AskDataCache.chatDataCache and is passed on
        // to the group settings screen.
        groupId = intent.getExtras().getString("groupId");
        title = "问一问";
        flag = intent.getIntExtra("flag", -1);
        entryAtName = intent.getStringExtra("entryAtName");
        ge = (GroupEntity) intent.getSerializableExtra("targetGroup");

        mVpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
        mIndicatorAdapter = new EmojiIndicatorAdapter();
        // Keeps mEmojiPageIndex equal to the visible page and redraws the dots so the highlighted
        // one follows swipes.
        mVpEmoji.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                mEmojiPageIndex = position;
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Must run before the pager adapter is created, because it builds mLvEmojiPage, the list
        // of page grids that the adapter receives.
        initEmoji();
        mEmojiVpa = new EmojiViewPagerAdapter(this, mLvEmojiPage);
        mVpEmoji.setAdapter(mEmojiVpa);
        mEmojiPageIndicator = (GridView) findViewById(R.id.gv_emoji_indicator);
        mEmojiPageIndicator.setAdapter(mIndicatorAdapter);
        mEmojiPageIndicator.setGravity(Gravity.CENTER);
        // One column per dot, so all indicator dots sit in a single row.
        mEmojiPageIndicator.setNumColumns(mEmojiArray.length / 8);
        mEmojiPageIndicator.getLayoutParams().width = screenWidth / 2;
        mRlEmoji = (RelativeLayout) findViewById(R.id.rl_emoji);
        mLlAskBtmBg = (LinearLayout) findViewById(R.id.ll_bottom_bg);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_ask_bottom);
        
        userId = SharePreferenceUtil.getStringValue("userId",
                this);
        
        // Must come before the customer check below and the list setup, since those use
        // mLinearSelect, mLinearReplay, mLinearQuickAsk and mListView, which initView assigns.
        initView();
        
        // Only creates the listener and starts the socket. The listener is attached in onResume.
        initWebSocket();
        // Customers lose the item-selection and quick-reply tiles. Every other user loses the
        // quick-ask tile.
        if(Constants.isCustomer){
        	mLinearSelect.setVisibility(View.GONE);
        	mLinearReplay.setVisibility(View.GONE);
        }else{
        	mLinearQuickAsk.setVisibility(View.GONE);
        }
        askAdapter = new AskMessageAdapter();
        // Touching the message list hides the keyboard, closes the emoji panel and brings back the
        // 90-unit bottom panel. Returning false lets the list still scroll and handle item clicks.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideImm(v);
                mRlEmoji.getLayoutParams().height = 0;
                btnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_face));
                isFace = true;
                mLlAskBtmBg.setVisibility(View.VISIBLE);
                mLlBottom.getLayoutParams().height = CommonUtils.px(
                        AskDetailNew2Activity.this, 90);
                return false;
            }
        });
        mListView.setAdapter(askAdapter);
        mListView.setSelection(mListView.getBottom());
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
        getData();
        // Jumps to the end again 500 ms later, after layout and possibly after the history
        // response has filled the list.
        setToBottomHandler.sendEmptyMessageDelayed(0, 500);
    }
    
    /**
     * Starts the shared socket and builds the listener. The listener is not registered here, so
     * messages reach this screen only after onResume.
     */
    public void initWebSocket(){
    	ChatWebSocket.getInstance().wsStart();
    	
    	messageListener = new ChatWebSocket.OnTextMessageListener(){
    		@Override
    		public void onTextMessage(String msg){
    			Log.i("chatwebSocket", ">>>>>"+msg);
    			try {
    				JSONObject jsObject = new JSONObject(msg);
    				// A message is kept only when its projectId equals mallId, its sender is not
    				// this user, and its content is non-empty. Own messages are skipped because
    				// the send paths already added them locally. A missing key makes getString
    				// throw, and the catch below drops that message.
    				if(jsObject.getString("projectId").equals(mallId)&&!jsObject.getString("from").equals(userId)&&!jsObject.getString("content").equals("")){
    					// Re-parses the JSON through parseJSON2Map so the row gets its typu and
    					// image flags like history rows do.
    					mChatList.add(parseJSON2Map(jsObject.toString()));
    					mTxtTips.setVisibility(View.GONE);
    					askAdapter.notifyDataSetChanged();
    		            mListView.setSelection(mListView.getBottom());
    				}
    	        } catch (JSONException e) {
    	            e.printStackTrace();
    	        }
    			
            }
		 };
    }
    
    /**
     * Does nothing when either the input manager or the view is null, so callers may pass any
     * view.
     */
    private void hideImm(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                     InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Used once from onCreate with a 500 ms delay to scroll the list to its end after the first
     * layout.
     */
    private Handler setToBottomHandler = new Handler(){
        public void handleMessage(Message msg) {
            mListView.setSelection(mListView.getBottom());
        };
    };
    
    /**
     * Binds every widget, registers this activity as click listener, and installs the list, input,
     * pull-to-refresh and resize listeners that together control the emoji panel and the bottom
     * panel.
     */
    private void initView() {
        mLinearCamera = (RelativeLayout) findViewById(R.id.linear_camera);
        mLinearCamera.setOnClickListener(this);
        mLinearSelect = (RelativeLayout) findViewById(R.id.linear_select);
        mLinearSelect.setOnClickListener(this);
        mLinearQuickAdd = (RelativeLayout) findViewById(R.id.linear_quickadd);
        mLinearQuickAdd.setOnClickListener(this);
        mLinearQuickAsk = (RelativeLayout) findViewById(R.id.linear_quickask);
        mLinearQuickAsk.setOnClickListener(this);
        mLinearReplay = (RelativeLayout) findViewById(R.id.linear_replay);
        mLinearReplay.setOnClickListener(this);
        ivCamera = (ImageView)findViewById(R.id.iv_camera);
        mImgBack = (RelativeLayout) findViewById(R.id.img_back_askdetailactivity);
        mImgBack.setOnClickListener(this);
        ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
        ivBackHome.setOnClickListener(this);
        ivBackHome.setVisibility(View.GONE);

        window = new PopupWindow();
       
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        ivAdd = (ImageView) findViewById(R.id.iv_quickadd);
        ivQuickask = (ImageView) findViewById(R.id.iv_quickask);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        
        mBtnEditChat = (Button) findViewById(R.id.btn_edit_chat);
        mBtnEditChat.setOnClickListener(this);
        mTxtTips = (TextView) findViewById(R.id.txt_tips);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_ask);
        etSend = (EditText) findViewById(R.id.et_send);
        etSend.setOnClickListener(this);
        rlTips = (RelativeLayout) findViewById(R.id.rl_text_tips);
        closeTips = (ImageView) findViewById(R.id.close_tip_askdetail);
        closeTips.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnFace = (Button) findViewById(R.id.btn_face);
        btnFace.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_ask_detail);
        // Only pull-down is enabled. It loads older history, while new messages arrive over the
        // socket.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        // With TRANSCRIPT_MODE_NORMAL the list follows new rows only when it is already scrolled
        // to the end.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView
                .setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                    long arg3) {
            	AskDetailNew2Activity.this.index = index;
                Map<String, String> map = mChatList.get(index);
                //如果是评价  就跳转到相应的评价页！！！
                if (map.get("type").equals("evaluate")) {
                    // Keeps the text between "messageId=" and the next double quote. For example,
                    // content a href="x?messageId=abc" with closing quote gives "abc". If the
                    // pattern does not match, replaceAll returns the whole content unchanged, and
                    // that is sent as the id.
                    String messageId =  map.get("content").replaceAll(".+messageId=([^\"]+).+", "$1");
                    // The row's "from" value is passed on as the assistant id used by the
                    // assessment screen.
                    queryMessageAssess(messageId,map.get("from"));
				}
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int index, long arg3) {
                // Long press opens the delete/resend dialog for the pressed row.
                editCarHostItem(mChatList.get(index));
                return false;
            }
        });

        etSend.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Moves the list to its last row before the keyboard opens, so the newest message
                // stays in view.
                if (mChatList.size() != 0) {
                    mListView.setSelection(mListView.getBottom());
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                }
                // Re-enables the resize listener and collapses both the bottom panel and the emoji
                // panel, so only the keyboard occupies the lower area. Returning false lets the
                // EditText still take focus.
                isChange = true;
                mLlBottom.getLayoutParams().height = 0;
                mLlAskBtmBg.setVisibility(View.GONE);
                mRlEmoji.getLayoutParams().height = 0;
                btnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_face));
                isFace = true;
                return false;
            }
        });

        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                // Switches getHistoryParam to the oldest row's time and updateView to prepending,
                // then requests the older page.
                isRefresh = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
            }
        });
        mRelaFloat = (RelativeLayout) findViewById(R.id.rela_float);
        mRelaFloat.setVisibility(View.GONE);
        mTxtFloatAt = (TextView) findViewById(R.id.txt_float_at);
        mImgDeleteFloat = (ImageView) findViewById(R.id.img_delete_float);
        rootView = (MonitorSizeRelativeLayout) findViewById(R.id.root_view);
        rootView.setOnResizeListener(new OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A growth of more than 100 px means the keyboard went away, for example a height
                // going from 900 to 1400. The bottom panel is then restored, unless the face
                // button caused the change (isChange false).
                if (h > 100 + oldh&&isChange) {
                    mRlEmoji.getLayoutParams().height = 0;
                    btnFace.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_face));
                    isFace = true;
                    mLlAskBtmBg.setVisibility(View.VISIBLE);
                    mLlBottom.getLayoutParams().height = CommonUtils.px(
                            AskDetailNew2Activity.this, 90);
                }

            }
        });
    }
    private int index = 0;
    private int i = 0;
	/**
	 * The JSON from getQueryMessageParam is appended directly after the base URL. A code 0 reply
	 * with isAssessment "Y" shows a toast, any other code-0 reply opens AssessActivity with both
	 * ids, and a non-zero code does nothing.
	 */
	public void queryMessageAssess(final String messageId,final String assistantId) {
        StringBuilder sBuilder = new StringBuilder(Constants.QUERY_MESSAGE_ASSESS_URL);
        sBuilder.append(getQueryMessageParam(messageId));
        PostUtils.httpPostRequest(sBuilder.toString(), null,
                new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						try {
							if (obj != null && obj.getInt("code") == 0) {
								if (obj.getJSONObject("data").getString("isAssessment").equals("Y")) {
									 Toast.makeText(AskDetailNew2Activity.this, "感谢您，已经做过评价了！", Toast.LENGTH_LONG).show();
								} else {
									Intent intent = new Intent(AskDetailNew2Activity.this, AssessActivity.class);
									intent.putExtra("assistantId", assistantId);
									intent.putExtra("messageId", messageId);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                }, AskDetailNew2Activity.this);
    }
	
	/**
	 * Reads the token from DataCache.UserDataCache.get(0) without a size check, so it requires a
	 * cached user at index 0.
	 */
	public String getQueryMessageParam(String messageId) {
	    JSONObject jsObject = new JSONObject();
	        try {
	        	jsObject.put("messageId", messageId);
				jsObject.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    return jsObject.toString();
	}

    /**
     * Offers delete for every row, and resend only when the row has a non-null "success", which
     * mUploadPhotoHandler sets on failed uploads.
     */
    private void editCarHostItem(final Map<String, String> map) {
        final ArrayList<String> editStrings = new ArrayList<String>();
        String success = map.get("success");
        editStrings.add("删除消息");
        if (success!=null) {
            editStrings.add("重发消息");
        }
        String title = "消息操作";

        SelectDialog dialog = new SelectDialog(this, editStrings, title,
                R.style.dialog) {

            @Override
            public void itemClick(String item) {
                if (item.equals("删除消息")) {
                    // remove(Object) compares maps with equals, so the first row whose contents
                    // equal this one is removed.
                    mChatList.remove(map);
                    askAdapter.notifyDataSetChanged();
                }else if(item.equals("重发消息")){
                	// Resend only clears the two flags and redraws: the row shows the spinner
                	// again and its failure tips disappear.
                	map.put("success", null);
                	map.put("showProgress",null);
                	askAdapter.notifyDataSetChanged();
                }
            }
        };
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Hides the keyboard for the focused view and sets isInputShow. getCurrentFocus() must not be
     * null here.
     */
    public void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        isInputShow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTxtTitle.setText(title);
        try {
        	// Attaches the listener created in onCreate. Any exception from the socket call is
        	// swallowed.
        	ChatWebSocket.getInstance().addTextMessageListener(messageListener);
        }catch(Exception e){
        	
        }
    }

    /**
     * The URL is the history endpoint with the JSON parameters appended. Every response ends the
     * pull-down state. On success the rows are parsed into the cache and the list is updated; on
     * failure the server's msg is toasted. JSON errors are only logged.
     */
    private void getData() {
        String param = getHistoryParam();
        StringBuilder sBuilder = new StringBuilder(
                Constants.QUERY_ASK_HISTORY_DATA_URL);
        sBuilder.append(param);
        PostUtils.httpPostRequest(sBuilder.toString(), null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Runs before the null check, so the loading dialog and refresh state are
                        // cleared even for a null response.
                        dismissLoadingDialog();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        if (obj != null) {
                            try {
                                if (obj.getBoolean("success")) {
                                    parserChatList(obj);
                                    updateView();
                                } else {
                                    Toast.makeText(AskDetailNew2Activity.this,
                                            obj.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, AskDetailNew2Activity.this);
    }

    /**
     * tid is this user, frt is the time bound of the page, tgc is added only when a user is
     * cached, and projectId is mallId.
     */
    private String getHistoryParam() {
        JSONObject obj = new JSONObject();
        try {
//          "tid": "val", "frt": "val", "tgc": "val", "projectId": "val"
            obj.put("tid", userId);
            // "0" asks for the newest page. Otherwise the first row's "send" value is used, so the
            // server returns the page just before the oldest message shown.
            obj.put("frt", (isRefresh||mChatList.isEmpty())?"0":mChatList.get(0).get("send"));
            if(DataCache.UserDataCache.size()>0){
            	obj.put("tgc", DataCache.UserDataCache.get(0).getTGC());
            }
            obj.put("projectId", mallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Merges the freshly parsed cache list into mChatList: a refresh replaces it, and a pull-down
     * prepends older rows. An empty older page ends pull-down paging.
     */
    private void updateView() {
        if (isRefresh) {
            mChatList.clear();
            mPullListView.setPullRefreshEnabled(true);
        } else {
            // parserChatList always runs first and leaves a list for groupId, so this unguarded
            // get finds one.
            if (AskDataCache.chatDataCache.get(groupId).isEmpty()) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                mPullListView.setPullRefreshEnabled(false);
            }
        }

        if (AskDataCache.chatDataCache.get(groupId) != null
                && !AskDataCache.chatDataCache.get(groupId).isEmpty()) {
            // Inserting the whole page at index 0 keeps its order, putting the older rows above
            // the ones already shown.
            mChatList.addAll(0,AskDataCache.chatDataCache.get(groupId));
            if(mChatList.size() != 0){
            	mTxtTips.setVisibility(View.GONE);
            }
            askAdapter.notifyDataSetChanged();
            // When the user is not at the end, the list is positioned on the last inserted row
            // with a 1 px offset. For example, 20 older rows prepended put position 19 at the top,
            // which keeps the previously shown first row just below it.
            if (mListView.getLastVisiblePosition() != mListView.getCount() - 1) {
                mListView
                        .setSelectionFromTop(
                                AskDataCache.chatDataCache.get(groupId)
                                        .size() - 1, 1);
            }
        }
        // When the last row is visible, the list stays pinned to the end.
        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            mListView.setSelection(mListView.getBottom());
        }
    }

    /**
     * Reuses or creates the cache list for groupId and empties it, so the list holds only this
     * response's page. An empty "data" array leaves it empty, and updateView reads that as no more
     * history.
     */
    private void parserChatList(JSONObject obj) {
        if (AskDataCache.chatDataCache.get(groupId) != null) {
            AskDataCache.chatDataCache.get(groupId).clear();
        } else {
            AskDataCache.chatDataCache.put(groupId,
                    new ArrayList<Map<String, String>>());
        }
        try {
            JSONArray dataAry = obj.getJSONArray("data");
            if (dataAry.length() == 0) {
                return;
            } else {
                // Each row is inserted at index 0, which reverses the server order: data [A, B, C]
                // becomes [C, B, A].
                for (int i = 0; i < dataAry.length(); i++) {
                    JSONObject child = dataAry.getJSONObject(i);
                    AskDataCache.chatDataCache.get(groupId).add(0,
                            parseJSON2Map(child.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };
    
    /**
     * Flattens one JSON object into string values. Arrays are joined with commas, for example
     * ["a","b"] becomes "a,b", and every other value uses toString, so a JSON null becomes "null".
     * Parse errors are logged and the partially filled map is returned.
     */
    public Map<String, String>  parseJSON2Map(String jsonStr){
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            for (Iterator<String> it = json.keys(); it.hasNext();) {
                String key = it.next();
                Object obj = json.get(key);
                // The emptiness test also drops a separator after empty elements: ["", "x"]
                // becomes "x", not ",x".
                if (obj instanceof JSONArray) {
                    String value = "";
                    for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                        if (value.equals("")) {
                            value += ((JSONArray) obj).get(i).toString();
                        } else {
                            value += "," + ((JSONArray) obj).get(i).toString();
                        }
                    }
                    map.put(key, value);
                } else {
                    map.put(key, obj.toString());
                }
            }
            // Rows without a "type" get no typu. The adapter then falls back to getMessageType
            // when it draws them.
            if (map.get("type")!=null) {
                getMessageType(map);
                if(map.get("type").equals("img")){
                    // showProgress "0" hides the spinner for history images. state "0" blocks taps
                    // until Picasso's onSuccess sets state to null.
                    map.put("state", "0");
                    map.put("showProgress", "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    
    // type:text img evaluate
    // typu:0我发送的消息
    // typu:1我接收到的消息
    // typu:2我发送的图片消息
    // typu:3我接收到的图片消息
    // typu:4评价
    private int getMessageType(Map<String, String> map){
        // Writes typu into the map as a side effect and also returns it. "from" is compared with
        // the stored userId. A type other than the three handled here leaves typu absent and
        // returns 0, so the adapter draws that row as a sent text message.
        int type = 0;
        if (map.get("type").equals("text")) {
            if (map.get("from").equals(
                    SharePreferenceUtil.getStringValue("userId", this))) {
                map.put("typu", "0");
                type = 0;
            } else {
                map.put("typu", "1");
                type = 1;
            }
        } else if (map.get("type").equals("img")) {
            if (map.get("from").equals(
                    SharePreferenceUtil.getStringValue("userId", this))) {
                map.put("typu", "2");
                type = 2;
            } else {
                map.put("typu", "3");
                type = 3;
            }
        }else if(map.get("type").equals("evaluate")){
            map.put("typu", "4");
            type = 4;
        }
        return type;
    }

    // 初始化虚拟表情
    private void initEmoji() {
        // Page count is the array length divided by 8, rounded up. Each page is a 4-column grid,
        // so 8 codes fill two rows. Every grid adapter gets its page index and mSendEmojiHandler,
        // which receives the selected code in msg.obj.
        int PageCount = (int) Math.ceil(mEmojiArray.length / 8.0f);
        mLvEmojiPage = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
            GridView gv = new GridView(this);
            gv.setAdapter(new EmojiGridViewAdapter(this, mEmojiArray, i,
                    mSendEmojiHandler));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(4);
            mLvEmojiPage.add(gv);
        }
    }

    /**
     * Draws one dot per emoji page and marks the page in mEmojiPageIndex as pressed.
     */
    class EmojiIndicatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Integer division by 8, matching initEmoji only while the code count is a multiple of
            // 8.
            return mEmojiArray.length / 8;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Recycles row views and keeps the ImageView in a Holder tag, so findViewById runs
            // only when a new view is inflated.
            View v = view;
            Holder holder = null;
            if (v == null) {
                holder = new Holder();
                v = LayoutInflater.from(AskDetailNew2Activity.this).inflate(
                        R.layout.gridview_indicator_item, null);
                holder.btn_gv_item = (ImageView) v
                        .findViewById(R.id.btn_gv_item);
                holder.btn_gv_item.setFocusable(false);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            if (mEmojiPageIndex == position) {
                holder.btn_gv_item
                        .setImageResource(R.drawable.circle_bg_press);
            } else {
                holder.btn_gv_item
                        .setImageResource(R.drawable.circle_bg_nor);
            }
            return v;
        }
    }

    private static class Holder {
        ImageView btn_gv_item;
    }

    /**
     * Removes the listener before disconnecting the shared socket, and empties and nulls
     * mChatList.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatWebSocket.getInstance().removeTextMessageListener(messageListener);
        mChatList.clear();
        mChatList = null;
        ChatWebSocket.getInstance().disconnect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            case R.id.img_back_askdetailactivity://返回
                hideImm(etSend);
                finish();
                break;
            case R.id.btn_edit_chat://聊天设置
                Intent editIntent = new Intent(this, EditGroupActivity.class);
                editIntent.putExtra("groupId", groupId);
                editIntent.putExtra("groupName",title);
                editIntent.putExtra("flag", flag);
                startActivity(editIntent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.btn_face://表情
                // isChange is cleared first, because hiding the keyboard grows the layout and the
                // resize listener would otherwise collapse the emoji panel that is being opened.
                isChange = false;
                mLlBottom.getLayoutParams().height = 0;
                mLlAskBtmBg.setVisibility(View.GONE);
                if (isFace) {
                    btnFace.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_keyboard));
                    isFace = false;
                    hideImm(etSend);
                    // Opens the emoji panel at 216 dp. The other branch collapses it, focuses the
                    // input and asks the input manager to show the keyboard.
                    mRlEmoji.getLayoutParams().height = CommonUtils.dip(
                            AskDetailNew2Activity.this, 216);
                } else {
                    btnFace.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_face));
                    isFace = true;
                    mRlEmoji.getLayoutParams().height = 0;
                    etSend.requestFocus();
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(
                                InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            case R.id.btn_send://发送
            	// Whitespace-only text is not sent.
            	if (!etSend.getText().toString().trim().equals("")) {
            	    // Sends the JSON made by formatMsg. A local row with typu "0" and the current
            	    // time in milliseconds is added next, since the socket listener ignores
            	    // messages from this user.
            	    ChatWebSocket.getInstance().sendTextMessage(formatMsg("text",etSend.getText().toString()));
        		    Map<String,String> msg = new HashMap<String, String>();
        		    msg.put("content", etSend.getText().toString());
        		    msg.put("type", "text");
        		    msg.put("from", userId);
        		    msg.put("group",groupId);
        		    msg.put("device", "android");
        		    msg.put("send", new Date().getTime()+"");
        		    msg.put("typu", "0");
        		    mChatList.add(msg);
        		    isDoAnim = true;
        		    askAdapter.notifyDataSetChanged();
        		    mListView.setSelection(mListView.getBottom());
                    etSend.setText("");
            	}
                break;
            case R.id.linear_select:
            	
            	// Only users whose stored userType is "is_bussiness" can open the item selector.
            	// Its result (SELECT_ITEM) is accepted but does nothing.
            	if(SharePreferenceUtil.getStringValue("userType", this).equals("is_bussiness")){
            		Intent selectIntent = new Intent(this,SelectItemToSendActivity.class);
            		startActivityForResult(selectIntent, SELECT_ITEM);
            	}else{
            		Toast.makeText(this, "抱歉，您无权限做此操作", Toast.LENGTH_SHORT).show();
            	}
            	
                break;
            case R.id.linear_quickadd:
            	
            	Intent intent = new Intent(AskDetailNew2Activity.this,
                        SendMsgBucketPicActivity.class);
                // The picker returns its chosen file paths in SendMsgBimp.drr, and
                // onActivityResult reads them under PICK_DATA.
                startActivityForResult(intent, PICK_DATA);
            	
                break;
            case R.id.linear_camera://拍一拍
            	hideImm(v);
                mRlEmoji.getLayoutParams().height = 0;
                photo();
                break;
            case R.id.linear_quickask:
            	Intent askIntent = new Intent(this,QuicklyAskActivityNew.class);
            	startActivityForResult(askIntent, ASK);
            	break;
            case R.id.linear_replay:
            	Intent replayIntent = new Intent(this,QuicklyReplayActivityNew.class);
                startActivityForResult(replayIntent, REPLAY);
            	break;
            case R.id.close_tip_askdetail:
                rlTips.setVisibility(View.GONE);
                break;
            case R.id.iv_back_home:
                IntentUtil.start_activity(AskDetailNew2Activity.this, HomeActivityNew2.class);
                finish();
                break;
        }
    }
    
    /**
     * Creates the storage folder when needed, then names the capture after the current
     * milliseconds. Passing its Uri as EXTRA_OUTPUT makes the camera write the full image to that
     * file, which onActivityResult later reads through path.
     */
    public void photo() {
        filePath = Environment.getExternalStorageDirectory().toString()
                + "/belmetia";
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        path = filePath + "/" + System.currentTimeMillis() + ".jpg";
        Uri imageUri = Uri.fromFile(new File(path));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Cancelled picks, captures and quick messages leave everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case PICK_DATA:// 多选照片之后的数据
                    // SendMsgBimp.drr holds the picked file paths. Each one is resized, saved as
                    // belmetia/<millis>.jpg on external storage and sent. Both lists are cleared
                    // afterwards so the next pick starts empty.
                    if (!SendMsgBimp.drr.isEmpty()) {
                        for (int i = 0; i < SendMsgBimp.drr.size(); i++) {
                            try {
                                long time = System.currentTimeMillis();
                                Bitmap bitmap = QuicklyGoodsBimp
                                        .revitionImageSize(SendMsgBimp.drr
                                                .get(i));
                                CommonUtils.saveMyBitmap(bitmap, Environment.getExternalStorageDirectory() + "/belmetia/"
                                        + time + ".jpg");
                                String resultPath = Environment.getExternalStorageDirectory() + "/belmetia/" + time
                                        + ".jpg";
                                sendImage(resultPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        SendMsgBimp.drr.clear();
                        SendMsgBimp.bmp.clear();
                    }
                    LogUtil.d("info", "选相册回来");
                    SendMsgBimp.drr.clear();
                    break;
                // Although default sits above the REPLAY and ASK cases, Java still matches those
                // cases by value. Only request codes with no case of their own, here
                // CAMERA_WITH_DATA, reach this branch.
                default:// 拍照
                    if (path != null) {
                        try {
                            long time = System.currentTimeMillis();
                            // The resized capture is saved once, then decoded again, rotated by
                            // the angle QuicklyGoodsBimp.getBitmapDegree reads from the capture,
                            // and saved over the same file. The file sent is therefore the rotated
                            // one.
                            Bitmap bitmap = QuicklyGoodsBimp.revitionImageSize(path);
                            CommonUtils.saveMyBitmap(bitmap,Environment.getExternalStorageDirectory() + "/belmetia/"+ time + ".jpg");
                            bitmap = QuicklyGoodsBimp.revitionImageSize(path);
                            bitmap = QuicklyGoodsBimp.rotateBitmapByDegree(bitmap, QuicklyGoodsBimp.getBitmapDegree(path));//调整照片角度
                            CommonUtils.saveMyBitmap(bitmap,Environment.getExternalStorageDirectory() + "/belmetia/"+ time + ".jpg");
                            String resultPath = Environment.getExternalStorageDirectory() + "/belmetia/" + time
                                    + ".jpg";
                            sendImage(resultPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // A quick reply or quick question only fills the input and puts the cursor at its
                // end. The user still has to press send.
                case REPLAY:
                    // 快速回复消息内容
                    String replayMsg = data.getExtras().getString("sendReplayMsg");
                        if (replayMsg != null) {
                            etSend.setText(replayMsg);
                            etSend.setSelection(replayMsg.length());
                        }
                        break;
                case ASK:
                	String askMsg = data.getExtras().getString("sendAskMsg");
                	if(askMsg != null){
                		etSend.setText(askMsg);
                		etSend.setSelection(askMsg.length());
                	}
                	break;
                // Both results are accepted and ignored.
                case SELECT_ITEM:
                	break;
                case QUICKLY_ADD:
                	break;
            }
        }
    }

    /**
     * Sends the emoji code picked on a page the same way btn_send sends text, and also clears
     * whatever was typed in the input.
     */
    Handler mSendEmojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = (String) msg.obj;
            if ((info != null) && (info.trim().length() != 0)) {
            	
            	ChatWebSocket.getInstance().sendTextMessage(formatMsg("text",info));
    		    Map<String,String> message = new HashMap<String, String>();
    		    message.put("content", info);
    		    message.put("type", "text");
    		    // The sender id is read from preferences through the application object rather
    		    // than from the userId field.
    		    message.put("from", SharePreferenceUtil.getStringValue("userId", ElectricApp.getInstance()));
    		    message.put("group",groupId);
    		    message.put("device", "android");
    		    message.put("send", new Date().getTime()+"");
    		    message.put("typu", "0");
    		    mChatList.add(message);
    		    isDoAnim = true;
    		    askAdapter.notifyDataSetChanged();
    		    mListView.setSelection(mListView.getBottom());
    		    etSend.setText("");
            }

        }
    };

    
    /**
     * Each call starts a new thread and a new HttpClient. The result goes back to the given
     * handler with the row map as obj: 11 means uploaded (picUrl set), 1 means rejected by
     * JSONParser, and 2 means a non-200 status or any exception.
     */
    public void UploadImageToServer(final Map<String, String> map,
    		final Handler mListDataHandler, final String param) {
        new Thread(new Runnable() {
            public void run() {
                HttpPost httpPost = null;
                long requestStratTime = new Date().getTime();
                try {
                	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                	// The whole upload JSON, including the image string, travels as the single
                	// form field "data", UTF-8 encoded.
                	nameValuePair.add(new BasicNameValuePair("data", param));
                	
                	URI uri = URI.create(Constants.UPLOAD_IMG_URL);
                	httpPost = new HttpPost(uri);
                	
                	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,
                			HTTP.UTF_8));
                	httpPost.setHeader("type","APP");
					if (DataCache.UserDataCache.size() > 0) {
						httpPost.setHeader("TGC", DataCache.UserDataCache.get(0).getTGC());
					}
					httpPost.setHeader("mac", Constants.mac);
					httpPost.setHeader("uid", Constants.userId + "");
					httpPost.setHeader("client", "android");
					httpPost.setHeader("version", "3.4.7");
					// The scheme registry is handed to the connection manager before http and
					// https are registered below. It is the same object, so the registrations are
					// in place when execute runs.
					SchemeRegistry schReg = new SchemeRegistry();
					HttpParams httpParams = new BasicHttpParams();
					ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
					HttpClient httpClient = new DefaultHttpClient(conMgr, httpParams);
					HttpProtocolParams.setVersion(httpParams,
							HttpVersion.HTTP_1_1);// 设置提交协议版本

					HttpProtocolParams.setUserAgent(httpParams,
							Constants.user_agent);

					// 12 s to get a pooled connection, 10 s to connect, and DEFAULT_TIME_OUT (15
					// s) between reads.
					ConnManagerParams.setTimeout(httpParams, 12 * 1000);// 设置超时时间
					HttpConnectionParams
							.setConnectionTimeout(httpParams, 10 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams,
							DEFAULT_TIME_OUT);
					ConnManagerParams.setMaxTotalConnections(httpParams, 200);

					ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
					ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
							connPerRoute);

					schReg.register(new Scheme("http", PlainSocketFactory
							.getSocketFactory(), 80));
					schReg.register(new Scheme("https", SSLSocketFactory
							.getSocketFactory(), 443));
					HttpResponse response = httpClient.execute(httpPost);
                	
                	long requestEndTime = new Date().getTime();
                	// Elapsed time in whole seconds, rounded down: 10.9 s gives 10, which does not
                	// exceed TIME_OUT_IN_SECONDS.
                	long timeOfRequest = (requestEndTime - requestStratTime) / 1000;
                	if (response == null
                			&& timeOfRequest > TIME_OUT_IN_SECONDS) {
                		throw new TimeoutException();
                	}
					// Reached only with a non-null response unless the elapsed time stayed at or
					// under the limit.
					int status = response.getStatusLine().getStatusCode();
					if ((status == HttpStatus.SC_OK)) {
						String result = EntityUtils.toString(response
								.getEntity());
						LogUtil.d("HttpUtil", "IMLogin result= " + result);
						// Each upload keeps its own URL in its row, as other uploads also set
						// Constants.currentPicUrl.
						synchronized (JSONParser.class) {
							if (JSONParser.parseUploadImage(result)) {
								map.put("picUrl", Constants.currentPicUrl);
								mListDataHandler.obtainMessage(11, map).sendToTarget();
							} else {
								mListDataHandler.obtainMessage(1, map).sendToTarget();
							}
						}
					} else {
                        if (httpPost != null) {
                        	httpPost.abort();
                        }
                        // Aborts the request and reports failure (what 2), so the row stops its
                        // spinner and shows the failure tips.
                        mListDataHandler.obtainMessage(2, map).sendToTarget();
                    }
                } catch (Exception e) {
                    if (httpPost != null) {
                        httpPost.abort();
                    }
                    e.printStackTrace();
                    mListDataHandler.obtainMessage(2, map).sendToTarget();
                }
            }
        }).start();
    }
    
    /**
     * Adds the image row at once with the local file path as content and all three flags null, so
     * it shows a spinner and no failure tips. It then converts the file with ImageTool.getImageStr
     * and uploads it on a worker thread.
     */
    public void sendImage(String resultPath) {
		Map<String,String> msg = new HashMap<String, String>();
		msg.put("content", resultPath);
		msg.put("type", "img");
		msg.put("from", SharePreferenceUtil.getStringValue("userId", ElectricApp.getInstance()));
		msg.put("group",groupId);
		msg.put("device", "android");
		msg.put("send", new Date().getTime()+"");
		msg.put("typu", "2");
		// null flags mean pending: the adapter shows the progress bar while showProgress is null
		// and shows the tips while success is non-null.
		msg.put("state",null);
		msg.put("success",null);
		msg.put("showProgress",null);
		mChatList.add(msg);
		isDoAnim = true;
		askAdapter.notifyDataSetChanged();
    	mListView.setSelection(mListView.getBottom());
    	// Despite its name, picPath holds the string that ImageTool produced from the file, not a
    	// path.
    	String picPath = ImageTool.getImageStr(resultPath);
    	String params = getUploadPhotoParams(picPath);
    	UploadImageToServer(msg, mUploadPhotoHandler, params);
    }

    /**
     * Created with the activity's fields, so it handles upload results on the main thread. Every
     * outcome hides the row's spinner; success sends the picture over the socket, and failure
     * marks the row for resend.
     */
    Handler mUploadPhotoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			@SuppressWarnings("unchecked")
			Map<String,String> map = (Map<String, String>) msg.obj;
			// Any non-null value hides the progress bar for this row.
			map.put("showProgress", "0");
			switch (msg.what) {
			case 1:
			case 2:
				// A non-null success shows the failure tips and makes the long-press dialog offer
				// resend.
				map.put("success", "0");
				break;
			case 11:
				// Upload accepted: the image is sent on the socket as an "img" message carrying
				// the URL this row's upload got. An empty value sends nothing.
				if(!map.get("picUrl").equals("")){
					ChatWebSocket.getInstance().sendTextMessage(formatMsg("img",map.get("picUrl")));
				}
				break;
			default:
				break;
			}
			askAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Builds the socket payload with content, type and tid (this user). For example, ("text",
	 * "hi") produces those three keys with "hi", "text" and userId. As every send path goes
	 * through here, it also hides the empty-chat tip.
	 */
	private String formatMsg(String contentType,String content){
		mTxtTips.setVisibility(View.GONE);
		JSONObject obj = new JSONObject();
		try {
			obj.put("content", content);
			obj.put("type", contentType);
			obj.put("tid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Fixed image name, 400 by 400 dimensions and partition "USR". The token is added only when a
	 * user is cached.
	 */
	private String getUploadPhotoParams(String photo) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("itemOriginalImage", photo);
			jsonParams.put("imageName", "hehe.jpg");
			jsonParams.put("imageHeight", 400);
			jsonParams.put("imageWidth", 400);
			jsonParams.put("partition", "USR");
			if(DataCache.UserDataCache.size()>0){
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
    
	
    /**
     * 提问与回复消息列表adapter
     */
	class AskMessageAdapter extends BaseAdapter {
		/**
		 * Rows are recycled per view type, so a row only reuses a view from rows with the same
		 * typu. The typu values 0 to 4 all stay below this count of 6.
		 */
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			int  type = 0;
			try{
				// Integer.parseInt throws NumberFormatException for a missing typu as well as for
				// a bad one, so rows without it are classified on the spot.
				type = Integer.parseInt(mChatList.get(position).get("typu"));
			}catch(NumberFormatException e){
				type = getMessageType(mChatList.get(position));
			}
			return type;
		}

		@Override
		public int getCount() {
			return mChatList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mChatList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NewViewHolder mHolder;
			int typu = 0;
			try{
				typu = Integer.parseInt(mChatList.get(position).get("typu"));
			}catch(NumberFormatException e){
				typu = getMessageType(mChatList.get(position));
			}
			// All types share one layout. Each branch below sets the visibility of the areas it
			// uses.
			if (convertView == null) {
				mHolder = new NewViewHolder();
				convertView = mInflater.inflate(R.layout.ask_detail_list_item_layout, null);
				mHolder.mTxtDate = (TextView) convertView.findViewById(R.id.txt_ask_detail_date);
				mHolder.mTxtSystemNotice = (TextView) convertView.findViewById(R.id.txt_system_notice);
				mHolder.mRlComMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_msg_area);
				mHolder.mIvComAvatar = (ImageView) convertView.findViewById(R.id.iv_com_avatar);
				mHolder.mIvComRealCover = (ImageView) convertView.findViewById(R.id.iv_com_avatar_cover);
				mHolder.mIvComAvatarCover = (ImageView) convertView.findViewById(R.id.iv_logo);
				mHolder.mTvComTime = (TextView) convertView.findViewById(R.id.tv_com_time);
				mHolder.mTvComName = (TextView) convertView.findViewById(R.id.tv_com_name);
				mHolder.mRlComTxtMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_txt_msg_area);
				mHolder.mTvComTxtMsgContent = (TextView) convertView.findViewById(R.id.tv_com_txt_msg_content);
				mHolder.mRlComPicMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_img_msg_area);
				mHolder.mIvComPicMsgContent = (ImageView) convertView.findViewById(R.id.iv_com_img_msg_content);
				mHolder.mRlToMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_msg_area);
				mHolder.mIvToAvatar = (ImageView) convertView.findViewById(R.id.iv_to_avatar);
				mHolder.mIvToAvatarCover = (ImageView) convertView.findViewById(R.id.iv_to_avatar_cover);
				mHolder.mTvToTime = (TextView) convertView.findViewById(R.id.tv_to_time);
				mHolder.mTvToName = (TextView) convertView.findViewById(R.id.tv_to_name);
				mHolder.mRlToTxtMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_txt_msg_area);
				mHolder.mTvToTxtMsgContent = (TextView) convertView.findViewById(R.id.tv_to_txt_msg_content);
				mHolder.mRlToPicMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_img_msg_area);
				mHolder.mIvToPicMsgContent = (ImageView) convertView.findViewById(R.id.iv_to_img_msg_content);
				mHolder.mIvToRealCover = (ImageView) convertView.findViewById(R.id.iv_to_avatar_cover);
				mHolder.mToProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_to);
				mHolder.mImgChatFail = (ImageView) convertView.findViewById(R.id.img_chat_fail);
				mHolder.mRlSendTips=(RelativeLayout) convertView.findViewById(R.id.rl_send_tips);
				mHolder.mRlComBg = (RelativeLayout) convertView.findViewById(R.id.iv_com_content);
				mHolder.mRlSendBg = (RelativeLayout) convertView.findViewById(R.id.iv_to_content);
				mHolder.mRlComTxtAeeseeMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_txt_assess_msg_area);
				convertView.setTag(mHolder);
			} else {
				mHolder = (NewViewHolder) convertView.getTag();
			}
			final Map<String, String> itemChat = mChatList.get(position);
			// Every row needs a numeric "send" in milliseconds. A missing or non-numeric value
			// throws here.
			long sTime = Long.parseLong(itemChat.get("send"));
			if(position == 0){
				mHolder.mTxtDate.setVisibility(View.VISIBLE);
				mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
			}else{
				// The date line shows on the first row and whenever a row is 3 hours (10800000 ms)
				// or more from the previous one. A 2-hour gap hides it and a 4-hour gap shows it.
				if(Math.abs(sTime - Long.parseLong(mChatList.get(position-1).get("send")))<10800000){
					mHolder.mTxtDate.setVisibility(View.GONE);
				}else{
					mHolder.mTxtDate.setVisibility(View.VISIBLE);
					mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
				}
			}
			
			mHolder.mTxtSystemNotice.setVisibility(View.GONE);
			// Received text (1), received image (3) and evaluation (4) use the left-hand area. The
			// sent-message tips stay hidden for them.
			if(typu == 1||typu == 3 ||typu == 4){
				mHolder.mRlSendTips.setVisibility(View.GONE);
				mHolder.mRlComMsgArea.setVisibility(View.VISIBLE);
				mHolder.mRlToMsgArea.setVisibility(View.GONE);
				mHolder.mRlComTxtMsgArea.setVisibility(View.GONE);
				mHolder.mRlComPicMsgArea.setVisibility(View.GONE);
				
				// Used when the row has no name or an empty one.
				String  name = "负责人";
				if(itemChat.containsKey("name") && itemChat.get("name") != null && !itemChat.get("name").equals("")){
				    name = itemChat.get("name");
				}
				mHolder.mTvComName.setText(name);
				mHolder.mTvComTime.setVisibility(View.GONE);
				mHolder.mIvComRealCover.setImageResource(R.drawable.home_user_circle);
			    
				// The avatar is set only when the row has a "head" key: the URL loads through
				// Picasso, and a null value shows the default image.
				if(itemChat.containsKey("head")){
				    if(itemChat.get("head") != null) {

                        Picasso.with(mContext)
                                .load(itemChat.get("head"))
                                .placeholder(R.drawable.kefu)
                                .into(mHolder.mIvComAvatar);
                    }else{
                        mHolder.mIvComAvatar.setImageResource(R.drawable.kefu);
                    }
                }

				if(typu == 1){
					mHolder.mRlComTxtMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
					// When the whole content is an emoji code found in EmojiConstants.EmojiMap, an
					// ImageSpan covering the full text shows the bitmap instead. Otherwise
					// received text is parsed as HTML, while sent text below is shown as plain
					// text.
					if(EmojiConstants.EmojiMap.get(itemChat.get("content"))!=null){
						Bitmap bitmap=BitmapFactory.decodeResource(mContext.getResources(), 
								EmojiConstants.EmojiMap.get(itemChat.get("content")));
						ImageSpan imageSpan=new ImageSpan(mContext,bitmap);
						SpannableString spannableString = new SpannableString(itemChat.get("content"));
						spannableString.setSpan(imageSpan, 0, itemChat.get("content").length(),
								android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mHolder.mTvComTxtMsgContent.setText(spannableString);
					}else{
						mHolder.mTvComTxtMsgContent.setText(Html.fromHtml(itemChat.get("content")));					
					}
				}else if(typu == 3){
					mHolder.mRlComPicMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
					// The callbacks store the load result in the row and redraw. state "1" after
					// an error disables tapping; null after success lets a tap open
					// ShowPicActivity.
					Picasso.with(mContext)
				       .load(itemChat.get("content"))
				       .placeholder(R.drawable.morentouxiang)
				       .fit().centerCrop()
				       .into(mHolder.mIvComPicMsgContent , new Callback() {
                           public void onError() {
                               itemChat.put("state", "1");
                               askAdapter.notifyDataSetChanged();
                           }
                           public void onSuccess() {
                        	   itemChat.put("state", null);
                        	   askAdapter.notifyDataSetChanged();
                           }
                 });
					if(itemChat.get("state") != null){
						mHolder.mIvComPicMsgContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}else{
						mHolder.mIvComPicMsgContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startShowPicActivity(itemChat.get("content"));
							}
						});
					}
				}else if(typu == 4){
					// Evaluation rows show only their own area. Tapping one is handled by the
					// list's item click, which checks the assessment status.
					mHolder.mRlComTxtAeeseeMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
					mHolder.mRlComTxtMsgArea.setVisibility(View.GONE);
				}
			}
			// Sent text (0) and sent image (2) use the right-hand area with this user's name and
			// avatar.
			if(typu == 0 || typu == 2){
				mHolder.mRlComMsgArea.setVisibility(View.GONE);
				mHolder.mRlToMsgArea.setVisibility(View.VISIBLE);
				mHolder.mRlToTxtMsgArea.setVisibility(View.GONE);
				mHolder.mRlToPicMsgArea.setVisibility(View.GONE);
				
				// Avatar sources are tried in order: the ChangeUserUtil bitmap, the row's head
				// URL, then Constants.userIcon. A later Picasso load into the same ImageView
				// replaces an earlier one.
				if(ChangeUserUtil.changeUserBitmap != null){
					mHolder.mIvToAvatar.setImageBitmap(ChangeUserUtil.changeUserBitmap);
				}
				if(Constants.nickName != null && !Constants.nickName.equals("")){
					// Names longer than 20 characters are cut to 20 and followed by "...". A
					// 25-character name shows its first 20.
					mHolder.mTvToName.setText(Constants.nickName.length()>20?Constants.nickName.substring(0, 20)+"...":Constants.nickName);
				}
				
				if(itemChat.containsKey("head")){
				    if(itemChat.get("head") != null)
				        Picasso.with(mContext)
			            .load(itemChat.get("head"))
			            .placeholder(R.drawable.pic_56)
			            .into(mHolder.mIvToAvatar);
				}
				
				mHolder.mTvToTime.setVisibility(View.GONE);
				mHolder.mIvToRealCover.setImageResource(R.drawable.home_user_circle);
				if(Constants.userIcon!=null){
					// Skips an empty icon, the literal string "null" and a single space.
					if(!Constants.userIcon.equals("")&&!Constants.userIcon.equals("null")&&!Constants.userIcon.equals(" ")){
					Picasso.with(mContext)
						       .load(Constants.userIcon)
						       .placeholder(R.drawable.pic_56)
						       .into(mHolder.mIvToAvatar);
				}
				}
				
				// The typu 0 branch below sets this text again, possibly as an emoji span.
				mHolder.mTvToTxtMsgContent.setText(itemChat.get("content"));
				if(typu == 0){
					mHolder.mRlToTxtMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
					if(EmojiConstants.EmojiMap.get(itemChat.get("content"))!=null){
						Bitmap bitmap=BitmapFactory.decodeResource(mContext.getResources(), 
								EmojiConstants.EmojiMap.get(itemChat.get("content")));
						ImageSpan imageSpan=new ImageSpan(mContext,bitmap);
						SpannableString spannableString = new SpannableString(itemChat.get("content"));
						spannableString.setSpan(imageSpan, 0, itemChat.get("content").length(),
								android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mHolder.mTvToTxtMsgContent.setText(spannableString);
					}else{
						mHolder.mTvToTxtMsgContent.setText(itemChat.get("content"));					
					}
				}else{
					// Pending image rows have showProgress null, so the spinner is visible. A
					// success value of "0" after a failed upload shows the tips.
					mHolder.mRlSendTips.setVisibility(View.VISIBLE);
					if(itemChat.get("showProgress")!=null){
						mHolder.mToProgressBar.setVisibility(View.GONE);
					}else{
						mHolder.mToProgressBar.setVisibility(View.VISIBLE);
					}
					if(itemChat.get("success")!=null){
						mHolder.mRlSendTips.setVisibility(View.VISIBLE);
					}else{
						mHolder.mRlSendTips.setVisibility(View.GONE);
					}
					mHolder.mRlToPicMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
					// Rows added by sendImage hold a local path in the belmetia folder and are
					// decoded from disk. Any other content is treated as a URL for Picasso.
					if(itemChat.get("content").startsWith(Environment.getExternalStorageDirectory() + "/belmetia/")){
						Bitmap bm = BitmapFactory.decodeFile(itemChat.get("content"));
						mHolder.mIvToPicMsgContent.setImageBitmap(bm);
					}else{
				        Picasso.with(mContext)
				        .load(itemChat.get("content"))
				        .placeholder(R.drawable.pic_56)
				        .fit().centerCrop()
				        .into(mHolder.mIvToPicMsgContent , new Callback() {
	                    @Override
	                    public void onSuccess() {
	                        itemChat.put("state", null);
	                        askAdapter.notifyDataSetChanged();
	                      }  
	                   @Override  
	                   public void onError() { 
	                	   itemChat.put("state", "1");
	                       askAdapter.notifyDataSetChanged(); 
	                   }  
	                   });
					}
					// Same rule as received images: a failed or pending load leaves the tap with
					// no effect.
					if(itemChat.get("state") != null){
						mHolder.mIvToPicMsgContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
					}else{
						mHolder.mIvToPicMsgContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startShowPicActivity(itemChat.get("content"));
							}
						});
					}
				}
			}
			return convertView;
		}

        /**
         * Opens ItemPicViewPagerActivity with a one-item URL list and "index" "0", so the viewer
         * starts on that picture.
         */
        protected void startPicActivity(String content) {
        	ArrayList<String> urlList = new ArrayList<String>();
        	urlList.add(content);
            Intent intent = new Intent(mContext, ItemPicViewPagerActivity.class);
            intent.putStringArrayListExtra("urlList", urlList);
            intent.putExtra("index", "0");
            mContext.startActivity(intent);
        }
        
        /**
         * Opens SimpleImageCheckActivity with the content string as "data".
         */
        protected void startLocalPicActivity(String content) {
            Intent intent = new Intent(mContext, SimpleImageCheckActivity.class);
            intent.putExtra("data", content);
            mContext.startActivity(intent);
        }
        
        /**
         * Passes the row content, a URL or a local file path, to ShowPicActivity as "picUrl".
         */
        protected void startShowPicActivity(String content){
            Intent mIntent = new Intent(mContext, ShowPicActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("picUrl", content);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
        
        /**
         * Holds the views of one inflated row so recycled views skip repeated findViewById
         * lookups. Com fields belong to the received side and To fields to the sent side.
         */
        class NewViewHolder {
    		public RelativeLayout mRlComMsgArea;
    		public ImageView mIvComAvatar;
    		public ImageView mIvComRealCover;
    		public ImageView mIvComAvatarCover;
    		public TextView mTvComTime;
    		public TextView mTvComName;
    		public RelativeLayout mRlComTxtMsgArea;
    		public TextView mTvComTxtMsgContent;
    		public RelativeLayout mRlComPicMsgArea;
    		public ImageView mIvComPicMsgContent;
    		public RelativeLayout mRlToMsgArea;
    		public ImageView mIvToAvatar;
    		public ImageView mIvToAvatarCover;
    		public TextView mTvToTime;
    		public TextView mTvToName;
    		public RelativeLayout mRlToTxtMsgArea;
    		public TextView mTvToTxtMsgContent;
    		public RelativeLayout mRlToPicMsgArea;
    		public ImageView mIvToPicMsgContent;
    		public ImageView mIvToRealCover;
    		public ProgressBar mToProgressBar;
    		public ImageView mImgChatFail;
    		public RelativeLayout mRlSendTips;
    		public TextView mTxtDate;
    		public TextView mTxtSystemNotice;
    		public  RelativeLayout mRlComBg;
    		public  RelativeLayout mRlSendBg;
    		public RelativeLayout mRlComTxtAeeseeMsgArea;
    	}
	}

}
