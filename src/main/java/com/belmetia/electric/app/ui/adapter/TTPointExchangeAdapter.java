/*
 * Binds point exchange gift records to rows of tt_pointexchange_list_item, showing the icon, name,
 * remaining count and point cost. Row child views are kept in a ViewHolder stored in the row's
 * tag. Both the whole exchange area and the exchange button open TTPointExchangeActivity with the
 * same set of extras built from the bound record. Icons load through ImageWorkerTNForMovie with
 * exchange_default as the fallback, and blank icon strings get the fallback directly without a
 * load.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.ui.TTPointExchangeActivity;
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.widget.RoundImage;

import java.util.List;

public class TTPointExchangeAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<TTPointExchangeInfoEntity> mList;

    /**
     * One image worker is created per adapter in the constructor and shared by all rows.
     */
    private ImageWorkerTNForMovie mIwTN;

    public boolean isShow = false;

    private Handler mHandler;

    /**
     * The context must be able to start activities, because both click listeners call
     * startActivity on it.
     */
    public TTPointExchangeAdapter(Context context, List<TTPointExchangeInfoEntity> list) {
        mContext = context;
        mList = list;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIwTN = new ImageWorkerTNForMovie(mContext);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * @return the mList
     */
    public List<TTPointExchangeInfoEntity> getmList() {
        return mList;
    }

    /**
     * @param mList
     *            the mList to set
     */
    public void setmList(List<TTPointExchangeInfoEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setmList was given null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // With a null parent, the root's layout_* attributes in the item layout are ignored.
            convertView = inflater.inflate(R.layout.tt_pointexchange_list_item, null);
            vh.iv_gift_logo = (RoundImage)convertView.findViewById(R.id.iv_gift_logo);
            vh.tv_gift_name = (TextView)convertView.findViewById(R.id.tv_gift_name);
            vh.tv_gift_num = (TextView)convertView.findViewById(R.id.tv_gift_num);
            vh.tv_gift_point = (TextView)convertView.findViewById(R.id.tv_gift_point);
            vh.btn_gift_exchange = (Button)convertView.findViewById(R.id.btn_gift_exchange);
            vh.rl_exchange = (RelativeLayout)convertView.findViewById(R.id.rl_exchange);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        final TTPointExchangeInfoEntity entity = mList.get(position);

        // Only null, "" and a single space count as blank. An icon of two spaces, for example,
        // still goes to loadImage.
        if (entity.getIcon() == null || entity.getIcon().equals("") || entity.getIcon().equals(" ")) {
            vh.iv_gift_logo.setImageResource(R.drawable.exchange_default);
        } else {
            mIwTN.loadImage(entity.getIcon(), vh.iv_gift_logo , R.drawable.exchange_default);
        }
        vh.tv_gift_name.setText(entity.getShelveName());
        // The remaining count is prefixed with "only … left" text, and the score gets a "points"
        // suffix, so a score of 200 shows as "200积分".
        vh.tv_gift_num.setText("仅剩" + entity.getNumCur());
        vh.tv_gift_point.setText(entity.getScore() + "积分");
        
        // A listener is recreated on each bind so the click captures the record now shown. The
        // extra keys must match the keys TTPointExchangeActivity reads.
        vh.rl_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TTPointExchangeActivity.class);
                intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
                intent.putExtra("icon", entity.getIcon());
                intent.putExtra("shelveName", entity.getShelveName());
                intent.putExtra("place", entity.getAddress());
                intent.putExtra("score", entity.getScore());
                intent.putExtra("describe", entity.getDescription());
                intent.putExtra("num", entity.getNumCur());
                intent.putExtra("money", entity.getPayment());
                intent.putExtra("price", entity.getPrice());
                intent.putExtra("type", entity.getExchangeType());
                mContext.startActivity(intent);
                
            }
        });
        
        // Sends exactly the same extras as the row listener above, so both must be changed
        // together to keep the two entry points consistent.
        vh.btn_gift_exchange.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TTPointExchangeActivity.class);
                intent.putExtra("giftPutawayId", entity.getGiftPutawayId());
                intent.putExtra("icon", entity.getIcon());
                intent.putExtra("shelveName", entity.getShelveName());
                intent.putExtra("place", entity.getAddress());
                intent.putExtra("score", entity.getScore());
                intent.putExtra("describe", entity.getDescription());
                intent.putExtra("num", entity.getNumCur());
                intent.putExtra("money", entity.getPayment());
                intent.putExtra("price", entity.getPrice());
                intent.putExtra("type", entity.getExchangeType());
                mContext.startActivity(intent);
            }
        });

        // Visibility and clickability are reset on every bind, so a recycled row always ends up
        // with the button shown and the area clickable.
        vh.btn_gift_exchange.setVisibility(View.VISIBLE);
        vh.rl_exchange.setClickable(true);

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
