/*
 * Shows a points-centre screen: a profile header, shortcut rows to other screens, the user's
 * points balance and one flat list of exchangeable gifts built from three server-filled caches.
 * onCreate resets the static isExchange flag and MyScore, then initView wires the header and calls
 * initSingleExchangeList, which binds TTSingleExchangeAdapter to the shared entities list and
 * sends the first page request. Server replies arrive on ServerConnectionHandler instances, where
 * what 11 means success and 1 or 2 carry a message string to toast. On success the single-list
 * handler runs updateViewSingle, which merges the lottery, premium and direct caches in that
 * order. onResume refetches the balance, and reloads page 1 when isExchange is true.
 * onActivityResult routes a scanned code by its URL shape to a detail screen, a cash-coupon
 * request, or a web screen, adding an encrypted user parameter for the mall's own server.
 */
package com.belmetia.electric.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.adapter.PersonCenterExpandListAdapter;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.PersonCenterGroupEntity;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.Des3Utility;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.MD5Utils;
import com.belmetia.electric.app.widget.CircleImageNew;
import com.belmetia.electric.app.widget.RoundImage;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPersonCenterNew2 extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when the scanner is started, but onActivityResult dispatches on resultCode
     * and the scanned text and never checks requestCode.
     */
    public static final int TO_SCAN = 99;

    /**
     * Public and static, so it can be set from outside this instance. onResume consumes it by
     * setting it back to false and reloading page 1, and onCreate clears it for each new instance.
     */
    public static boolean isExchange = false;
    /**
     * Last balance reported by mMyPointHandler through msg.arg1. Because onCreate resets it, it
     * reads 0 until the first balance reply arrives.
     */
    public static int MyScore = 0;

    private LinearLayout llTitleBar;
    private ImageView ivReturn, ivScan;
    private RelativeLayout rlPersonInfo, rlMyLife, rlRedeem, rlFollowShop;
    private CircleImageNew ivUserPhoto = null;
    private TextView tvUserName, tvRedeem, btnGoods, tvNoData;
    // 主要数据源
    private List<PersonCenterGroupEntity> extGroupEntities = new ArrayList<PersonCenterGroupEntity>();// 父栏数据。
    /**
     * Keys are the group type strings "1", "2" and "3". updateView stores the DataCache lists
     * themselves under these keys, so later changes to those caches show through the map.
     */
    private Map<String, List<TTPointExchangeInfoEntity>> extChildMap = new HashMap<String, List<TTPointExchangeInfoEntity>>();// 存放子栏的数据：Map键为所属父栏的ID。也为该组数据的type。
    /**
     * Backing list of the flat list. The adapter holds this same reference, so clear and addAll
     * here take effect on screen after notifyDataSetChanged.
     */
    private List<TTPointExchangeInfoEntity> entities = new ArrayList<TTPointExchangeInfoEntity>();

    private ExpandableListView extListView;
    private ListView mListView;
    private PersonCenterExpandListAdapter extAdapter;
    private TTSingleExchangeAdapter adapter;
    private PullToRefreshListView mPullListView;

    /**
     * One-based page number sent as "page". A pull-up adds 1, while a pull-down and a pending
     * isExchange both reset it to 1.
     */
    private int curPage = 1;
    /**
     * When true, the next successful reply replaces the list contents; when false, it appends to
     * them.
     */
    private boolean isRefresh;
    /**
     * The "account_info" preferences, read for userId when a scan result is signed and written by
     * setMallIdToPref.
     */
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_person_center_new2);
        // 写在initView方法之前。
        pref = getSharedPreferences("account_info", Context.MODE_PRIVATE);
        // Statics outlive any single activity instance, so a value left by an earlier visit would
        // otherwise trigger a reload or show a stale score.
        isExchange = false;
        MyScore = 0;
        initView();
    }

    private void initView() {
        llTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(this);

        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);

        rlPersonInfo = (RelativeLayout) findViewById(R.id.rl_person_info);
        rlPersonInfo.setOnClickListener(this);

        ivUserPhoto = (CircleImageNew) findViewById(R.id.profile_touxiang);
        // The avatar comes from a separate preferences file. It loads only when a userIcon URL is
        // stored; otherwise the layout's image stays, and the loader uses the default drawable as
        // its fallback.
        ImageWorkerTN mIwTN = new ImageWorkerTN(this);
        SharedPreferences iconSharePref = getSharedPreferences("powerlongshare", MODE_PRIVATE);
        if (iconSharePref.getString("userIcon", null) != null) {
            mIwTN.loadImage(iconSharePref.getString("userIcon", null), ivUserPhoto,
                    R.drawable.morentouxiang);
        }

        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        // Uses the first cached user and shows the nickname, falling back to the username when the
        // nickname is an empty string. With no cached user, the label keeps its layout text.
        if (!DataCache.UserDataCache.isEmpty()) {
            tvUserName
                    .setText(DataCache.UserDataCache.get(0).getNickname().equals("") ? DataCache.UserDataCache
                            .get(0).getUsername() : DataCache.UserDataCache.get(0).getNickname());
        }

        rlMyLife = (RelativeLayout) findViewById(R.id.rl_my_life);
        rlMyLife.setOnClickListener(this);
        rlRedeem = (RelativeLayout) findViewById(R.id.rl_redeem);
        rlRedeem.setOnClickListener(this);
        tvRedeem = (TextView) findViewById(R.id.tv_redeem);
        rlFollowShop = (RelativeLayout) findViewById(R.id.rl_follow_shop);
        rlFollowShop.setOnClickListener(this);
        extListView = (ExpandableListView) findViewById(R.id.ext_listview);
        extListView.setGroupIndicator(null);
        extListView.setDivider(null);

        // Only the flat exchange list is set up and loaded from here.
        initSingleExchangeList();
    }

    /**
     * 初始化Exchange组件列表
     */
    private void initExchangeList() {
        // Builds three fixed groups, lottery, add-on purchase and direct purchase, typed "1" to
        // "3". Each group gets an empty child list, then the adapter is attached and getData
        // fetches the real items.
        PersonCenterGroupEntity groupEntity = new PersonCenterGroupEntity();
        groupEntity.setType("1");
        groupEntity.setTitle("宝龙币抽奖");
        groupEntity.setGoods("中奖商品");

        extGroupEntities.add(groupEntity);
        // 初始化第一个子列表。
        // 其余填充工作将在异步加载网络中完成。
        List<TTPointExchangeInfoEntity> childEntities = new ArrayList<TTPointExchangeInfoEntity>();
        // The child list is keyed by the group's own type, so the adapter can find a group's
        // children from its type string.
        extChildMap.put(groupEntity.getType(), childEntities);

        groupEntity = new PersonCenterGroupEntity();
        groupEntity.setType("2");
        groupEntity.setTitle("宝龙币加价购");
        groupEntity.setGoods("已购商品");
        extGroupEntities.add(groupEntity);
        childEntities = new ArrayList<TTPointExchangeInfoEntity>();
        extChildMap.put(groupEntity.getType(), childEntities);

        groupEntity = new PersonCenterGroupEntity();
        groupEntity.setType("3");
        groupEntity.setTitle("宝龙币直接购");
        groupEntity.setGoods("已兑商品");
        extGroupEntities.add(groupEntity);
        childEntities = new ArrayList<TTPointExchangeInfoEntity>();
        extChildMap.put(groupEntity.getType(), childEntities);
        extAdapter = new PersonCenterExpandListAdapter(this, extGroupEntities, extChildMap);
        extListView.setAdapter(extAdapter);
        // The request's success reply runs updateView, which replaces these empty lists with the
        // cached ones.
        getData();
    }

    private void initSingleExchangeList() {
        btnGoods = (TextView) findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_pointexchange);
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(0);

        // Replaces the field's initial list. The adapter below is given this new reference, and
        // later updates must mutate it rather than reassign it.
        entities = new ArrayList<TTPointExchangeInfoEntity>();
        adapter = new TTSingleExchangeAdapter(this, entities);
        mListView.setAdapter(adapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts again at page 1. It empties the visible list and the
                // direct-purchase cache first so stale rows don't survive the reload. The lottery
                // and premium caches are not cleared here.
                isRefresh = true;
                curPage = 1;
                entities.clear();
                adapter.notifyDataSetChanged();
                DataCache.allExchangeCahche.clear();
                getSingleData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page with isRefresh false, so updateViewSingle
                // appends the reply's caches after the rows already shown.
                isRefresh = false;
                curPage += 1;
                getSingleData();
            }
        });
        getSingleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog is shown on every resume and dismissed by mMyPointHandler when the
        // balance reply arrives.
        showLoadingDialog("请求提交中…");
        HttpUtil.getUserPoint(this, mMyPointHandler);
        // The title background depends on whether the theme is the boy variant. tvRedeem then uses
        // THEME_COLOR directly as a text colour, so that constant must hold a colour int.
        if (Constants.THEME_COLOR == Constants.THEME_COLOR_BOY) {
            llTitleBar.setBackgroundResource(R.drawable.title_bg_man);
        } else {
            llTitleBar.setBackgroundResource(R.drawable.title_bg_women);
        }
        tvRedeem.setTextColor(Constants.THEME_COLOR);
        // Clearing the flag first makes the reload happen once per signal.
        if (isExchange) {
            isExchange = false;
            isRefresh = true;
            curPage = 1;
            getSingleData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        case R.id.btn_goods:
            Intent intent = new Intent(this, TTMyExchangeActivity.class);
            // Passes type "4", a value outside the "1" to "3" that items in this screen use.
            intent.putExtra("type", "4");
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
            break;

        case R.id.rl_person_info:
            Intent mIntent = new Intent(this, MyProfileActivity.class);
            // Any result is handled in onActivityResult, where resultCode 233 finishes this screen
            // whatever request it answers.
            startActivityForResult(mIntent, 0);
            break;

        case R.id.rl_my_life:
            IntentUtil.start_activity(this, TTMyLifeNewActivity.class);
            break;

        case R.id.rl_redeem:
            IntentUtil.start_activity(this, TTPointNewActivity.class);
            break;

        case R.id.rl_follow_shop:
            IntentUtil.start_activity(this, TTShopInfoNewActivity.class);
            break;

        // 扫一扫
        case R.id.iv_scan:
            // Scanning needs stored user data; without it the user is sent to the login screen
            // instead.
            if (DataUtil.isUserDataExisted(getBaseContext())) {
                Intent cIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(cIntent, TO_SCAN);
            } else {
                IntentUtil.start_activity(this, LoginActivityNew2.class);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 获取数据。
     */
    private void getData() {
        // The dialog is dismissed by mServerConnectionHandler, whose success case calls
        // updateView. On a refresh, the child map is emptied before the request goes out.
        showLoadingDialog("请求提交中…");
        if (isRefresh) {
            extChildMap.clear();
        }
        HttpUtil.getAllExchangeData(this, getParam(curPage), mServerConnectionHandler);
    }

    /**
     * Builds the request body, for example {"mall":3,"TGC":"...","page":2}. TGC is added only when
     * a user is cached. On a JSONException the trace is logged and whatever was already put is
     * returned.
     */
    private String getParam(int curPage) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("page", curPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Runs on a successful reply and points each group key at its DataCache list. The adapter is
     * created if it is missing, otherwise it is handed the lists, and then it is told to redraw.
     */
    protected void updateView() {
        if (isRefresh) {
            extChildMap.clear();
        }

        extChildMap.put("1", DataCache.allExchangeLotteryCahche);
        extChildMap.put("2", DataCache.allExchangePremiumCahche);
        extChildMap.put("3", DataCache.allExchangeCahche);

        if (extAdapter == null) {
            extAdapter = new PersonCenterExpandListAdapter(this, extGroupEntities, extChildMap);
        } else {
            extAdapter.setListItem(extGroupEntities, extChildMap);
        }

        extAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as getData, but the reply goes to mServerConnectionHandlerSingle, which calls
     * updateViewSingle on success.
     */
    private void getSingleData() {
        showLoadingDialog("请求提交中…");
        if (isRefresh) {
            entities.clear();
        }
        HttpUtil.getAllExchangeData(this, getSingleParam(curPage), mServerConnectionHandlerSingle);
    }

    private String getSingleParam(int curPage) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("page", curPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Merges the three caches in lottery, premium, direct order. For example, with 2, 1 and 3
     * cached items, a refresh leaves 6 rows in that order, while a page append adds those 6 after
     * the existing rows.
     */
    protected void updateViewSingle() {
        if (isRefresh) {
            entities.clear();
        }

        entities.addAll(DataCache.allExchangeLotteryCahche);
        entities.addAll(DataCache.allExchangePremiumCahche);
        entities.addAll(DataCache.allExchangeCahche);

        // The no-data label shows only when all three caches are empty. The list's own visibility
        // is changed only in the non-empty branch.
        if (DataCache.allExchangeCahche.isEmpty() && DataCache.allExchangePremiumCahche.isEmpty()
                && DataCache.allExchangeLotteryCahche.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new TTSingleExchangeAdapter(this, entities);
            mListView.setAdapter(adapter);
        } else {
            // In the normal flow this hands the adapter the same entities reference it already
            // holds.
            adapter.setmList(entities);
        }
        // Jumps back to the first row on every update, page appends included.
        mListView.setSelection(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per entity, with the button label and price text chosen by exchange type. Tapping
     * the row or its button opens TTPointExchangeActivity with the entity's details.
     */
    public class TTSingleExchangeAdapter extends BaseAdapter {
        private Context mContext;
        private List<TTPointExchangeInfoEntity> mList;
        private LayoutInflater inflater;
        public boolean isShow = false;
        private ImageWorkerTNForMovie mIwTN;

        private Handler mHandler;

        public TTSingleExchangeAdapter(Context context, List<TTPointExchangeInfoEntity> entities) {
            this.mContext = context;
            this.mList = entities;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mIwTN = new ImageWorkerTNForMovie(this.mContext);
        }

        public void setHandler(Handler handler) {
            this.mHandler = handler;
        }

        public List<TTPointExchangeInfoEntity> getmList() {
            return mList;
        }

        public void setmList(List<TTPointExchangeInfoEntity> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is simply the row position.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each newly inflated row looks up its child views once and keeps them in its tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_person_center_child, null);
                holder.iv_gift_logo = (RoundImage) convertView.findViewById(R.id.iv_gift_logo);
                holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_gift_num);
                holder.tv_gift_point = (TextView) convertView.findViewById(R.id.tv_gift_point);
                holder.btn_gift_exchange = (Button) convertView
                        .findViewById(R.id.btn_gift_exchange);
                holder.rl_exchange = (RelativeLayout) convertView.findViewById(R.id.rl_exchange);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TTPointExchangeInfoEntity entity = mList.get(position);
            // An icon that is null, empty or a single space uses the default drawable directly.
            // Any other value is loaded with that drawable as the fallback.
            if (entity.getIcon() == null || entity.getIcon().equals("")
                    || entity.getIcon().equals(" ")) {
                holder.iv_gift_logo.setImageResource(R.drawable.exchange_default);
            } else {
                this.mIwTN.loadImage(entity.getIcon(), holder.iv_gift_logo,
                        R.drawable.exchange_default);
            }
            holder.tv_gift_name.setText(entity.getShelveName());
            // Shows the remaining stock count after a fixed prefix.
            holder.tv_gift_num.setText("仅剩" + entity.getNumCur());
            // Price text by type. Type "1" shows points per lottery draw. Type "2" shows points
            // plus money, for example 100 and 9.9 give "100宝龙币+9.9元". Any other type shows the
            // plain score.
            if (entity.getExchangeType().equals("1")) {
                holder.btn_gift_exchange.setText("抽奖");
                holder.tv_gift_point.setText(entity.getLotteryNeedIntegral() + "宝龙币/次");
            } else if (entity.getExchangeType().equals("2")) {
                holder.btn_gift_exchange.setText("换购");
                holder.tv_gift_point.setText(entity.getRaiseNeedIntegral() + "宝龙币+" + entity.getPayment()
                        + "元");
            } else {
                holder.btn_gift_exchange.setText("兑换");
                holder.tv_gift_point.setText(entity.getScore() + "宝龙币");
            }

            // The row and the button send the same extras. For types "1" and "2" the "score" extra
            // is a String built by concatenation; otherwise it is whatever getScore returns.
            holder.rl_exchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, TTPointExchangeActivity.class);
                    intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
                    intent.putExtra("icon", entity.getIcon());
                    intent.putExtra("shelveName", entity.getShelveName());
                    // The entity's address travels under the key "place".
                    intent.putExtra("place", entity.getAddress());
                    if (entity.getExchangeType().equals("1")) {
                        intent.putExtra("score", "" + entity.getLotteryNeedIntegral());
                    } else if (entity.getExchangeType().equals("2")) {
                        intent.putExtra("score", "" + entity.getRaiseNeedIntegral());
                    } else {
                        intent.putExtra("score", entity.getScore());
                    }
                    intent.putExtra("describe", entity.getDescription());
                    intent.putExtra("num", entity.getNumCur());
                    intent.putExtra("money", entity.getPayment());
                    intent.putExtra("price", entity.getPrice());
                    intent.putExtra("type", entity.getExchangeType());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out_slow);
                }
            });

            // Same destination and extras as the row click above, so a tap on either target
            // behaves alike.
            holder.btn_gift_exchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, TTPointExchangeActivity.class);
                    intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
                    intent.putExtra("icon", entity.getIcon());
                    intent.putExtra("shelveName", entity.getShelveName());
                    intent.putExtra("place", entity.getAddress());
                    if (entity.getExchangeType().equals("1")) {
                        intent.putExtra("score", "" + entity.getLotteryNeedIntegral());
                    } else if (entity.getExchangeType().equals("2")) {
                        intent.putExtra("score", "" + entity.getRaiseNeedIntegral());
                    } else {
                        intent.putExtra("score", entity.getScore());
                    }
                    intent.putExtra("describe", entity.getDescription());
                    intent.putExtra("num", entity.getNumCur());
                    intent.putExtra("money", entity.getPayment());
                    intent.putExtra("price", entity.getPrice());
                    intent.putExtra("type", entity.getExchangeType());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out_slow);
                }
            });

            // Set on every bind, so a recycled row always ends with a visible button and a
            // clickable row.
            holder.btn_gift_exchange.setVisibility(View.VISIBLE);
            holder.rl_exchange.setClickable(true);

            return convertView;
        }

        private class ViewHolder {
            RoundImage iv_gift_logo;
            TextView tv_gift_name;
            TextView tv_gift_num;
            TextView tv_gift_point;
            Button btn_gift_exchange;
            RelativeLayout rl_exchange;
        }
    }

    /**
     * Handler:网络连接返回。
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {

            dismissLoadingDialog();

            switch (msg.what) {
            case 1:
            case 2:
                String fail = (String) msg.obj;
                showCustomToast(fail);
                break;
            case 11:
                updateView();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Handler:网络连接返回。
     */
    private ServerConnectionHandler mServerConnectionHandlerSingle = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {

            dismissLoadingDialog();

            switch (msg.what) {
            case 1:
            case 2:
                String fail = (String) msg.obj;
                showCustomToast(fail);
                break;
            case 11:
                updateViewSingle();
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 233 finishes this screen, but processing does not stop here.
        if (resultCode == 233) {
            finish();
        }
        // On RESULT_OK, data must carry the scanned text under "RESULT". The checks below run in
        // order, and the first match wins.
        if (resultCode == RESULT_OK) {
            Message message = new Message();
            String result = data.getStringExtra("RESULT");

            // 新增公用tgc字段
            if ((result.contains("action=7") || result.contains("action=8"))
                    && result.startsWith(Constants.SERVER_IP + "/")) {
                result = result + "&tgc=" + DataCache.UserDataCache.get(0).getTGC();
            }
            // Takes the gift id as the second '&'-separated piece, for example "x&42&y" gives
            // "42".
            if (result.contains("ploccstore")) {
                Intent giftIntent = new Intent(this, MyPointExchangeActivity.class);
                giftIntent.putExtra("gift_id", result.split("\\&")[1]);
                startActivity(giftIntent);
            } else if (result.startsWith(Constants.SERVER_IP + "/mobileWeb/mobile/appRedirect.htm?")) {
                scanningCodeInnerResult(result);
            } else if (result.startsWith(Constants.SERVER_IP
                    + "/mobileWeb/mobile/sendCashTicket.htm?")) {
                showLoadingDialog("正在获取...");
                // Reads mall and batchNO by position from the first two query pairs. For example,
                // "...?mall=5&batchNO=A1" gives "5" and "A1", and mall must parse as a long.
                String mall = result.split("\\?")[1].split("\\&")[0].split("\\=")[1];
                String batchNO = result.split("\\?")[1].split("\\&")[1].split("\\=")[1];
                JSONObject jsObj = new JSONObject();
                try {
                    if (DataCache.UserDataCache.size() > 0) {
                        jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
                    }
                    jsObj.put("mall", Long.parseLong(mall));
                    jsObj.put("batchNO", batchNO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtil.getCashCoupon(this, jsObj.toString(), getCashCouponHandler);
            } else {
                // For business users, activity links get the stored shop id appended before the
                // routing below.
                if (SharePreferenceUtil.getStringValue("userType", this).equals("is_bussiness")
                        && result.contains("activity.htm?")) {
                    result = this.exchangeGroupCoupon(result);
                }

                // Only the mall's own server gets the signed user parameter.
                if (result.contains("action") && result.startsWith(Constants.SERVER_IP + "/")) {
                    this.dismissLoadingDialog();
                    // The trailing '&' lets "param=" start a new query pair, for example
                    // "...?action=3" becomes "...?action=3&param=...".
                    if (!result.endsWith("&")) {
                        result = result + "&";
                    }
                    // The sign is the MD5 of "userId|mac|<fixed string>". The plain parameter is
                    // "userId|mac|sign", which is 3DES-encoded with a fixed key and then
                    // URL-encoded. An encoding failure is logged and nothing is opened.
                    String sign = MD5Utils.getMd5Str(pref.getString("userId", "")
                            + "|"
                            + getLocalMacAddress()
                            + "|"
                            + "SIGN_SALT_PLACEHOLDER");
                    String plainParam = pref.getString("userId", "") + "|" + getLocalMacAddress() + "|"
                            + sign;
                    try {
                        String encodedParam = Des3Utility.encode("DES3_KEY_PLACEHOLDER_24B", plainParam);
                        Intent intent = new Intent(this, ScanningResultActivity.class);
                        intent.putExtra("url", result + "param=" + URLEncoder.encode(encodedParam, "utf-8"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other scanned text is shown as it is.
                    Intent intent = new Intent(this, ScanningStringResultActivity.class);
                    intent.putExtra("url", result);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Splits the query into a map, and every pair must contain '='. For example,
     * "...?type=2&content=15" opens ItemDetailActivity with itemId 15.
     */
    private void scanningCodeInnerResult(String mScanResult) {
        HashMap<String, String> mParamMap = new HashMap<String, String>();
        String[] mParamData = mScanResult.split("\\?");
        String[] mParamArray = mParamData[1].split("\\&");
        for (int i = 0; i < mParamArray.length; i++) {
            mParamMap.put(mParamArray[i].split("\\=")[0], mParamArray[i].split("\\=")[1]);
        }
        Intent mIntent = null;
        Bundle bundle = new Bundle();
        // Type 1 switches the current mall when it differs, stores it and raises isMallChanged. It
        // returns without opening a screen.
        switch (Integer.parseInt(mParamMap.get("type"))) {
        case 1:
            if (Constants.mallId != Integer.parseInt(mParamMap.get("mall"))) {
                Constants.mallId = Integer.parseInt(mParamMap.get("mall"));
                setMallIdToPref(Constants.mallId);
                Constants.isMallChanged = true;
            }
            return;
        case 2:
            mIntent = new Intent(this, ItemDetailActivity.class);
            bundle.putLong("itemId", Long.parseLong(mParamMap.get("content")));
            mIntent.putExtras(bundle);
            break;
        case 3:
            mIntent = new Intent(this, GrouponDetailActivity.class);
            bundle.putLong("groupId", Long.parseLong(mParamMap.get("content")));
            mIntent.putExtras(bundle);
            break;
        case 4:
            mIntent = new Intent(this, ActivityDetailActivity.class);
            mIntent.putExtra("activityId", Long.parseLong(mParamMap.get("content")));
            break;
        case 5:
            mIntent = new Intent(this, ShopDetailActivityNew.class);
            bundle.putLong("shopId", Long.parseLong(mParamMap.get("content")));
            mIntent.putExtras(bundle);
            break;
        case 6:
            // The question screen opens only for a cached user; otherwise the login screen opens.
            if (DataCache.UserDataCache.isEmpty()) {
                mIntent = new Intent(this, LoginActivityNew2.class);
            } else {
                mIntent = new Intent(this, AskActivity.class);
            }
            break;
        default:
            break;
        }
        // Unknown types leave mIntent null, so nothing opens.
        if (mIntent != null) {
            startActivity(mIntent);
        }
    }

    private String exchangeGroupCoupon(String code) {
        // Appends the shop id stored for the user to the scanned link.
        return code + "&shop=" + SharePreferenceUtil.getStringValue("userShopId", this);
    }

    /**
     * Sets the global mall id and stores it under "mall"; commit writes synchronously.
     */
    private void setMallIdToPref(int mallId) {
        Constants.mallId = mallId;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mall", mallId);
        editor.commit();
    }

    /**
     * Follows the same codes as the other handlers. Codes 1 and 2 toast the server's text, and 11
     * shows a fixed success message.
     */
    Handler getCashCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            String tips = (String) msg.obj;
            switch (msg.what) {
            case 1:
            case 2:
                showCustomToast(tips);
                break;
            case 11:
                showCustomToast("领取成功");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Besides returning the Wi-Fi MAC, this also stores it in Constants.mac. The signing path
     * calls it twice, so the system is queried each time.
     */
    private String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        Constants.mac = info.getMacAddress();
        return info.getMacAddress();
    }

    /**
     * Code 11 delivers the balance in arg1 and updates both MyScore and the label. Code 2 reads
     * the message but shows nothing.
     */
    ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
            case 2:
                String info = (String) msg.obj;
                break;
            case 11:
                MyScore = msg.arg1;
                tvRedeem.setText(msg.arg1 + "");
                break;
            default:
                break;
            }
        }

    };

}
