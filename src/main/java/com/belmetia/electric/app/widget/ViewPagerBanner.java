/*
 * A ViewPager that reports through the static HomeFragmentV2.isOnTouch flag whether a touch on the
 * banner is in progress. dispatchTouchEvent sets the flag on press and keeps it while the finger
 * stays near its starting height. It clears the flag on release or cancel, and always hands the
 * event on to the normal pager handling. setSlidingMenu stores a SlidingMenu reference.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.slidingmenu.SlidingMenu;
import com.belmetia.electric.app.ui.HomeFragmentV2;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;

public class ViewPagerBanner extends ViewPager {
    private float previousX;
    private float previousY;
    private SlidingMenu mSlidingMenu;

    public ViewPagerBanner(Context context)
    {
        super(context);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The press position is the baseline for every later move in this gesture.
            previousX=ev.getX();
            previousY=ev.getY();
            HomeFragmentV2.isOnTouch = true;
            break;

        // For example, a press at y 300 then a move to y 460 gives 160, which is over 140, so the
        // flag clears; moving back to y 350 gives 50 and sets it again.
        case MotionEvent.ACTION_MOVE:
        {
            // a mostly vertical drag releases the banner's touch state
            if (Math.abs(ev.getY() - previousY) > 140)
            {
                HomeFragmentV2.isOnTouch = false;
            }
            else
                HomeFragmentV2.isOnTouch = true;
            Log.e("view page move", Math.abs(ev.getY() - previousY) + "");
            break;
        }


        // UP falls through to CANCEL, so both end the touch the same way.
        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:
            HomeFragmentV2.isOnTouch = false;
            break;

        default:


            break;
        }
        LogUtil.i("ViewPagerBanner",""+ ev.getAction());
        // The flag is only recorded here; the event still reaches the pager whatever the outcome.
        return super.dispatchTouchEvent(ev);
    }
    public void setParent(MyPullToRefreshListView mMptrsv)
    {
    }

    public void setSlidingMenu(SlidingMenu mSlidingMenu)
    {
        this.mSlidingMenu = mSlidingMenu;
    }

    private void allowedSliding()
    {
        if (mSlidingMenu!=null)
        {
            mSlidingMenu.setSlidingEnabled(true);
            mSlidingMenu.setMode(0);
            mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        }
    }

    private void disallowSliding()
    {
        if (mSlidingMenu!=null)
        {
            mSlidingMenu.setSlidingEnabled(false);
            mSlidingMenu.setMode(3);
            mSlidingMenu.setShadowWidth(0);
        }
    }

}
