/*
 * Shows the signed-in user's coupons, purchase history and film tickets as three pull-to-refresh
 * lists inside a ViewPager, with a total-spend figure above them. Each list asks for one page
 * through HttpUtil or TTMyHttpUtil, passing a JSON parameter string. A ServerConnectionHandler
 * then reads the matching shared DataCache list, and an update method either replaces the screen's
 * own list with it or appends it, before the adapter is notified. Tab taps move the pager, and
 * selecting a page recolours the tabs and may request page 1. onCreate must build the views before
 * it fills the pager and requests data, and a background thread counts history entries down once
 * per second.
 */
package com.belmetia.electric.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.MyFilmEntity;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.entity.TTTicketEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;
import com.belmetia.electric.app.widget.CircleImage;
import com.belmetia.electric.app.widget.RoundImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pager's page order is fixed by initViewPager: 0 is coupons, 1 is purchase history and 2 is
 * film tickets. The tab buttons, setTabBar and getData all rely on these same indexes, so changing
 * the order means changing all of them together.
 */
public class TTMyLifeNewActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private ViewPager mLifePager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Holds the three page views in pager order. MyPagerAdapter hands these same instances to the
     * ViewPager rather than creating new views.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();

    private ListView mHistoryListView;
    private ListView mTicketsListView;
    private ListView mCouponsListView;

    private View mViewHistory;
    private View mViewTickets;
    private View mViewCoupon;

    /**
     * The rows the ticket adapter shows. getTicketsData empties DataCache.MyFilmListCache before
     * each request, so after a reply the cache holds only that page, and updateTicketsView copies
     * it into this list.
     */
    private ArrayList<MyFilmEntity> mTicketsList = new ArrayList<MyFilmEntity>();
    private MyTicketsAdapter mTicketsAdapter;
    /**
     * True when the next ticket reply should replace the rows (page 1). False when the reply
     * should be appended after them (a later page).
     */
    private boolean isTicketsRefresh = true;
    /**
     * The 1-based page number sent with the next ticket request. A pull-up adds one; a pull-down
     * and selecting the page reset it to 1.
     */
    private int mTicketsPage = 1;

    /**
     * The coupon rows the coupon adapter shows, filled from DataCache.userTicketCahche by
     * updateCouponsView.
     */
    private ArrayList<TTTicketEntity> mCouponsList = new ArrayList<TTTicketEntity>();
    private MyCouponsAdapter mCouponsAdapter;
    /**
     * Replace-or-append flag for coupon replies, with the same meaning as isTicketsRefresh.
     */
    private boolean isCouponsRefresh = true;
    /**
     * The 1-based coupon page number. mCouponHandler also compares it with the server's page
     * count.
     */
    private int mCouponsPage = 1;

    /**
     * The history rows. The countdown thread also walks this list, so both the thread and
     * updateHistoryView change it only while holding its lock.
     */
    private ArrayList<TTPayHistory> mHistoryList = new ArrayList<TTPayHistory>();
    private MyHistoryAdapter mHistoryAdapter;
    /**
     * Replace-or-append flag for history replies.
     */
    private boolean isHistoryRefresh = true;
    /**
     * The 1-based history page number. mHistoryHandler compares it with
     * DataCache.MyHistoryPageCount.
     */
    private int mHistoryPage = 1;

    private ImageView ivLeftBtn;
    private TextView tvTitle;

    /**
     * Shows the total from mTotalMoneyHandler, drawn in the theme colour that initView sets.
     */
    private TextView mTvTotal;

    private PullToRefreshListView ptrlvHistory;
    private PullToRefreshListView ptrlvTickets;
    private PullToRefreshListView ptrlvCoupon;

    private TextView mbtvHistory;
    private TextView mbtvTickets;
    private TextView mbtvCoupon;

    private TextView mtvNoDataHistory;
    private TextView mtvNoDataTickets;
    private TextView mtvNoDataCoupon;



    /**
     * The label beside the total. It is filled from the second part of the total-spend reply.
     */
    private TextView mTvTotalTag;

    /**
     * The starting page the caller asks for through the "tab" intent extra, or -1 when the extra
     * is missing.
     */
    private int tab = -1;
    /**
     * Set to the chosen history entry just before TTPayHistoryContentActivity starts, either by a
     * row click or by the row's detail text. Because it is static, it outlives this screen.
     */
    public static TTPayHistory currentPayHistory = new TTPayHistory();

    /**
     * One image loader shared by all three adapters, used for film posters, coupon icons and shop
     * icons.
     */
    private ImageWorkerTN mImageWorkTN;
    /**
     * The countdown thread for history entries. It is replaced on every history reply and
     * interrupted in onDestroy.
     */
    private Thread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView finds the views that initEvent uses, and initEvent builds
        // the three page views before the pager is filled. getData runs last because it may move
        // the pager, which needs the adapter already in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_my_life_new_layout);
        mInflater = (LayoutInflater) TTMyLifeNewActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageWorkTN = new ImageWorkerTN(TTMyLifeNewActivity.this);
        initView();
        initEvent();
        getData();
    }

    private void initEvent() {
        // Starts on the coupon title to match page 0, whose tab initTabBar has already
        // highlighted. The back button only calls finish, which also empties the shared caches.
        tvTitle.setText("优惠券");
        ivLeftBtn.setBackgroundResource(R.drawable.icon_return);
        ivLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mbtvHistory.setOnClickListener(tabBarClickListener);
        mbtvTickets.setOnClickListener(tabBarClickListener);
        mbtvCoupon.setOnClickListener(tabBarClickListener);

        // These must run before initViewPager, which adds the page views they inflate to
        // mViewList. Called in the other order, the pager would receive null views.
        initHistoryList();
        initTicketsList();
        initCouponsList();
        initViewPager();

    }

    private void initCouponsList() {
        // Inflates the shared list layout for the coupon page and wires its refresh callbacks. A
        // pull-down reloads page 1 and replaces the rows; a pull-up requests the next page and
        // appends it.
        mViewCoupon = mInflater.inflate(R.layout.tt_life_list_layout, null);
        mtvNoDataCoupon = (TextView) mViewCoupon.findViewById(R.id.tv_nodata);
        ptrlvCoupon = (PullToRefreshListView) mViewCoupon
                .findViewById(R.id.ptrlv);

        ptrlvCoupon.setPullLoadEnabled(false);
        ptrlvCoupon.setScrollLoadEnabled(true);
        ptrlvCoupon
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // For example, after pages 1 to 3 are shown, a pull-down sets the page
                        // back to 1 and the flag to true. updateCouponsView then clears the list
                        // before adding the reply.
                        isCouponsRefresh = true;
                        mCouponsPage = 1;
                        getCouponData(mCouponsPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Each pull-up adds one before the request is sent. After page 2, the next
                        // request is for page 3, and its rows go after the existing ones because
                        // the flag is false.
                        isCouponsRefresh = false;
                        mCouponsPage++;
                        getCouponData(mCouponsPage);

                    }
                });

        mCouponsListView = ptrlvCoupon.getRefreshableView();
        mCouponsListView.setDividerHeight(0);

    }

    private void initTicketsList() {
        // Builds the ticket page the same way as the coupon page. Ticket rows have no item click,
        // only a code button inside each row.
        mViewTickets = mInflater.inflate(R.layout.tt_life_list_layout, null);
        mtvNoDataTickets = (TextView) mViewTickets.findViewById(R.id.tv_nodata);
        ptrlvTickets = (PullToRefreshListView) mViewTickets
                .findViewById(R.id.ptrlv);

        ptrlvTickets.setPullLoadEnabled(false);
        ptrlvTickets.setScrollLoadEnabled(true);
        ptrlvTickets
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isTicketsRefresh = true;
                        mTicketsPage = 1;
                        getTicketsData(mTicketsPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isTicketsRefresh = false;
                        mTicketsPage++;
                        getTicketsData(mTicketsPage);

                    }
                });

        mTicketsListView = ptrlvTickets.getRefreshableView();
        mTicketsListView.setDividerHeight(0);

    }

    private void initHistoryList() {
        // Builds the history page the same way, and adds a row click that opens the detail screen.
        mViewHistory = mInflater.inflate(R.layout.tt_life_list_layout, null);
        mtvNoDataHistory = (TextView) mViewHistory.findViewById(R.id.tv_nodata);
        ptrlvHistory = (PullToRefreshListView) mViewHistory
                .findViewById(R.id.ptrlv);

        ptrlvHistory.setPullLoadEnabled(false);
        ptrlvHistory.setScrollLoadEnabled(true);
        ptrlvHistory
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isHistoryRefresh = true;
                        mHistoryPage = 1;
                        getPayHistoryData(mHistoryPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isHistoryRefresh = false;
                        mHistoryPage++;
                        getPayHistoryData(mHistoryPage);

                    }
                });

        mHistoryListView = ptrlvHistory.getRefreshableView();
        mHistoryListView.setDividerHeight(0);
        // Rows can only be clicked once they exist, and they exist only after updateHistoryView
        // has created mHistoryAdapter. That is why the adapter is not null here.
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The entry is stored in the static field first, because start_activity is given
                // only the target class.
                currentPayHistory = (TTPayHistory) mHistoryAdapter
                        .getItem(position);
                IntentUtil.start_activity(TTMyLifeNewActivity.this,
                        TTPayHistoryContentActivity.class);
            }
        });

    }

    private void initViewPager() {
        // The order of these adds fixes the page indexes. MyPagerAdapter reports a fixed count of
        // 3 to match.
        mViewList.add(mViewCoupon);
        mViewList.add(mViewHistory);

        mViewList.add(mViewTickets);

        mPagerAdapter = new MyPagerAdapter();
        mLifePager.setAdapter(mPagerAdapter);

        // Selecting a page, whether by swiping or through setCurrentItem, runs setTabBar for that
        // index. setTabBar recolours the tabs, sets the title and may request data.
        mLifePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setTabBar(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initView() {
        // Finds the header, total and tab views. initTabBar runs here so the coupon tab is
        // highlighted before any page is selected.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeftBtn = (ImageView) findViewById(R.id.iv_left_btn);

        mTvTotal = (TextView) findViewById(R.id.tv_total_pay);

        mTvTotalTag = (TextView) findViewById(R.id.total_tag);

        mbtvHistory = (TextView) findViewById(R.id.mbtv_history);
        mbtvTickets = (TextView) findViewById(R.id.mbtv_tickets);
        mbtvCoupon = (TextView) findViewById(R.id.mbtv_coupon);

        initTabBar();

        mLifePager = (ViewPager) findViewById(R.id.vp_content);
        mTvTotal.setTextColor(Constants.THEME_COLOR);
    }

    private void initTabBar() {
        // Highlights the coupon tab to match the pager's starting page 0.
        resetTabBar();
        mbtvCoupon.setTextColor(getResources().getColor(R.color.zhongguohong));
    }

    private void resetTabBar() {
        // Greys all three tabs; each caller then highlights the selected one.
        mbtvHistory.setTextColor(getResources().getColor(R.color.text_huise));
        mbtvTickets.setTextColor(getResources().getColor(R.color.text_huise));
        mbtvCoupon.setTextColor(getResources().getColor(R.color.text_huise));
    }

    /**
     * Recolours the tab bar for the selected page and resets that page to 1, whose reply replaces
     * the rows. It requests data only when the page's cache is empty, so switching back to a
     * loaded page does not reload it.
     */
    private void setTabBar(int position) {

        resetTabBar();
        switch (position) {
            case 0:
                mbtvCoupon.setTextColor(getResources().getColor(
                        R.color.zhongguohong));
                mCouponsPage = 1;
                isCouponsRefresh = true;
                // After a coupon reply the cache still holds that page, so coming back here sends
                // no request, and the rows already in mCouponsList stay on screen.
                if (DataCache.userTicketCahche.isEmpty()) {
                    getCouponData(mCouponsPage);
                }
                // Emptying the history cache means the next time page 1 is selected, its cache is
                // empty and page 1 is requested again.
                DataCache.MyPayHistoryListCache.clear();
                tvTitle.setText("优惠券");
                break;
            case 1:
                mbtvHistory.setTextColor(getResources().getColor(
                        R.color.zhongguohong));
                mHistoryPage = 1;
                isHistoryRefresh = true;
                if (DataCache.MyPayHistoryListCache.isEmpty()) {
                    getPayHistoryData(mHistoryPage);
                }
                // Likewise, emptying the coupon cache means the next time page 0 is selected, the
                // coupons are reloaded.
                DataCache.userTicketCahche.clear();
                tvTitle.setText("消费历史");
                break;

            case 2:
                mbtvTickets.setTextColor(getResources().getColor(
                        R.color.zhongguohong));
                // The tickets flag is not set here, so whether the reply replaces or appends the
                // rows depends on the last pull gesture on that list. No other cache is emptied.
                mTicketsPage = 1;
                if (DataCache.MyFilmListCache.isEmpty()) {
                    getTicketsData(mTicketsPage);
                }
                tvTitle.setText("电影票");
            // Case 2 falls through into default, which only breaks.
            default:
                break;
        }
    }

    private void getData() {
        // Loads the requested page and then asks for the total spend. For -1 and 0 the pager
        // already shows page 0, so only the coupon request is needed. For 1 and 2, setCurrentItem
        // also fires onPageSelected, so setTabBar updates the tab colours and title for that page.
        // Any other value only calls setCurrentItem and requests no list.
        tab = getIntent().getIntExtra("tab", -1);
        switch (tab) {
            case -1:
                getCouponData(mCouponsPage);
                break;
            case 0:
                getCouponData(mCouponsPage);
                break;
            case 1:
                getPayHistoryData(mHistoryPage);
                mLifePager.setCurrentItem(tab, false);
                break;
            case 2:
                getTicketsData(mTicketsPage);
                mLifePager.setCurrentItem(tab, false);
                break;

            default:
                mLifePager.setCurrentItem(tab, false);
                break;
        }

        // The total is requested once per screen, whatever the starting tab, and its reply arrives
        // in mTotalMoneyHandler.
        TTMyHttpUtil.getTotalMoney(TTMyLifeNewActivity.this, getTotalMoneyParam(),
                mTotalMoneyHandler);

    }

    private ServerConnectionHandler mTicketsHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 carry a message string, which is shown as a toast along with the
            // no-data text. Code 11 is handled by reading DataCache.MyFilmListCache: if it is
            // empty, only the no-data text shows; otherwise its rows are merged into mTicketsList.
            // Any other code falls through to the shared tail.
            switch (msg.what) {
                case 1:
                case 2:
                    String result = (String) msg.obj;
                    showCustomToast(result);
                    mtvNoDataTickets.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    if (DataCache.MyFilmListCache == null
                            || DataCache.MyFilmListCache.size() <= 0) {
                        ptrlvTickets.setVisibility(View.GONE);
                        mtvNoDataTickets.setVisibility(View.VISIBLE);
                    } else {
                        updateTicketsView();
                        ptrlvTickets.setVisibility(View.VISIBLE);
                        mtvNoDataTickets.setVisibility(View.GONE);
                    }

                    break;
            }
            // Whatever the reply, both refresh indicators are stopped, so a failed request does
            // not leave a spinner running.
            ptrlvTickets.onPullDownRefreshComplete();
            ptrlvTickets.onPullUpRefreshComplete();
            // Scroll loading stays on while fewer rows are shown than DataCache.MyFilmCount. For
            // example, with a count of 25 and 20 rows shown it stays on; at 25 rows it turns off.
            if (mTicketsList.size() >= DataCache.MyFilmCount) {
                ptrlvTickets.setHasMoreData(false);
            } else {
                ptrlvTickets.setHasMoreData(true);
            }
        }

    };

    private ServerConnectionHandler mHistoryHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Handles replies the same way as the ticket handler, but reads the history cache and
            // then restarts the countdown thread.
            switch (msg.what) {
                case 1:
                case 2:
                    String result = (String) msg.obj;
                    showCustomToast(result);
                    mtvNoDataHistory.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    if (DataCache.MyPayHistoryListCache == null
                            || DataCache.MyPayHistoryListCache.size() <= 0) {
                        ptrlvHistory.setVisibility(View.GONE);
                        mtvNoDataHistory.setVisibility(View.VISIBLE);
                    } else {
                        updateHistoryView();
                        ptrlvHistory.setVisibility(View.VISIBLE);
                        mtvNoDataHistory.setVisibility(View.GONE);
                    }

                    break;
            }
            ptrlvHistory.onPullDownRefreshComplete();
            ptrlvHistory.onPullUpRefreshComplete();
            // Here the limit is a page count. With DataCache.MyHistoryPageCount at 3, pages 1 and
            // 2 leave loading on and page 3 turns it off.
            if (mHistoryPage >= DataCache.MyHistoryPageCount) {
                ptrlvHistory.setHasMoreData(false);
            } else {
                ptrlvHistory.setHasMoreData(true);
            }
            // The previous thread is stopped first so that only one countdown runs over
            // mHistoryList. Without this, each reply would add another thread, and entries would
            // drop by more than one per second.
            if (timeThread != null) {
                timeThread.interrupt();
                timeThread = null;
            }

            // Counts down the remaining time of every history entry once per second
            timeThread = new Thread() {

                @Override
                public void run() {
                    while (true) {
                        // Held while counting, as the UI thread changes the list under the same lock.
                        synchronized (mHistoryList) {
                            for (TTPayHistory ph : mHistoryList) {
                                // Entries whose left time is empty or contains a minus sign are
                                // skipped. A value of "3" becomes "2", "1", "0" and then "-1",
                                // after which the minus sign stops any further change.
                                if (!ph.getLeftTime().equals("")
                                        && !ph.getLeftTime().contains("-")) {
                                    ph.setLeftTime(String.valueOf(Integer
                                            .parseInt(ph.getLeftTime()) - 1));
                                }
                            }
                        }
                        // An interrupt ends the thread here. This happens either while it sleeps,
                        // or at the next sleep if the interrupt arrived during the loop, because
                        // the pending interrupt makes sleep throw at once.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

            };
            timeThread.start();
        }

    };
    private ServerConnectionHandler mCouponHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Handles replies the same way as the ticket handler, but reads
            // DataCache.userTicketCahche and uses the current page number for the more-data check.
            switch (msg.what) {
                case 1:
                case 2:
                    String result = (String) msg.obj;
                    showCustomToast(result);
                    mtvNoDataCoupon.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    if (DataCache.userTicketCahche == null
                            || DataCache.userTicketCahche.size() <= 0) {
                        ptrlvCoupon.setVisibility(View.GONE);
                        mtvNoDataCoupon.setVisibility(View.VISIBLE);
                    } else {
                        updateCouponsView();
                        ptrlvCoupon.setVisibility(View.VISIBLE);
                        mtvNoDataCoupon.setVisibility(View.GONE);
                    }

                    break;
            }
            ptrlvCoupon.onPullDownRefreshComplete();
            ptrlvCoupon.onPullUpRefreshComplete();
            // For example, with DataCache.userTicketPageCount at 2, loading stays on after page 1
            // and turns off after page 2.
            if (mCouponsPage >= DataCache.userTicketPageCount) {
                ptrlvCoupon.setHasMoreData(false);
            } else {
                ptrlvCoupon.setHasMoreData(true);
            }
        }

    };

    private ServerConnectionHandler mTotalMoneyHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            // On code 11 the reply text must contain a comma. The part before it becomes the
            // total, and the part after it, up to any further comma, goes inside the label's
            // brackets; for example "300,abc" shows "300" and a label ending "(abc)". Other codes
            // leave both texts unchanged.
            switch (msg.what) {
                case 11:
                    String total = msg.obj.toString().split(",")[0];
                    String tag = msg.obj.toString().split(",")[1];
                    mTvTotal.setText(total);
                    mTvTotalTag.setText("消费总额(" + tag + ")");
                    break;

                default:
                    break;
            }
        }

    };

    private View.OnClickListener tabBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tab tap only recolours the tab, moves the pager and sets the title. Loading is
            // left to onPageSelected, which ViewPager fires only when the page actually changes,
            // so tapping the tab of the page already shown requests nothing.
            resetTabBar();
            switch (v.getId()) {
                case R.id.mbtv_coupon:
                    mbtvCoupon.setTextColor(getResources().getColor(
                            R.color.zhongguohong));
                    mLifePager.setCurrentItem(0);
                    tvTitle.setText("优惠券");
                    break;

                case R.id.mbtv_tickets:
                    mbtvTickets.setTextColor(getResources().getColor(
                            R.color.zhongguohong));
                    mLifePager.setCurrentItem(2);

                    tvTitle.setText("电影票");
                    break;
                case R.id.mbtv_history:
                    mbtvHistory.setTextColor(getResources().getColor(
                            R.color.zhongguohong));
                    mLifePager.setCurrentItem(1);

                    tvTitle.setText("消费历史");
                    break;

            }

        }
    };

    private void getTicketsData(int page) {

        // Emptying the cache before the request means that, on reply, it holds only the requested
        // page, which updateTicketsView then copies in or appends.
        DataCache.MyFilmListCache.clear();
        HttpUtil.getMyFilmList(TTMyLifeNewActivity.this,
                getTicketParam(page), mTicketsHandler);
    }

    private void getPayHistoryData(int page) {
        // Empties the history cache for the same reason before asking TTMyHttpUtil for the page.
        DataCache.MyPayHistoryListCache.clear();
        TTMyHttpUtil.getHistoryList(TTMyLifeNewActivity.this,
                getPayHistoryParam(page), mHistoryHandler);
    }

    private void getCouponData(int page) {
        // Empties the coupon cache for the same reason before asking for the coupon list.
        DataCache.userTicketCahche.clear();
        HttpUtil.getTicketListData(TTMyLifeNewActivity.this, getParam(page),
                mCouponHandler);
    }

    private String getParam(int curPage) {
        // Builds the coupon request body from the mall id, the first cached user's TGC when a user
        // is cached, and the page number. With no cached user the TGC key is left out. A
        // JSONException is only printed, and the object built so far is still returned.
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

    protected void updateTicketsView() {
        // Creates the adapter on the first successful reply, over mTicketsList itself, so later
        // changes to that list appear after notifyDataSetChanged. For example, page 1 with 10 rows
        // shows 10; a pull-up reply of 10 more, with the flag false, shows 20; a pull-down reply
        // clears the list first.
        if (mTicketsAdapter == null) {
            mTicketsAdapter = new MyTicketsAdapter(TTMyLifeNewActivity.this,
                    mTicketsList);
            mTicketsListView.setAdapter(mTicketsAdapter);
        } else {
            // Passes the same list the adapter already holds, so the adapter's data source does
            // not change.
            mTicketsAdapter.setmList(mTicketsList);
        }

        if (mTicketsList.size() == 0) {
            ptrlvTickets.setVisibility(View.GONE);
        } else {
            ptrlvTickets.setVisibility(View.VISIBLE);

        }
        // The clear and the scroll to the top must come before addAll; otherwise a refresh would
        // keep the old rows above the new page 1.
        if (isTicketsRefresh) {
            mTicketsList.clear();
            mTicketsListView.setSelection(0);
        }
        mTicketsList.addAll(DataCache.MyFilmListCache);
        mTicketsAdapter.notifyDataSetChanged();
    }

    protected void updateHistoryView() {

        // Works like updateTicketsView, but the clear and addAll run under the lock on
        // mHistoryList. The countdown thread iterates that list, and an unguarded change could
        // make its loop throw ConcurrentModificationException.
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new MyHistoryAdapter(TTMyLifeNewActivity.this,
                    mHistoryList);
            mHistoryListView.setAdapter(mHistoryAdapter);
        } else {
            mHistoryAdapter.setmList(mHistoryList);
        }

        if (mHistoryList.size() == 0) {
            ptrlvHistory.setVisibility(View.GONE);
        } else {
            ptrlvHistory.setVisibility(View.VISIBLE);

        }
        synchronized (mHistoryList) {
            if (isHistoryRefresh) {
                mHistoryList.clear();
                mHistoryListView.setSelection(0);
            }
            mHistoryList.addAll(DataCache.MyPayHistoryListCache);
        }
        // The adapter is notified after the lock is released; the adapter reads the list on the UI
        // thread.
        mHistoryAdapter.notifyDataSetChanged();

    }

    protected void updateCouponsView() {
        // Uses the same pattern for coupons, with no lock, because no other thread in this class
        // touches mCouponsList.
        if (mCouponsAdapter == null) {
            mCouponsAdapter = new MyCouponsAdapter(TTMyLifeNewActivity.this,
                    mCouponsList);
            mCouponsListView.setAdapter(mCouponsAdapter);
        } else {
            mCouponsAdapter.setmList(mCouponsList);
        }

        if (mCouponsList.size() == 0) {
            ptrlvCoupon.setVisibility(View.GONE);
        } else {
            ptrlvCoupon.setVisibility(View.VISIBLE);

        }
        if (isCouponsRefresh) {
            mCouponsList.clear();
            mCouponsListView.setSelection(0);
        }
        mCouponsList.addAll(DataCache.userTicketCahche);
        mCouponsAdapter.notifyDataSetChanged();
    }

    /**
     * Binds MyFilmEntity rows using a view holder: the child views are looked up once for each
     * inflated row and reused whenever the list recycles that row. Item ids are simply positions.
     */
    class MyTicketsAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<MyFilmEntity> mList;

        public MyTicketsAdapter(Context mContext, List<MyFilmEntity> entities) {
            this.mContext = mContext;
            this.mList = entities;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {

            TicketsViewHolder holder;
            if (convertView == null) {
                holder = new TicketsViewHolder();
                convertView = inflater.inflate(
                        R.layout.tt_my_film_item_new_layout, null);
                holder.mIvToCodeImg = (ImageView) convertView
                        .findViewById(R.id.iv_scan_icon);
                holder.tvBuyTime = (TextView) convertView
                        .findViewById(R.id.tv_buy_time);
                holder.tvOrderNo = (TextView) convertView
                        .findViewById(R.id.tv_order_No);
                holder.tvTicketNo = (TextView) convertView
                        .findViewById(R.id.tv_ticket_No);

                holder.tvCinema = (TextView) convertView
                        .findViewById(R.id.tv_cinema_name);
                holder.tvDesc = (TextView) convertView
                        .findViewById(R.id.tv_desc);

                holder.ivFilmImg = (ImageView) convertView
                        .findViewById(R.id.iv_film_image);
                holder.tvFilmName = (TextView) convertView
                        .findViewById(R.id.tv_film_name);
                holder.tvHallName = (TextView) convertView
                        .findViewById(R.id.tv_hall_name);
                holder.tvHallType = (TextView) convertView
                        .findViewById(R.id.tv_hall_type);
                holder.tvScheTime = (TextView) convertView
                        .findViewById(R.id.tv_sche_time);
                holder.tvStartTime = (TextView) convertView
                        .findViewById(R.id.tv_start_time);
                holder.tvEndTime = (TextView) convertView
                        .findViewById(R.id.tv_end_time);
                holder.tvSeat = (TextView) convertView
                        .findViewById(R.id.tv_seat);

                convertView.setTag(holder);

            } else {
                holder = (TicketsViewHolder) convertView.getTag();
            }
            // Every field is set on each bind, because a recycled row still shows the previous
            // entity's values.
            final MyFilmEntity entity = mList.get(position);
            holder.tvBuyTime.setText(entity.getBuyTime());
            holder.tvOrderNo.setText(entity.getExOrderNo());
            holder.tvTicketNo.setText(entity.getTickeNo());
            holder.tvCinema.setText("【" + entity.getCinema() + "】");
            holder.tvDesc.setText(entity.getDesc());

            // Loads the poster through the shared image worker, showing the movie placeholder
            // drawable until the image arrives.
            mImageWorkTN.loadImage(entity.getFilmImg(), holder.ivFilmImg,
                    R.drawable.loadimage_movie);
            holder.tvFilmName.setText("《" + entity.getFilmName() + "》");
            holder.tvHallName.setText(entity.getHallName());
            holder.tvHallType.setText("(" + entity.getHallType() + ")");
            holder.tvScheTime.setText(entity.getScheTime());
            holder.tvStartTime.setText(entity.getStartTime() + " —");
            holder.tvEndTime.setText(entity.getEndTime());
            holder.tvSeat.setText(entity.getMovieSeatAry());

            // A new listener is attached on each bind so that a recycled row's button refers to
            // the entity now bound to it. The cast to Activity works because the adapter is always
            // built with this activity as its context.
            holder.mIvToCodeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext,
                            ShowCodePicActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 1);
                    // The code shown is the order number followed directly by the ticket number;
                    // for example, "A12" and "7" give "A127".
                    mBundle.putString("code", entity.getExOrderNo()
                            + entity.getTickeNo());
                    mBundle.putString("title", "电影票券码");
                    mIntent.putExtras(mBundle);
                    ((Activity) mContext).startActivityForResult(mIntent, 0);
                }
            });

            return convertView;
        }

        public List<MyFilmEntity> getmList() {
            return mList;
        }

        public void setmList(List<MyFilmEntity> mList) {
            this.mList = mList;
        }

        private class TicketsViewHolder {

            TextView tvBuyTime;
            TextView tvOrderNo;
            TextView tvTicketNo;

            ImageView ivFilmImg;
            TextView tvCinema;
            TextView tvDesc;
            TextView tvFilmName;
            TextView tvHallName;
            TextView tvHallType;
            TextView tvScheTime;
            TextView tvStartTime;
            TextView tvEndTime;
            TextView tvSeat;

            ImageView mIvToCodeImg;

        }

    }

    /**
     * Binds TTTicketEntity coupon rows with the same view-holder reuse as the ticket adapter.
     */
    class MyCouponsAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<TTTicketEntity> mList;

        public MyCouponsAdapter(Context mContext, List<TTTicketEntity> entities) {
            this.mContext = mContext;
            this.mList = entities;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            if (convertView == null) {
                holder = new CouponViewHolder();
                convertView = inflater.inflate(
                        R.layout.tt_coupon_item_layout2, null);
                holder.rlPart1 = (RelativeLayout) convertView
                        .findViewById(R.id.part1);
                holder.tvValidTime = (TextView) convertView
                        .findViewById(R.id.tv_valid_time);
                holder.tvState = (TextView) convertView
                        .findViewById(R.id.tv_state);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);

                holder.rlPart2 = (RelativeLayout) convertView
                        .findViewById(R.id.part2);
                holder.ivIcon = (RoundImage) convertView
                        .findViewById(R.id.iv_icon);
                holder.tvCode = (TextView) convertView
                        .findViewById(R.id.tv_code);

                holder.rlScan = (RelativeLayout) convertView
                        .findViewById(R.id.rl_scan);

                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }
            final TTTicketEntity coupon = mList.get(position);
            holder.tvName.setText(coupon.getTicketName());
            mImageWorkTN.loadImage(coupon.getIcon(), holder.ivIcon);
            holder.tvValidTime.setText(coupon.getvDate());
            holder.tvCode.setText("券码:" + coupon.getTicketCode());
            // A status of exactly "1" gives the grey backgrounds and one state text. Any other
            // value gives the red backgrounds and the other text.
            if (coupon.getStatus().equals("1")) {
                holder.tvState.setText("已领取");

                holder.rlPart1
                        .setBackgroundResource(R.drawable.coupon_part_one_gray);
                holder.rlPart2
                        .setBackgroundResource(R.drawable.coupon_part_two_gray);
            } else {
                holder.tvState.setText("未领取");
                holder.rlPart1
                        .setBackgroundResource(R.drawable.coupon_part_one_red);
                holder.rlPart2
                        .setBackgroundResource(R.drawable.coupon_part_two_red);
            }

            // The scan area is hidden only when showTicketQrcode is exactly "0"; any other value
            // shows it.
            if (coupon.getShowTicketQrcode().equals("0")) {
                holder.rlScan.setVisibility(View.GONE);
            } else {
                holder.rlScan.setVisibility(View.VISIBLE);
            }

            // Opens the code screen with the coupon's QR code URL and a zoom-in enter animation.
            // Because this inner class belongs to the activity, it can call startActivityForResult
            // directly.
            holder.rlScan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext,
                            ShowCodePicActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 1);
                    mBundle.putString("code", coupon.getQrcodeUrl());
                    mBundle.putString("title", "优惠券码");
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    overridePendingTransition(R.anim.zoomin, 0);
                }
            });

            return convertView;
        }

        public List<TTTicketEntity> getmList() {
            return mList;
        }

        public void setmList(List<TTTicketEntity> mList) {
            this.mList = mList;
        }

        private class CouponViewHolder {

            RelativeLayout rlPart1;
            TextView tvValidTime;
            TextView tvState;
            TextView tvName;

            RelativeLayout rlPart2;
            RoundImage ivIcon;
            TextView tvCode;
            RelativeLayout rlScan;
        }

    }

    /**
     * Binds TTPayHistory rows, adding a month header above the first row of each month.
     */
    class MyHistoryAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<TTPayHistory> mList;

        public MyHistoryAdapter(Context mContext, List<TTPayHistory> entities) {
            this.mContext = mContext;
            this.mList = entities;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = inflater.inflate(
                        R.layout.tt_pay_history_new_item_layout, null);

                holder.llTitle = (LinearLayout) convertView
                        .findViewById(R.id.ll_title);
                holder.tvDateTag = (TextView) convertView
                        .findViewById(R.id.date_title);

                holder.ivShopIcon = (CircleImage) convertView
                        .findViewById(R.id.iv_shop_icon);
                holder.tvShopName = (TextView) convertView
                        .findViewById(R.id.shop_name);
                holder.tvDateTime = (TextView) convertView
                        .findViewById(R.id.datetime);
                holder.tvPayPrice = (TextView) convertView
                        .findViewById(R.id.pay_price);
                holder.tvGetMore = (TextView) convertView
                        .findViewById(R.id.get_more);

                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            final TTPayHistory mPayHistory = mList.get(position);
            // The header is shown or hidden on every bind, since recycled rows keep the previous
            // row's visibility.
            if (needTitle(position)) {
                holder.llTitle.setVisibility(View.VISIBLE);
                holder.tvDateTag.setText(mPayHistory.getTagMonth());
            } else {
                holder.llTitle.setVisibility(View.GONE);
            }
            holder.tvShopName.setText(mPayHistory.getName());
            holder.tvDateTime.setText(mPayHistory.getDate());
            holder.tvPayPrice.setText(mPayHistory.getPayPrice());
            mImageWorkTN.loadImage(mPayHistory.getPicUrl(), holder.ivShopIcon);
            // The detail text opens the same screen as a row click, after storing this row's entry
            // in currentPayHistory.
            holder.tvGetMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentPayHistory = mPayHistory;
                    IntentUtil.start_activity(TTMyLifeNewActivity.this,
                            TTPayHistoryContentActivity.class);
                }
            });

            // The detail text displays the entry's order state.
            holder.tvGetMore.setText(mPayHistory.getOrderStat());

            return convertView;
        }

        /**
         * Returns true for the first row and for any row whose tag month differs from the row
         * above it. For example, months M1, M1, M2 put headers on rows 0 and 2. A missing entry or
         * month means no header.
         */
        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            } else {
                if (position < 0) {
                    return false;
                }

                TTPayHistory currentEntity = (TTPayHistory) getItem(position);
                TTPayHistory previousEntity = (TTPayHistory) getItem(position - 1);
                if (currentEntity == null || previousEntity == null) {
                    return false;
                }

                String currentMonth = currentEntity.getTagMonth();
                String previousMonth = previousEntity.getTagMonth();

                if (currentMonth == null || previousMonth == null) {
                    return false;
                }

                if (!currentMonth.equals(previousMonth)) {
                    return true;
                } else {
                    return false;
                }

            }
        }

        public List<TTPayHistory> getmList() {
            return mList;
        }

        public void setmList(List<TTPayHistory> mList) {
            this.mList = mList;
        }

        private class HistoryViewHolder {

            LinearLayout llTitle;
            TextView tvDateTag;

            CircleImage ivShopIcon;
            TextView tvShopName;
            TextView tvDateTime;
            TextView tvPayPrice;
            TextView tvGetMore;

        }

    }

    /**
     * Serves the three prebuilt page views. Each view is also its own key, which is why
     * isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view rather than inflating a new one, so a page keeps its rows and
            // scroll position when it leaves and re-enters the pager's window.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

    }

    @Override
    public void finish() {
        // Empties the three shared caches so that on a later visit setTabBar finds them empty and
        // requests fresh data. onDestroy repeats this.
        DataCache.MyFilmListCache.clear();
        DataCache.MyPayHistoryListCache.clear();
        DataCache.userTicketCahche.clear();
        super.finish();
    }

    /**
     * 获取消费总额接口参数
     */
    private String getTotalMoneyParam() {
        // Sends only the TGC, when a user is cached, and the mall id; no page is needed for the
        // total.
        JSONObject jsObj = new JSONObject();
        try {
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("mall", Constants.mallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * 获取消费历史接口参数
     */
    private String getPayHistoryParam(int page) {
        // Adds the page number and a page size of 10 to the history request. The page size is sent
        // as a string.
        JSONObject jsObj = new JSONObject();
        try {
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("mall", Constants.mallId);
            jsObj.put("page", page);
            jsObj.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj.toString();
    }

    /**
     * 获取优惠券商品接口参数
     */
    private String getCouponParam(int page) {
        // Uses the same keys as the history parameters, plus a type of "0".
        JSONObject jsObj = new JSONObject();
        try {
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("mall", Constants.mallId);
            jsObj.put("page", page);
            jsObj.put("pageSize", "10");
            jsObj.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj.toString();
    }

    /**
     * 获取电影票接口参数
     */
    private String getTicketParam(int page) {
        // Asks for film tickets sorted by the "buy" field in descending order. No page size is
        // sent.
        JSONObject jsObj = new JSONObject();
        try {
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("mall", Constants.mallId);
            jsObj.put("page", page);
            jsObj.put("sortParam", "buy");
            jsObj.put("sortType", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the countdown ends with the screen
        if (timeThread != null) {
            timeThread.interrupt();
        }
        // Clears the same caches as finish, checking each for null first.
        if (DataCache.MyFilmListCache != null) {
            DataCache.MyFilmListCache.clear();
        }
        if (DataCache.userTicketCahche != null) {
            DataCache.userTicketCahche.clear();
        }

        if (DataCache.MyPayHistoryListCache != null) {
            DataCache.MyPayHistoryListCache.clear();
        }

    }
}
