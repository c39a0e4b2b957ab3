/*
 * Grid adapter for one page of emoji codes. It slices a shared code array by page index and shows
 * each code's drawable from EmojiConstants.EmojiMap. On tap it posts the code to the caller's
 * Handler as a message with what 0.
 */
package com.belmetia.electric.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmetia.electric.app.config.EmojiConstants;

/**
 * 一页表情（8个）；点击把表情代码作为obj发给handler，空位不发
 */
public class EmojiGridViewAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 8;

	private final Context mContext;
	private final String[] mCodes;
	private final int mPageIndex;
	private final Handler mHandler;

	public EmojiGridViewAdapter(Context context, String[] codes, int pageIndex, Handler handler) {
		mContext = context;
		mCodes = codes;
		mPageIndex = pageIndex;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// The count for page p is codes.length - 8p, clamped to 0..8. For example, 20 codes give
		// 8, 8 and 4 on pages 0 to 2, and 0 on page 3.
		return Math.max(0, Math.min(PAGE_SIZE, mCodes.length - mPageIndex * PAGE_SIZE));
	}

	@Override
	public Object getItem(int position) {
		// Maps the in-page position to the global index pageIndex*8+position.
		return mCodes[mPageIndex * PAGE_SIZE + position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast because this adapter only ever creates ImageViews.
		ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		image.setPadding(12, 12, 12, 12);
		final String code = (String) getItem(position);
		final Integer resId = EmojiConstants.EmojiMap.get(code);
		// A code missing from the map gets resource id 0, and below, tapping it sends nothing.
		image.setImageResource(resId == null ? 0 : resId);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resId != null) {
					mHandler.obtainMessage(0, code).sendToTarget();
				}
			}
		});
		return image;
	}
}
