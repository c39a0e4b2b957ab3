/*
 * Shows the user's followed shops (type 0) or shielded shops (type 1) as a paged list and lets
 * them remove, unshield or re-follow shops in bulk. getData sends a JSON page request through
 * HttpUtil, and mServerConnectionHandler, on success, calls updateView, which copies the static
 * DataCache list for the current mode into entities, the list the adapter also holds. Tapping
 * tvSelect toggles edit mode, which shows checkboxes and the bottom bar. The bottom buttons gather
 * the checked rows, build a request with inputParam, submit it and reload page 1. The fields type,
 * curPage, isRefresh, isShow and isShield are shared by every callback and must be reset together
 * when the mode changes.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTShopInfoEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.widget.CircleImage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTShopInfoNewActivity extends BaseActivity implements OnClickListener {

    private ImageView ivBack; // 返回
    private TextView tvSelect; // 选择
    private TextView tvFollow; // 我的关注
    private TextView tvShield; // 我的屏蔽

    /**
     * True when the next response should replace the list rather than extend it; pull-down, tab
     * switches, reflashList and a successful submit set it, and scroll-load clears it.
     */
    private boolean isRefresh;

    private LinearLayout llBottom; // 都是屏蔽店铺和删除店铺选择界面
    private TextView tvDelete; // 删除
    private TextView tvAttentionShop; // 关注店铺
    private TextView tvDeleteShiledShop; // 删除屏蔽店铺

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private TTShopInfoNewAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing or filling it here changes what
     * the list shows after notifyDataSetChanged.
     */
    private List<TTShopInfoEntity> entities = new ArrayList<TTShopInfoEntity>();
    private TextView mTvNodata;// 无数据时提示
    private RelativeLayout mRlShadow;
    private ImageView mIvCloseTips;

    /**
     * Sent as "page" in every request and compared with the DataCache page count to decide whether
     * scroll-loading may continue.
     */
    private int curPage = 1; // 当前页数 默认为1

    /**
     * Also read by the adapter's getView to decide whether each row's checkbox is visible.
     */
    private boolean isShow = false; // 是否显示checkbox
    /**
     * Picks which DataCache list updateView reads; the tab handlers keep it in step with type.
     */
    private boolean isShield = false; // 是否显示屏蔽页面

    private int type = 0; // 关注店铺和屏蔽店铺，0为关注店铺，1为屏蔽店铺
    private List<TTShopInfoEntity> adapterList = null;

    private ImageWorkerTN mImageWorkTN;// 加载图片

    private List<TTShopInfoEntity> selectedEntities = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_shop_info_new);
        mImageWorkTN = new ImageWorkerTN(this);
        initView();
        // type starts at 0, so the followed-shops list loads first.
        getData(type);
    }

    // 初始化控件
    private void initView() {
        mTvNodata = (TextView) findViewById(R.id.tv_nodata);
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        mIvCloseTips = (ImageView) findViewById(R.id.iv_close_tips);
        // Returning true consumes every touch, so nothing beneath the tip overlay reacts until the
        // close icon hides it.
        mRlShadow.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        mIvCloseTips.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mRlShadow.setVisibility(View.GONE);
            }
        });
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_pay_attention);
        // Pull-up loading is off and scroll loading is on, so reaching the end of the list
        // triggers onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelect.setOnClickListener(this);
        tvFollow = (TextView) findViewById(R.id.tv_pay_attention);
        tvFollow.setOnClickListener(this);
        tvShield = (TextView) findViewById(R.id.tv_shiled);
        tvShield.setOnClickListener(this);

        llBottom = (LinearLayout) findViewById(R.id.ll_shop_info_bottom);
        llBottom.setVisibility(View.GONE);
        tvDelete = (TextView) findViewById(R.id.tv_shop_info_delete);
        tvDelete.setOnClickListener(this);
        tvAttentionShop = (TextView) findViewById(R.id.tv_shop_info_attention_shop);
        tvAttentionShop.setOnClickListener(this);
        tvDeleteShiledShop = (TextView) findViewById(R.id.tv_shop_info_shield_shop);
        tvDeleteShiledShop.setOnClickListener(this);

        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(0);

        // The adapter is built on this fresh list, so entities and adapter.getmList() are one
        // object from here on.
        entities = new ArrayList<TTShopInfoEntity>();
        adapter = new TTShopInfoNewAdapter(this, entities);
        mListView.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and empties both static caches, so the response
                // rebuilds the list from scratch.
                isRefresh = true;
                curPage = 1;
                entities.clear();
                adapter.notifyDataSetChanged();
                DataCache.shopInfoCahche.clear();
                DataCache.shieldCahche.clear();
                getData(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Scroll-load asks for the next page; the failure branch of the handler steps
                // curPage back.
                isRefresh = false;
                curPage = curPage + 1;
                getData(type);
            }

        });
    }

    /**
     * The parameter shadows the field and selects the endpoint: 0 for followed shops, anything
     * else for shielded ones. The loading dialog opened here is closed by
     * mServerConnectionHandler.
     */
    private void getData(int type) {
        showLoadingDialog("请求提交中…");
        if (isRefresh) {
            entities.clear();
        }
        if (type == 0) {
            HttpUtil.getShopInfoData(this, getParam(curPage), mServerConnectionHandler);
        } else {
            HttpUtil.getShopShieldData(this, getParam(curPage), mServerConnectionHandler);
        }
    }

    /**
     * Builds {"mall", "TGC", "page"}; TGC is added only when a user is cached. On a JSONException
     * the stack trace is printed and whatever was put so far is returned.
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
     * Code 11 means success and leads to updateView; codes 1 and 2 carry an error string in
     * msg.obj. Whatever the code, both refresh indicators are stopped and has-more is recomputed.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
            case 11:
                updateView();
                break;

            case 1:
            case 2:
                String fail = (String) msg.obj;
                showCustomToast(fail);
                // a failed scroll-load is asked for again by the next one
                if (!isRefresh) {
                    curPage--;
                }
                break;
            }
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();

            // 通过控制pulltorefreshlistview的控制条数来控制分页情况
            if (type == 0) {
                if (curPage >= DataCache.shopInfoPageCount) { // 关注的店铺
                    mPullListView.setHasMoreData(false); // 没有更多数据了
                } else {
                    mPullListView.setHasMoreData(true);
                }
            } else {
                if (curPage >= DataCache.shieldPageCount) { // 屏蔽的店铺
                    mPullListView.setHasMoreData(false); // 没有更多数据了
                } else {
                    mPullListView.setHasMoreData(true);
                }
            }
        }
    };

    /**
     * Appends the whole current cache list to entities; the list is emptied first only on a
     * refresh. In followed mode an empty cache also shows the tip overlay, while shielded mode
     * shows only the no-data text.
     */
    protected void updateView() {
        if (isRefresh) {
            entities.clear();
        }
        if (!isShield) {
            if (DataCache.shopInfoCahche.isEmpty()) {
                mRlShadow.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.GONE);
                mTvNodata.setVisibility(View.VISIBLE);
            } else {
                mPullListView.setVisibility(View.VISIBLE);
                mTvNodata.setVisibility(View.GONE);
            }
            entities.addAll(DataCache.shopInfoCahche);
        } else {
            if (DataCache.shieldCahche.isEmpty()) {
                mPullListView.setVisibility(View.GONE);
                mTvNodata.setVisibility(View.VISIBLE);
            } else {
                mPullListView.setVisibility(View.VISIBLE);
                mTvNodata.setVisibility(View.GONE);
            }
            entities.addAll(DataCache.shieldCahche);
        }
        // initView always creates the adapter, so normally the else branch runs and passes in
        // entities, which is already the adapter's list.
        if (adapter == null) {
            adapter = new TTShopInfoNewAdapter(this, entities);
            mListView.setAdapter(adapter);
        } else {
            adapter.setmList(entities);
        }
        // A reload scrolls back to the top; a next page keeps the place.
        if (isRefresh) {
            mListView.setSelection(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        // isDisplayChoose only flips flags, so the explicit notify is what redraws the checkboxes.
        case R.id.tv_select:
            isDisplayChoose();
            adapter.notifyDataSetChanged();
            break;

        // 删除和取消屏蔽店铺
        case R.id.tv_shop_info_delete:
        // Delete in followed mode and delete-shield in shielded mode share this path; status 0 is
        // passed to both submitData and inputParam. Nothing happens when the list is empty.
        case R.id.tv_shop_info_shield_shop:
            adapterList = adapter.getmList();
            if (adapterList.size() != 0) {
                selectedEntities = new LinkedList<TTShopInfoEntity>();
                for (TTShopInfoEntity ttShopInfoEntity : adapterList) {
                    if (ttShopInfoEntity.getIsSelected()) {
                        selectedEntities.add(ttShopInfoEntity);
                    }
                }

                // 提交数据
                submitData(type, 0, inputParam(type, 0, selectedEntities));
                // Forcing isShow to true makes isDisplayChoose take its exit branch, so edit mode
                // always closes here.
                isShow = true;
                isDisplayChoose();
                // reflashList is called right after submitData, so the list is cleared and a
                // page-1 reload starts at once.
                reflashList();
            }

            break;
        case R.id.tv_pay_attention:
            // Acts only when actually switching tabs. It restyles the two tabs, shows only the
            // delete button, leaves edit mode and reloads page 1 of followed shops.
            if (type != 0) {
                type = 0;
                isRefresh = true;
                tvFollow.setTextColor(getResources().getColor(R.color.white));
                tvFollow.setBackgroundResource(R.drawable.sort_one_hover_36);
                tvShield.setTextColor(getResources().getColor(R.color.text_selected));
                tvShield.setBackgroundResource(R.drawable.sort_three_36);
                tvSelect.setText("编辑");
                tvDelete.setVisibility(View.VISIBLE);
                tvAttentionShop.setVisibility(View.GONE);
                tvDeleteShiledShop.setVisibility(View.GONE);

                mListView.setSelection(0);
                isShield = false;

                entities.clear();
                adapter.notifyDataSetChanged();
                curPage = 1;
                getData(0);
                argsReplace();
            }
            break;
        case R.id.tv_shiled:
            // Mirror of the followed tab: it shows the follow and delete-shield buttons and sets
            // isShield so updateView reads shieldCahche.
            if (type != 1) {
                type = 1;
                isRefresh = true;
                tvFollow.setTextColor(getResources().getColor(R.color.text_selected));
                tvFollow.setBackgroundResource(R.drawable.sort_one_36);
                tvShield.setTextColor(getResources().getColor(R.color.white));
                tvShield.setBackgroundResource(R.drawable.sort_three_hover_36);
                tvSelect.setText("编辑");
                tvDelete.setVisibility(View.GONE);
                tvAttentionShop.setVisibility(View.VISIBLE);
                tvDeleteShiledShop.setVisibility(View.VISIBLE);

                mListView.setSelection(0);
                entities.clear();
                adapter.notifyDataSetChanged();
                isShield = true;
                curPage = 1;
                getData(1);
                argsReplace();
            }
            break;
        // Re-follow from the shielded tab. Example: with type 1 this calls submitData(0, 1,
        // inputParam(1, 1, …)), because the submit type is flipped while inputParam gets the
        // current type.
        case R.id.tv_shop_info_attention_shop:
            adapterList = adapter.getmList();
            if (adapterList.size() != 0) {
                selectedEntities = new LinkedList<TTShopInfoEntity>();
                for (TTShopInfoEntity ttShopInfoEntity : adapterList) {
                    if (ttShopInfoEntity.getIsSelected()) {
                        selectedEntities.add(ttShopInfoEntity);
                    }
                }

                // 提交数据
                submitData(type == 0 ? 1 : 0, 1, inputParam(type, 1, selectedEntities));
                isShow = true;
                isDisplayChoose();
                reflashList();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Resets to page 1, empties the list and both static caches, then refetches the current mode.
     */
    private void reflashList() {
        isRefresh = true;
        curPage = 1;
        entities.clear();
        adapter.notifyDataSetChanged();
        DataCache.shopInfoCahche.clear();
        DataCache.shieldCahche.clear();
        getData(type);
    }

    /**
     * Chooses the request body by comparing type with status. Trace: delete in followed mode (0,0)
     * gives favourList of {"id"} objects; delete-shield (1,0) goes to the else branch with
     * "status":0 and shopIds; re-follow (1,1) gives parallel shopNames and shopIds arrays in
     * selection order.
     */
    private String inputParam(int type, int status, List<TTShopInfoEntity> selectedEntities) {
        JSONObject jsObj = new JSONObject();
        JSONArray jsArrayId = new JSONArray();
        JSONArray jsArrayName = new JSONArray();
        try {
            jsObj.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            if (type == status) {
                if (type == 0) {
                    for (int i = 0; i < selectedEntities.size(); i++) {
                        JSONObject object1 = new JSONObject();
                        object1.put("id", selectedEntities.get(i).getId());
                        jsArrayId.put(object1);
                    }
                    jsObj.put("favourList", jsArrayId);
                } else {
                    for (int i = 0; i < selectedEntities.size(); i++) {
                        jsArrayId.put(selectedEntities.get(i).getShopId());
                        jsArrayName.put(selectedEntities.get(i).getShopName());
                    }
                    jsObj.put("shopNames", jsArrayName);
                    jsObj.put("shopIds", jsArrayId);
                }
            } else {
                for (int i = 0; i < selectedEntities.size(); i++) {
                    jsArrayId.put(selectedEntities.get(i).getShopId());
                }
                jsObj.put("status", status);
                jsObj.put("shopIds", jsArrayId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * The loading dialog shown here is closed by mSubmitServerConnectionHandler.
     */
    private void submitData(int type, int status, String param) {
        showLoadingDialog("请求提交中…");
        HttpUtil.submitCareOrShieldShopData(type, status, this, param, mSubmitServerConnectionHandler);
    }

    // 下面都是处理关注页面和屏蔽页面的方法
    /**
     * 控制checkbox是否显示
     */
    private void isDisplayChoose() {
        // Sets the same flag on every loaded entity as on the field, so the activity and the rows
        // agree; callers must notify the adapter themselves.
        if (isShow) {
            for (TTShopInfoEntity entity : entities) {
                entity.setIsShow(false);
            }
            isShow = false;
            tvSelect.setText("编辑");
            llBottom.setVisibility(View.GONE);
        } else {
            for (TTShopInfoEntity entity : entities) {
                entity.setIsShow(true);
            }
            isShow = true;
            tvSelect.setText("完成");
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出编辑状态
     */
    private void argsReplace() {
        // Clears only the field and the bar; the per-entity isShow flags and tvSelect's text are
        // left as they are, and the tab handlers reset the text themselves.
        isShow = false;
        llBottom.setVisibility(View.GONE);
    }

    /**
     * On success it reloads the current mode as a refresh and leaves edit mode; on codes 1 or 2 it
     * only shows the error text. The refresh indicators are stopped in every case.
     */
    private ServerConnectionHandler mSubmitServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
            case 11:
                // 提交成功后重新加载列表
                isRefresh = true;
                getData(type);
                argsReplace();
                break;

            case 1:
            case 2:
                String fail = (String) msg.obj;
                showCustomToast(fail);
                break;
            }
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    };

    // 清空数据
    @Override
    public void onDestroy() {
        // The caches are static, so they are emptied here, when the screen is destroyed, so that a
        // later visit does not show stale shops.
        super.onDestroy();
        if (DataCache.shopInfoCahche != null) {
            DataCache.shopInfoCahche.clear();
        }
        if (DataCache.shieldCahche != null) {
            DataCache.shieldCahche.clear();
        }
    }

    /**
     * Inner class, so it reads the activity's isShow and mImageWorkTN directly; mList normally
     * refers to the activity's entities list.
     */
    class TTShopInfoNewAdapter extends BaseAdapter {

        private List<TTShopInfoEntity> mList;

        private LayoutInflater inflater;
        private Context mContext;
        private Handler mHandler;

        public TTShopInfoNewAdapter(Context context, List<TTShopInfoEntity> entities) {
            this.mContext = context;
            this.mList = entities;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        public List<TTShopInfoEntity> getmList() {
            return mList;
        }

        public void setmList(List<TTShopInfoEntity> mList) {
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
            // Item ids are just positions, so they are not stable across reloads.
            return arg0;
        }

        /**
         * Row views are recycled through ViewHolder, but the checkbox is looked up on every call.
         * A logo that is null, empty or a single space falls back to the default icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.tt_shop_new_list_item, null);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.iv_shop_logo = (CircleImage) convertView.findViewById(R.id.iv_shop_info_logo);
                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_info_name);
                holder.tv_shop_no = (TextView) convertView.findViewById(R.id.tv_shop_info_location);
                holder.tv_shop_info = (TextView) convertView.findViewById(R.id.tv_shop_info_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CheckBox cb_shop_status = (CheckBox) convertView.findViewById(R.id.cb_status);

            final TTShopInfoEntity entity = mList.get(position);

            if (entity.getShopLogo() == null || entity.getShopLogo().equals("") || entity.getShopLogo().equals(" ")) {
                holder.iv_shop_logo.setImageResource(R.drawable.shop_icon_default);
            } else {
                mImageWorkTN.loadImage(entity.getShopLogo(), holder.iv_shop_logo, R.drawable.shop_icon_default);
            }
            holder.tv_shop_name.setText(entity.getShopName());
            holder.tv_shop_no.setText(entity.getShopNo());
            holder.tv_shop_info.setText(entity.getShopInfo());

            if (isShow) {
                cb_shop_status.setVisibility(View.VISIBLE);
                cb_shop_status.setChecked(entity.getIsSelected());
            } else {
                cb_shop_status.setVisibility(View.GONE);
            }

            // A fresh listener is attached on each bind so that it captures this row's entity,
            // position and checkbox.
            holder.rl_item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // entity and mList.get(position) are the same object, so the selection flag
                    // and the checkbox flip together; the flag is what the bottom buttons read
                    // later.
                    if (entity.getIsSelected()) {
                        mList.get(position).setIsSelected(false);
                        cb_shop_status.setChecked(false);
                    } else {
                        mList.get(position).setIsSelected(true);
                        cb_shop_status.setChecked(true);
                    }

                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        RelativeLayout rl_item;
        CircleImage iv_shop_logo;
        TextView tv_shop_name;
        TextView tv_shop_no;
        TextView tv_shop_info;

        CheckBox cb_shop_status;
    }
}
