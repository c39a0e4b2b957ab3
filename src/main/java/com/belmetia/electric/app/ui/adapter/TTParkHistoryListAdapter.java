/*
 * Binds parking history records to rows of tt_park_history_item, keeping each row's child views in
 * a ViewHolder stored in the row's tag so recycled rows skip the lookups. getView picks a row
 * style from each record: when getType is "1" it shows a pay button that opens
 * TTParkingPayActivity, and when getCode is "2" or "3" it shows the price and a status line. The
 * class also holds a server response handler that getData passes to HttpUtil.getFilmSchedule; on
 * success that handler opens FilmScheduleActivity, but only if DataCache.FilmScheduleCache holds
 * entries.
 */
package com.belmetia.electric.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.entity.TTParkHistoryEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.FilmScheduleActivity;
import com.belmetia.electric.app.ui.TTParkingPayActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.utils.StringUtil;
import com.belmetia.electric.app.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class TTParkHistoryListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Held by reference; setmList swaps it without calling notifyDataSetChanged, so the caller
     * must do that before the list view rereads it.
     */
    private List<TTParkHistoryEntity> mList;
    /**
     * flag and type are overwritten on every getView call, so they only ever hold the values of
     * the row bound most recently.
     */
    private String flag;
    private String type;

    /**
     * Messages with what 1 or 2 carry an error string in obj, which is shown as a toast. Message
     * 11 opens the schedule screen only when the cache is non-null and non-empty, so a successful
     * but empty result does nothing visible.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {

                case 1:
                case 2:
                    String fail = (String)msg.obj;
                    ToastUtil.showExceptionTips(mContext, fail);
                    break;

                case 11:// success
                    if (null != DataCache.FilmScheduleCache && DataCache.FilmScheduleCache.size() > 0) {
                        Intent intent = new Intent(mContext, FilmScheduleActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Logs the what and arg1 values of each message and takes no other action.
     */
    private ServerConnectionHandler mServerPraiseConnectionHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                default:
                    break;
            }

        }
    };

    /**
     * The context is also used to start activities from click listeners and to read colours, so it
     * must outlive the adapter's rows.
     */
    public TTParkHistoryListAdapter(Context context, List<TTParkHistoryEntity> list) {
        mContext = context;
        mList = list;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @return the mList
     */
    public List<TTParkHistoryEntity> getmList() {
        return mList;
    }

    /**
     * @param mList
     *            the mList to set
     */
    public void setmList(List<TTParkHistoryEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list was set to null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes in the item layout
            // are ignored.
            convertView = inflater.inflate(R.layout.tt_park_history_item, null);

            vh.tv_park_date = (TextView)convertView.findViewById(R.id.tv_park_date);
            vh.iv_park_location = (ImageView)convertView.findViewById(R.id.iv_park_location);
            vh.tv_park_location = (TextView)convertView.findViewById(R.id.tv_park_location);
            vh.tv_car_no = (TextView)convertView.findViewById(R.id.tv_car_id);
            vh.tv_park_time = (TextView)convertView.findViewById(R.id.tv_park_time);
            vh.tv_park_price = (TextView)convertView.findViewById(R.id.tv_park_price);
            vh.iv_park_pay = (TextView)convertView.findViewById(R.id.iv_park_pay);
            vh.tv_payed = (TextView)convertView.findViewById(R.id.tv_park_payed);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        final TTParkHistoryEntity entity = mList.get(position);

        String location = entity.getParkLocation();
        // type comes from getCode and flag from getType, and the branches below test them in that
        // crossed form.
        type = entity.getCode();
        flag = entity.getType();

        // The location text is still set below even when hidden, so a recycled row never keeps the
        // previous record's text.
        if (StringUtil.isNullOrEmpty(location)) {
            vh.iv_park_location.setVisibility(View.GONE);
            vh.tv_park_location.setVisibility(View.GONE);
        } else {
            vh.iv_park_location.setVisibility(View.VISIBLE);
            vh.tv_park_location.setVisibility(View.VISIBLE);
        }
        vh.tv_park_location.setText(location);

        // flag "1" is checked first, so it wins over any code value. A row that matches no branch
        // keeps the icon, colour and visibility left over from whichever record last used that
        // recycled view. flag.equals throws if getType returned null.
        if (flag.equals("1")) {
            vh.iv_park_location.setBackgroundResource(R.drawable.pic_seatonline);
            vh.tv_park_location.setTextColor(mContext.getResources().getColor(R.color.text_park_location_online));
            vh.iv_park_pay.setVisibility(View.VISIBLE);
            vh.tv_park_price.setVisibility(View.GONE);
            vh.tv_payed.setVisibility(View.GONE);
            // A new listener is attached on each bind and replaces the old one, so the click
            // always sends the id, location and car number of the record now shown.
            vh.iv_park_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext , TTParkingPayActivity.class);
                    intent.putExtra("parkingDetailId", entity.getId());
                    intent.putExtra("location", entity.getParkLocation());
                    intent.putExtra("carNo", entity.getCarNo());
                    mContext.startActivity(intent);
                }
            });
        } else if (type.equals("2")) {
            vh.iv_park_location.setBackgroundResource(R.drawable.pic_seat);
            vh.tv_park_location.setTextColor(mContext.getResources().getColor(R.color.text_park_location_normal));
            vh.iv_park_pay.setVisibility(View.GONE);
            vh.tv_park_price.setVisibility(View.VISIBLE);
            vh.tv_payed.setVisibility(View.VISIBLE);
            vh.tv_payed.setText("支付成功");
            vh.tv_park_price.setText("￥" + entity.getPrice());

        } else if (type.equals("3")) {
            vh.iv_park_location.setBackgroundResource(R.drawable.pic_seat);
            vh.tv_park_location.setTextColor(mContext.getResources().getColor(R.color.text_park_location_normal));
            vh.iv_park_pay.setVisibility(View.GONE);
            vh.tv_park_price.setVisibility(View.VISIBLE);
            vh.tv_payed.setVisibility(View.VISIBLE);
            vh.tv_payed.setText("已离场 未支付");
            vh.tv_park_price.setText("￥" + entity.getPrice());
        }

        vh.tv_car_no.setText(entity.getCarNo());
        vh.tv_park_time.setText(entity.getParkTime());
        vh.tv_park_date.setText(entity.getParkDate());
        // The price text is set for every row after the branches. In the "1" branch the field is
        // hidden, but its text still stays current.
        vh.tv_park_price.setText("￥" + entity.getPrice());

        return convertView;
    }

    /**
     * The cache is cleared before the request so that the success check in
     * mServerConnectionHandler only sees data from this response.
     */
    private void getData() {

        DataCache.FilmScheduleCache.clear();

        HttpUtil.getFilmSchedule(mContext, getParam(), mServerConnectionHandler);

    }

    /**
     * Produces the JSON body {"filmId":""}, and the catch only prints the stack trace.
     */
    private String getParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("filmId", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj.toString();
    }

    private class ViewHolder {
        TextView tv_park_date;
        ImageView iv_park_location;
        TextView tv_park_location;
        TextView tv_car_no;
        TextView tv_park_time;
        TextView tv_park_price;
        TextView iv_park_pay;
        TextView tv_payed;
    }

}
