/*
 * Binds shop records to rows of tt_shop_list_item, with a logo, name, number, info text and an
 * optional checkbox. The checkbox is shown only when the record's getIsShow is true, and its
 * checked state comes from getIsSelected. Toggling the checkbox writes the new state back into the
 * record at that position, so the selection lives in the list and survives row recycling. The
 * listener is cleared before the state is set and attached again afterwards, so a setChecked call
 * made during binding never reaches a listener from an earlier row.
 */
package com.belmetia.electric.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTShopInfoEntity;
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.widget.CircleImage;

import java.util.List;

public class TTShopInfoAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private ImageWorkerTNForMovie mIwTN;

    /**
     * Held by reference, so selections written by the checkbox listener are visible to whoever
     * owns the list. setmList does not notify the list view.
     */
    private List<TTShopInfoEntity> mList;

    public boolean isShow = false;

    private Handler mHandler;

    public TTShopInfoAdapter(Context context, List<TTShopInfoEntity> list) {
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
    public List<TTShopInfoEntity> getmList() {
        return mList;
    }

    /**
     * @param mList
     *            the mList to set
     */
    public void setmList(List<TTShopInfoEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list is null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Rows are inflated without a parent, so the root's layout_* attributes are ignored,
            // and the ViewHolder is kept in the tag for reuse.
            convertView = inflater.inflate(R.layout.tt_shop_list_item, null);
            vh.iv_shop_logo = (CircleImage)convertView.findViewById(R.id.iv_shop_info_logo);
            vh.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_info_name);
            vh.tv_shop_no = (TextView)convertView.findViewById(R.id.tv_shop_info_location);
            vh.tv_shop_info = (TextView)convertView.findViewById(R.id.tv_shop_info_detail);
            vh.cb_shop_status = (CheckBox)convertView.findViewById(R.id.cb_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        TTShopInfoEntity entity = mList.get(position);
        // The logo is loaded with no fallback resource and no blank check on the URL.
        mIwTN.loadImage(entity.getShopLogo(), vh.iv_shop_logo);
        vh.tv_shop_name.setText(entity.getShopName());
        vh.tv_shop_no.setText(entity.getShopNo());
        vh.tv_shop_info.setText(entity.getShopInfo());

        // drop the recycled view's listener so setChecked does not update the previous item
        vh.cb_shop_status.setOnCheckedChangeListener(null);
        // When getIsShow is false, the box is hidden but its checked state is left as it was, and
        // that state is rewritten on the next visible bind.
        if (entity.getIsShow()) {
            vh.cb_shop_status.setVisibility(View.VISIBLE);
            if (entity.getIsSelected()) {
                vh.cb_shop_status.setChecked(true);
            } else {
                vh.cb_shop_status.setChecked(false);
            }
        } else {
            vh.cb_shop_status.setVisibility(View.GONE);
        }

        // The listener looks up mList at click time by the captured position. If setmList replaced
        // the list before a rebind, the change goes to the element at the same index in the new
        // list.
        vh.cb_shop_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mList.get(position).setIsSelected(true);
                } else {
                    mList.get(position).setIsSelected(false);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        CircleImage iv_shop_logo;
        TextView tv_shop_name;
        TextView tv_shop_no;
        TextView tv_shop_info;
        CheckBox cb_shop_status;
    }

}
