/*
 * Pager adapter over a fixed list of prebuilt GridView pages. It adds a page to the container when
 * the pager asks for it and removes that page when the pager drops it.
 */
package com.belmetia.electric.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情分页
 */
public class EmojiViewPagerAdapter extends PagerAdapter {

	private final List<GridView> mPages;

	/**
	 * The context argument is not kept.
	 */
	public EmojiViewPagerAdapter(Context context, List<GridView> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a plain identity check
		// matches each view to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages.get(position));
		return mPages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
