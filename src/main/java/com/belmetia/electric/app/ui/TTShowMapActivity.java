/*
 * Shows an indoor map of one building, either the whole map or centred on a shop named by the
 * "shopName" intent extra, and keeps the device's position on it. onCreate builds things in order:
 * the upload thread (created but not started), the views, the floor adapter, the map with its
 * layers and mode, the location listener, and the tap handlers. Each good location fix updates the
 * map and is copied into mlocation, which the background upload thread reads under mlocation's own
 * lock. Map SDK progress messages arrive on mHandler, and progress 2 fills the static floor list
 * that FloorAdapter shows. Tapping a POI shows a pop-up that can open the shop page or plan a
 * route from the current position.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.CommonUtils;
import com.belmetia.electric.app.utils.TTMyHttpUtil;
import com.belmetia.electric.app.utils.ToastUtil;
import com.belmetia.electric.app.widget.HorizontalListView;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.utils.RMLog;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Floor;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.model.RMPoiDetail;
import com.jalbemex.frm.model.RMPois;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.frm.utils.RMNavigationUtil;
import com.jalbemex.frm.utils.RMPoiDetailUtil;
import com.jalbemex.frm.utils.RMSearchPoiUtil;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TTShowMapActivity extends BaseActivity implements RMLocationListener {

	private LayoutInflater mInflate;
	private MapView mMapView;
	/**
	 * Pop-up inflated once in initView and returned for every tapped POI; mTvToShop, mTvNavigation
	 * and mTvDev live inside it, not in the activity layout.
	 */
	private View mContentView;
	private TextView mTvToShop;
	private TextView mTvNavigation;
	private TextView mTvDev;
	private TextView mTvFloor;
	private HorizontalListView mLvFloorList;

	/**
	 * Building id used for every initMapConfig call and the shop search, and stamped onto each
	 * location fix; it is public static, so other code can read or replace it.
	 */
	public static String buildString = "862300010140300002";

	private final static int SHOP_MAP = 0;
	private final static int WHOLE_MAP = 1;

	/**
	 * Static, so it is shared by every instance of this activity; it stays empty until the map SDK
	 * reports progress 2, and FloorAdapter and the floor click handler both index into it.
	 */
	public static ArrayList<Floor> mFloorList = new ArrayList<Floor>();

	private POILayer mPOILayer;
	private TapPOILayer mTapPOILayer;
	private RouteLayer mRouteLayer;
	private CompassLayer mCompassLayer;
	private TextView start;
	private TextView end;
	private RMSearchPoiUtil mSearchPoiUtil;

	private FloorAdapter floorAdapter;
	/**
	 * Null until the first successful fix; after that the same object is updated in place, so its
	 * identity can serve as the lock between the main thread and the upload thread.
	 */
	private RMLocation mlocation;
	private ArrayList<POI> mNavigationList = new ArrayList<POI>();
	private TextView click;
	/**
	 * Makes the loading dialog in whole-map mode close only on the first good fix.
	 */
	private boolean locationFinish = false;
	private String currentFloor = "F1";
	private String shopName = "";
	private int mapType = WHOLE_MAP;
	/**
	 * While true, fixes on another floor do not switch the shown floor; it is set by choosing a
	 * floor or starting a shop search and cleared after a route is drawn.
	 */
	private boolean hasSelectFloor = false;

	// upload
	private Thread uploadThread;
	/**
	 * volatile so the false written by onDestroy on the main thread is seen by the upload loop.
	 */
	private volatile boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RMLog.LOG_LEVEL = 4;
		// Order matters: initView creates mLvFloorList and mTvFloor before getMapDetail and
		// initMap use them, and initMap creates the layers before initLayerEvents attaches
		// listeners to them.
		initUploadThread();
		initView();
		getMapDetail();
		initMap();
		initLocation();
		initLayerEvents();
		mMapView.setTrackMode(false);
	}

	private void initUploadThread() {
		// Started only from onReceiveLocation after mlocation has been set, so the loop never sees
		// a null mlocation.
		uploadThread = new Thread() {

			@Override
			public void run() {
				while (isRun) {
					// Skips the upload when no user is cached or when either coordinate is exactly
					// 0, so a fix at x = 0 is never sent.
					if (!DataCache.UserDataCache.isEmpty() && mlocation.getX() != 0 && mlocation.getY() != 0) {
						TTMyHttpUtil.uploadCoordInfo(TTShowMapActivity.this, getParam(), mUploadHandler);
					}
					// upload the position every three minutes
					try {
						// 3 * 60 * 1000 = 180000 ms. onDestroy wakes it, and the loop then ends.
						Thread.sleep(3 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		};
	}

	/**
	 * Builds the upload JSON on the background thread; get(0) relies on the caller having checked
	 * that UserDataCache is not empty. For example, release "10" and model "X1" give mobileMode
	 * "android_10(X1)".
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("mall", Constants.mallId);
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		// x, y and floor are read in one block, so they come from the same fix.
		synchronized (mlocation) {
			obj.put("coordX", mlocation.getX());
			obj.put("coordY", mlocation.getY());
			obj.put("floor", mlocation.getFloor());
		}
		obj.put("mobileMode", "android_" + Build.VERSION.RELEASE + "(" + Build.MODEL + ")");
		return obj.toString();
	}

	/**
	 * Needs mMapView, mPOILayer, floorAdapter and mTvFloor to exist already, which is why initMap
	 * calls it after initLayers. The search is asynchronous, so the map first loads currentFloor
	 * and the callback later reloads the shop's floor.
	 */
	private void initMapType() {
		if (getIntent().getExtras() != null) {
			// A missing key also yields null here, which selects WHOLE_MAP.
			shopName = getIntent().getExtras().getString("shopName", null);
		} else {
			shopName = null;
		}
		if (shopName != null) {
			mapType = SHOP_MAP;
			showLoadingDialog("正在定位店铺...");
			mSearchPoiUtil = new RMSearchPoiUtil();
			mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey()).setBuildid(buildString).setKeywords(shopName)
					.setOnSearchPoiListener(new RMSearchPoiUtil.OnSearchPoiListener() {
						@Override
						public void onFinished(RMPois result) {
							dismissLoadingDialog();
							// Only the first result is used; a null or empty result shows a
							// message and leaves the map as it is.
							if (result == null || result.getPoilist() == null || result.getPoilist().isEmpty() || result.getPoilist().get(0) == null) {
								ToastUtil.showExceptionTips(TTShowMapActivity.this, "无此店铺");
							} else {
								if (result.getError_code() == 0) {
									mMapView.initMapConfig(buildString, result.getPoilist().get(0).getFloor());
									mMapView.setCenter(result.getPoilist().get(0).getX(), result.getPoilist().get(0).getY());
									// Clearing the layer before addPoi leaves the shop as the only
									// marker.
									mPOILayer.destroyLayer();
									mPOILayer.addPoi(result.getPoilist().get(0));
									currentFloor = result.getPoilist().get(0).getFloor();
									mTvFloor.setText(currentFloor);
									// Redraws the floor list so the highlight moves to the shop's
									// floor.
									floorAdapter.notifyDataSetChanged();
									mMapView.refreshMap();
								} else {
									Log.i("rtmap", "错误码：" + result.getError_code() + "   错误信息：" + result.getError_msg());
								}
							}
						}
					}).searchPoi();
			// Set at once, before the search returns, so early fixes cannot switch the floor away
			// from the shop.
			hasSelectFloor = true;
		} else {
			mapType = WHOLE_MAP;
		}
	}

	private void initView() {
		mInflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.tt_show_map_layout);
		// Inflated with no parent, so it is never part of the activity layout; TapPOILayer gets it
		// through onTapPOIDraw.
		mContentView = mInflate.inflate(R.layout.map_popwindow_layout, null); // 创建View
		mTvToShop = (TextView) mContentView.findViewById(R.id.to_shop);
		mTvNavigation = (TextView) mContentView.findViewById(R.id.navigation);
		mTvDev = (TextView) mContentView.findViewById(R.id.tv_dev);
		mTvFloor = (TextView) findViewById(R.id.tv_floor);
		mLvFloorList = (HorizontalListView) findViewById(R.id.lv_floor);
		mTvFloor.setText(currentFloor);
		mTvFloor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLvFloorList.getVisibility() == View.VISIBLE) {
					mLvFloorList.setVisibility(View.GONE);
				} else {
					mLvFloorList.setVisibility(View.VISIBLE);
				}
			}
		});
		mLvFloorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A manual choice pins the floor against later fixes, clears the markers and
				// reloads the map config and scale for that floor.
				hasSelectFloor = true;
				currentFloor = mFloorList.get(position).getFloor();
				floorAdapter.notifyDataSetChanged();
				mTvFloor.setText(currentFloor);
				mPOILayer.destroyLayer();
				mMapView.initMapConfig(buildString, currentFloor);
				mMapView.initScale();
			}
		});
	}

	/**
	 * Only attaches the adapter; the list shows nothing until mHandler copies the floors in.
	 */
	private void getMapDetail() {
		floorAdapter = new FloorAdapter();
		mLvFloorList.setAdapter(floorAdapter);
	}

	private void initMap() {
		// Registered before the SDK is initialised so its progress messages reach mHandler;
		// onDestroy removes it.
		Handlerlist.getInstance().register(mHandler);
		XunluMap.getInstance().init(this);
		mMapView = (MapView) findViewById(R.id.map_view);
		initLayers();
		initMapType();
		mMapView.initMapConfig(buildString, currentFloor);
		mMapView.initScale();
		mMapView.startSensor();
	}

	private void initLocation() {
		LocationApp.getInstance().init(getApplicationContext());
		LocationApp.getInstance().registerLocationListener(this);
	}

	@Override
	public void onReceiveLocation(RMLocation result) {
		// Fixes with a nonzero error return early, so the last good position, or none, stays.
		if (result.getError() == 0) {
			result.setBuildID(buildString);
			Log.i("rtmap", "result : " + result.getCoordX() + "    " + result.getCoordY() + "   " + result.getFloorID() + "   " + result.getFloor());
			// Example: the map shows F1, a fix arrives on F2 and hasSelectFloor is false, so the
			// map loads F2 and the label and highlight follow. Because the fix is stamped with
			// buildString, the building comparison is against that id.
			if (!result.getBuildID().equals(mMapView.getBuildId()) || !mMapView.getFloor().equals(result.getFloor())) {
				if (!hasSelectFloor) {
					mMapView.initMapConfig(result.getBuildID(), result.getFloor());
					currentFloor = result.getFloor();
					mTvFloor.setText(currentFloor);
					floorAdapter.notifyDataSetChanged();
				}
			}
			// In shop mode the search callback closes the dialog instead.
			if (!locationFinish && mapType == WHOLE_MAP) {
				dismissLoadingDialog();
				locationFinish = true;
			}
		} else {
			// A failed fix is no position: the last one, or none, stays.
			return;
		}
		mMapView.setMyCurrentLocation(result);
		// The first fix is copied into a new object; later fixes change its fields in place under
		// its lock, so the object the upload thread locks on stays the same.
		if (mlocation == null) {
			mlocation = new RMLocation(result);
		} else {
			// The upload thread reads the three together under the same lock.
			synchronized (mlocation) {
				mlocation.setX(result.getX());
				mlocation.setY(result.getY());
				mlocation.setFloor(result.getFloor());
			}
		}
		// A Thread can be started only once, and only NEW threads pass this test, so later fixes
		// skip it.
		if (uploadThread.getState() == Thread.State.NEW) {
			uploadThread.start();
		}
		mMapView.setMyCurrentLocation(mlocation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location runs only between onResume and onPause; a false result shows a message instead.
		boolean result = LocationApp.getInstance().start();
		if (!result) {
			Toast.makeText(this, "请输入key", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationApp.getInstance().stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.clearMapLayer();
		Handlerlist.getInstance().remove(mHandler);
		LocationApp.getInstance().unRegisterLocationListener(this);
		// Ends the upload loop, waking it from its sleep.
		isRun = false;
		uploadThread.interrupt();
	}

	/**
	 * Creates the compass, tap, POI and route layers and adds them to the map; the route layer
	 * uses the end bitmap for both of its last two icons.
	 */
	private void initLayers() {
		mCompassLayer = new CompassLayer(mMapView);
		mMapView.addMapLayer(mCompassLayer);

		mTapPOILayer = new TapPOILayer(mMapView);
		mMapView.addMapLayer(mTapPOILayer);

		mPOILayer = new POILayer(mMapView);
		Bitmap markbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_red_point);
		mPOILayer.setPoiIcon(markbitmap);
		mMapView.addMapLayer(mPOILayer);

		Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_start_point);
		Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_end_point);
		mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap, mendBitmap);
		mMapView.addLayer(mRouteLayer);
		mMapView.refreshMap();
	}

	/**
	 * For what == 100, arg1 holds the map SDK's progress code; for codes 903 and 301, msg.obj
	 * holds a String.
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, since the Handler was created during activity construction, so
		// it may touch views directly.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				int progress = msg.arg1;
				Log.e("rtmap", "SDK进度码" + progress);
				if (progress == 1) {
					Log.e("rtmap", "开始加载");
				} else if (progress == 903) {
					Log.e("rtmap", "校验结果：" + msg.obj);
				} else if (progress == 904) {
					Log.e("rtmap", "地图下载成功");
					Toast.makeText(getApplicationContext(), "地图下载成功", Toast.LENGTH_LONG).show();
				} else if (progress == 905) {
					Log.e("rtmap", "地图下载失败");
					Toast.makeText(getApplicationContext(), "地图下载失败", Toast.LENGTH_LONG).show();
				} else if (progress == 906) {
					Log.e("rtmap", "地图更新成功");
					Toast.makeText(getApplicationContext(), "地图更新成功", Toast.LENGTH_LONG).show();
				} else if (progress == 907) {
					Log.e("rtmap", "地图更新失败");
					Toast.makeText(getApplicationContext(), "地图更新失败", Toast.LENGTH_LONG).show();
				} else if (progress == 905) {
					Log.e("rtmap", "地图下载失败");
				} else if (progress == 2) {
					Log.e("rtmap", "地图加载完成");
					// Clearing before addAll keeps repeated map loads from duplicating floors.
					mFloorList.clear();
					mFloorList.addAll(mMapView.getFloorList());
					floorAdapter.notifyDataSetChanged();
				} else if (progress == 301) {
					Log.e("rtmap", "Liscense校验结果：" + msg.obj);
				}
				break;
			default:
				break;
			}
		};
	};

	private void initLayerEvents() {
		mTapPOILayer.setOnTapPOIDrawListener(new TapPOILayer.OnTapPOIDrawListener() {
			@Override
			public View onTapPOIDraw(final POI poi) {
				mPOILayer.clearLayer();
				int type = poi.getType();
				Bitmap mPoiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_red_point);
				PointInfo point = mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
				// Lifts the pop-up by the marker's height so it sits above the marker; stays 0 if
				// decoding fails.
				int offsetHeight = 0;
				if (mPoiBitmap != null && !mPoiBitmap.isRecycled()) {
					offsetHeight = mPoiBitmap.getHeight();
				}
				if (type == 1) {
					mTvToShop.setVisibility(View.GONE);
					mTvDev.setVisibility(View.GONE);
				} else {
					mTvToShop.setVisibility(View.VISIBLE);
					mTvDev.setVisibility(View.VISIBLE);
				}
				mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Type 1 centres the pop-up on the point; other types put the point one fifth of
				// the width from its left edge. Example: width 300, x 500 gives left 350 for type
				// 1 and 440 otherwise; with y 800, height 120 and marker 40, top is 640 and bottom
				// 760.
				int left = ((int) point.getX() - mContentView.getMeasuredWidth() / 2);
				if (type != 1) {
					left = ((int) point.getX() - mContentView.getMeasuredWidth() / 5);
				}
				int top = ((int) point.getY() - mContentView.getMeasuredHeight() - offsetHeight);
				int right = (left + mContentView.getMeasuredWidth());
				int bottom = ((int) point.getY() - offsetHeight);
				mContentView.layout(left, top, right, bottom);
				mContentView.forceLayout();

				mTvToShop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent mIntent = new Intent(TTShowMapActivity.this, TTShowWebViewActivity.class);
						String url = "";
						try {
							// The name is URL-encoded as UTF-8; if encoding throws, url stays
							// empty and only the TGC part may be added.
							url = Constants.SERVER_IP + "/h5Web/appLink/shop/shopPage.htm?" + "shopName=" + URLEncoder.encode(poi.getName(), "UTF-8") + "&mall=" + Constants.mallId + "&source=android";
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (!DataCache.UserDataCache.isEmpty()) {
							url = url + "&TGC=" + DataCache.UserDataCache.get(0).getTGC();
						}
						mIntent.putExtra("url", url);
						startActivity(mIntent);
					}
				});

				mTvNavigation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Routing needs a start point, so it is refused until the first good fix.
						if (mlocation == null) {
							ToastUtil.showExceptionTips(TTShowMapActivity.this, "暂未定位成功");
						} else {
							Log.i("rtmap", mlocation.getX() + "     " + mlocation.getY() + "     " + mlocation.getFloor());
							showLoadingDialog("正在规划路径...");
							// The position is resolved to a POI, and its coordinates and floor are
							// then overwritten with the fix, so the route starts exactly where the
							// user is.
							RMPoiDetailUtil.getPoiInfo(mlocation, "", new RMPoiDetailUtil.OnGetPoiDetailListener() {
								@Override
								public void onFinished(RMPoiDetail poiStart) {
									if (poiStart.getPoi() == null) {
										POI mPoi = new POI();
										mPoi.setX(mlocation.getX());
										mPoi.setY(mlocation.getY());
										mPoi.setFloor(mlocation.getFloor());
										poiStart.setPoi(mPoi);
									} else {
										poiStart.getPoi().setX(mlocation.getX());
										poiStart.getPoi().setY(mlocation.getY());
										poiStart.getPoi().setFloor(mlocation.getFloor());
									}
									RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(), mMapView.getBuildId(), poiStart.getPoi(), poi, null, true, new RMNavigationUtil.OnNavigationListener() {

										@Override
										public void onFinished(RMRoute route) {
											dismissLoadingDialog();
											// On success the route is drawn, the tap pop-up
											// removed, and hasSelectFloor cleared so fixes can
											// change the floor again.
											if (route.getError_code() == 0) {
												mRouteLayer.setNavigatePoints(route.getPointlist());
												mTapPOILayer.clearLayer();
												mMapView.refreshMap();
												hasSelectFloor = false;
											} else {
												ToastUtil.showExceptionTips(TTShowMapActivity.this, "规划路径失败");
											}
										}
									});
								}
							});
						}
					}
				});

				return mContentView;
			}
		});

		mTapPOILayer.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {

			@Override
			public Bitmap onPOITapped(POI poi) {
				// Decodes a new marker bitmap on every tap.
				return BitmapFactory.decodeResource(getResources(), R.drawable.map_red_point);
			}
		});

	}

	/**
	 * Shows the static floor list; rows are reused through Holder, and the row matching
	 * currentFloor is grey while the others are white.
	 */
	class FloorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFloorList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFloorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflate.inflate(R.layout.map_floor_item_layout, null);
				holder.tvFloorItem = (TextView) convertView.findViewById(R.id.tv_floor_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each row is given a fixed 60 by 40 size through CommonUtils.px, on new and reused
			// rows alike.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtils.px(TTShowMapActivity.this, 60), CommonUtils.px(TTShowMapActivity.this, 40));
			convertView.setLayoutParams(lp);

			String floor = mFloorList.get(position).getFloor();
			holder.tvFloorItem.setText(floor);
			if (floor.equals(currentFloor)) {
				convertView.setBackgroundColor(Color.parseColor("#cccccc"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}

		class Holder {
			TextView tvFloorItem;
		}
	}

	/**
	 * Handed to uploadCoordInfo as its callback; handleMessage takes no action for any what value.
	 */
	private Handler mUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};
}
