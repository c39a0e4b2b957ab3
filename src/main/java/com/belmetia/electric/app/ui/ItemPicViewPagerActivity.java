/*
 * Shows a full-screen, swipeable gallery of large pictures for a list of small-picture urls passed
 * in the intent, with an optional button that opens a shop, group-buy, film or item detail page.
 * onCreate reads the extras, builds the views and sends one large-image request per url through
 * HttpUtil. Every answer or failure arrives on mServerConnectionHandler, which counts waitNum down
 * and records small-to-large url pairs. Once all answers are in, the handler puts the large urls
 * back in intent order, attaches SamplePagerAdapter and jumps to the page of the tapped picture.
 * Page changes reset zoom on live PhotoViews and move the dot indicator.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.photoview.PhotoView;
import com.belmetia.electric.app.photoview.PhotoViewAttacher;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.CommonUtils;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageDownloadHandler;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemPicViewPagerActivity extends BaseActivity {

    // imageLoader
    public ImageDownloadHandler mDownloadHandler;

    // intent parameter
    private List<String> dataArray = null;

    // screen data
    private int screenHeight;
    /**
     * Together with screenHeight, this is the default display's size in pixels, sent with each
     * large-image request.
     */
    private int screenWidth;

    // ViewPager
    private ViewPager mViewPager;

    /**
     * Created only when the last request answers and the current url has a large counterpart;
     * until then the pager has no adapter.
     */
    private SamplePagerAdapter mAdapter;

    /**
     * Set as the content view only when both the type and id extras are present, holding the pager
     * and the button.
     */
    private RelativeLayout mWholeView;

    private Button mButton;

    /**
     * Intent extra "type", -1 when absent; 0, 4 and 5 choose the shop, group-buy and film pages,
     * any other value the item page.
     */
    private int type;
    /**
     * Intent extra "id", -1 when absent, passed to the detail page under a key chosen by type.
     */
    private long enterId;

    /**
     * Large urls, appended in the order answers arrive, then rebuilt in intent order before the
     * adapter reads them.
     */
    public ArrayList<String> picArray = new ArrayList<String>();

    /**
     * PhotoViews currently instantiated by the adapter; destroyItem removes them, so zoom reset
     * only touches live pages.
     */
    private List<PhotoView> mPhotoViewList = new ArrayList<PhotoView>();

    // number of pending large-image requests
    private int waitNum = 0;
    /**
     * Maps each small url to the large url its request returned; urls whose request failed have no
     * entry.
     */
    private HashMap<String, String> decordMap = new HashMap<String, String>();

    /**
     * Small url at the tapped index; its large url decides which page is shown first.
     */
    private String currentUrl;
    /**
     * Position of the tapped picture in dataArray, parsed from the string extra "index".
     */
    private int index;

    /**
     * Page whose zoom state was last reset; compared in onPageScrollStateChanged to detect a real
     * page change.
     */
    private int passedPageId = 0;

    // dot
    private LinearLayout viewGroup;
    private ImageView imageView;
    /**
     * One dot per url in dataArray, left null when there are fewer than two urls.
     */
    private ImageView[] imageViews;

    /**
     * Holds the answers in arrival order while picArray is refilled in intent order.
     */
    private ArrayList<String> picSortArray = new ArrayList<String>();

    // handler
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

        // Runs once per request: codes 1 and 2 are failures whose obj is a message string, code 11
        // a success whose obj is "small#large".
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("ItemPicViewFlipperActivity", "msg.what = " + msg.what);
            LogUtil.d("ItemPicViewFlipperActivity", "msg.arg1 = " + msg.arg1);

            switch (msg.what) {

                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    // A failed request is answered too: it counts down below, with no large url.
                case 11:
                    LogUtil.d("ViewPager", "waitNum = " + waitNum);
                    // Decremented for every answer; when the current url's own request fails,
                    // decordMap never gets its key and the pager is never built.
                    waitNum--;
                    if (msg.what == 11) {
                        String urlNew = (String) msg.obj;
                        String[] urlArray = urlNew.split("#");
                        // Index 0 is the small url and index 1 the large one; an answer with no
                        // "#" throws ArrayIndexOutOfBoundsException here.
                        picArray.add(urlArray[1]);

                        decordMap.put(urlArray[0], urlArray[1]);

                        LogUtil.d("ViewPager", "key 小图url : " + urlArray[0] + " , value 大图url : " + urlNew);
                    }

                    // The pager is built once every request has answered and the current url has
                    // a large counterpart; the pictures whose request failed are left out.
                    if ((waitNum == 0) && decordMap.get(currentUrl) != null) {

                        // restore the order of the original url list
                        picSortArray.addAll(picArray);
                        picArray.clear();
                        // Each original url minus its last 21 characters serves as a prefix: a
                        // 60-character url keeps its first 39, and every large url starting with
                        // them is appended. A large url matching several prefixes is added once
                        // per match, one matching none is dropped, and a url shorter than 21
                        // characters throws StringIndexOutOfBoundsException.
                        for (int i = 0; i < dataArray.size(); i++) {
                            for (int j = 0; j < picSortArray.size(); j++) {
                                if (picSortArray.get(j).startsWith(
                                        dataArray.get(i).substring(0, (dataArray.get(i).length() - 21)))) {
                                    picArray.add(picSortArray.get(j));
                                }
                            }
                        }
                        // The pager reads the page count from picArray through this adapter.
                        mAdapter = new SamplePagerAdapter();
                        mViewPager.setAdapter(mAdapter);
                        LogUtil.d("ViewPager", "加载完毕  currentUrl : " + currentUrl + "currentBigUrl = "
                                + decordMap.get(currentUrl));
                        // Falls back to the first page when the reordering dropped the current
                        // large url.
                        int index = findTargetIndex(decordMap.get(currentUrl));
                        mViewPager.setCurrentItem(index == -1 ? 0 : index);
                        LogUtil.d("ViewPager", "加载完毕  index : " + index);
                    }
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Image loader used by the adapter; pic_246 shows while each picture loads.
        mDownloadHandler = new ImageDownloadHandler(this);
        mDownloadHandler.setLoadingImage(R.drawable.pic_246);
        
        WindowManager wm = getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        // The "urlList" extra must be present and index must lie within it, since size() and get()
        // below rely on both.
        dataArray = getIntent().getStringArrayListExtra("urlList");
        type = getIntent().getIntExtra("type", -1);
        enterId = getIntent().getLongExtra("id", -1);
        // The index travels as a string extra and must parse as an int, or NumberFormatException
        // ends onCreate.
        index = Integer.parseInt(getIntent().getExtras().getString("index"));
        // One pending request per url; the handler builds the pager when this count reaches zero.
        waitNum = dataArray.size();

        // initParaments currentUrl and passedPageId
        currentUrl = dataArray.get(index);
        passedPageId = index;

        mViewPager = new HackyViewPager(this);
        mWholeView = new RelativeLayout(this);
        // Without both type and id there is no detail page to open, so the pager alone becomes the
        // content.
        if (type == -1 || enterId == -1) {
            setContentView(mViewPager);
        } else {
            mWholeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mWholeView.addView(mViewPager);
            mButton = new Button(this);
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip(ItemPicViewPagerActivity.this, 48));
            mButton.setLayoutParams(mParams);
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
            mButton.setTextColor(getResources().getColor(R.color.button_text_red));
            mButton.setTextSize(16f);
            mWholeView.addView(mButton);
            // Adding the rule after addView still takes effect because the button holds this same
            // params object until layout.
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // These margins are in pixels, not dips.
            mParams.setMargins(20, 20, 20, 20);
            setContentView(mWholeView);
            if (type == 0) {
                mButton.setText("进入店铺");
            } else if (type == 4) {
                mButton.setText("进入团购详情");
            } else if (type == 5) {
                mButton.setText("进入电影详情");
            } else {
                mButton.setText("进入商品详情");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent;
                    if (type == 0) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this, ShopDetailActivityNew.class);
                        mIntent.putExtra("shopId", enterId);
                    } else if (type == 4) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this, GrouponDetailActivity.class);
                        mIntent.putExtra("groupId", enterId);
                    } else if (type == 5) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this, FilmDetailActivity.class);
                        mIntent.putExtra("filmId", enterId);
                    } else {
                        mIntent = new Intent(ItemPicViewPagerActivity.this, ItemDetailActivity.class);
                        mIntent.putExtra("itemId", enterId);
                    }
                    startActivity(mIntent);
                }
            });
            // Swaps to the pressed look on down and back on up; returning false lets the click
            // listener still fire.
            mButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mButton.setTextColor(getResources().getColor(R.color.button_text_white));
                            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bgorange_press));
                            break;
                        case MotionEvent.ACTION_UP:
                            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
                            mButton.setTextColor(getResources().getColor(R.color.button_text_red));
                            break;
                    }
                    return false;
                }
            });
        }

        // initial dot
        viewGroup = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin covers the button's height plus its 20-pixel margins and 20 more, so
        // the dots sit above the button.
        layoutParams.setMargins(20, 20, 20, CommonUtils.dip(ItemPicViewPagerActivity.this, 48) + 40);
        viewGroup.setLayoutParams(layoutParams);
        viewGroup.setBackgroundColor(Color.TRANSPARENT);

        mWholeView.addView(viewGroup);

        mViewPager.setBackgroundColor(0xFF3B3B3B);
        // one listener: it resets the zoom and moves the dot indicator
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // setOnPageChangeListener keeps a single listener, so zoom reset and the dot
                // update share this one.
                new NavigationPageChangeListener().onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // SETTLING follows a released swipe; the passedPageId check keeps a swipe that
                // snaps back to the same page from resetting zoom.
                if (state == ViewPager.SCROLL_STATE_SETTLING && passedPageId != mViewPager.getCurrentItem()) {
                    for (int i = 0; i < mPhotoViewList.size(); i++) {
                        mPhotoViewList.get(i).setDefault();
                    }
                    passedPageId = mViewPager.getCurrentItem();
                    return;
                }
            }
        });


        // A single picture needs no dots, so imageViews stays null.
        if (dataArray == null || dataArray.size() <= 1) {
            // do nothing
        } else {
            // initial ImageView[]
            imageViews = new ImageView[dataArray.size()];
            for (int i = 0; i < dataArray.size(); i++) {
                imageView = new ImageView(getBaseContext());
                // Dots are 20 by 20 pixels with 5 pixels on each side; the first starts pressed.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(params);

                imageViews[i] = imageView;
                // default circle_bg

                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.circle_bg_press);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.circle_bg_nor);
                }
                viewGroup.addView(imageViews[i]);
            }
        }

        // request large images
        initData();
    }

    /**
     * get Data
     */
    private void initData() {
        // All requests start together and their answers may arrive in any order, which is why the
        // handler reorders picArray.
        for (int i = 0; i < dataArray.size(); i++) {
            getData(i);
        }
    }

    /**
     * Requests the large version of one url with the screen size; the answer goes to
     * mServerConnectionHandler.
     */
    private void getData(int index) {
        HttpUtil.getItemLargeImgJson(getBaseContext(), mServerConnectionHandler, dataArray.get(index), screenHeight,
                screenWidth);
    }

    /**
     * Linear scan of picArray that keeps the last equal entry, or -1 if none; the target must be
     * non-null since equals is called on it.
     */
    private int findTargetIndex(String targetBigUrl) {

        LogUtil.d("ViewPager", "currentUrl = " + currentUrl);

        int result = -1;
        for (int i = 0; i < picArray.size(); i++) {
            LogUtil.d("findTargetIndex ", picArray.get(i));
            if (targetBigUrl.equals(picArray.get(i))) {
                result = i;
            }
        }
        LogUtil.d("ViewPager", "result index = " + result);

        return result;
    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return picArray.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new PhotoView, and the loader, if present, is given picArray's url
            // for that position.
            PhotoView photoView = new PhotoView(ItemPicViewPagerActivity.this);

            if (mDownloadHandler != null) {
                mDownloadHandler.downloadImage(picArray.get(position), photoView);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // add mPhotoView to list
            mPhotoViewList.add(photoView);
            // Tapping on the photo or on the empty area around it closes the gallery.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onGlobalLayout() {
                }

                @Override
                public void onPhotoTap(View view, float x, float y, float scale1, float scale2) {
                    finish();
                }
            });

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Keeps mPhotoViewList in step with the pages alive in the container.
            mPhotoViewList.remove(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is enough.
            return view == object;
        }
    }

    /**
     * dot event
     * 
     */
    private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // do nothing
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {

            // Marks the dot at position pressed and every other one normal; position must be below
            // imageViews.length.
            for (int i = 0; i < imageViews.length; i++) {

                imageViews[position].setBackgroundResource(R.drawable.circle_bg_press);

                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.circle_bg_nor);
                }
            }
        }

    }
}
