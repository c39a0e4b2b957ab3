/*
 * Keeps the view state (centre, scale and rotation), passes it to MapLayerDrawer each frame, then
 * draws overlay layers and the user's position on top. initMapConfig fetches floor data on a
 * worker thread and applies it on the main thread, where a serial number discards results from
 * loads that were superseded. Drags become rotated metre offsets, flings go to MapFlingAnimator,
 * and taps go to layers from last added to first before a hit test on shapes. getLabels asks the
 * drawer to recompute labels on the next frame and is cleared after each draw.
 */
package com.jalbemex.frm.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.drawmap.DrawStyle;
import com.jalbemex.frm.drawmap.MapFlingAnimator;
import com.jalbemex.frm.drawmap.MapLayerDrawer;
import com.jalbemex.frm.drawmap.TextStyle;
import com.jalbemex.frm.model.Floor;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.frm.utils.MapFiles;
import com.jalbemex.frm.vmap.MapShape;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内地图：从地图服务载入建筑的一层并画出，手指拖动、滑动、点击店铺，显示定位和各图层。
 * 坐标以米为单位，scale为每像素多少米。载入进度以what 100发给Handlerlist：1开始，904下载成功，
 * 905下载失败，2载入完成。
 */
public class MapView extends View {

	public static final TextStyle MAPTEXT = new TextStyle();
	/** 底图样式 */
	public static final DrawStyle MAPGROUND = new DrawStyle(0xFFF4F1EA, 0xFFCCC4B8, 2);

	/** 地图旋转角（弧度） */
	public float mapangle;

	private final MapLayerDrawer drawer = new MapLayerDrawer(this);
	private final MapFlingAnimator flinger = new MapFlingAnimator(this);
	private final List<MapLayer> layers = new ArrayList<MapLayer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Centre in metres and metres per pixel, read by onDraw and every coordinate conversion.
	 */
	private volatile float centerX, centerY;
	/**
	 * Scale stays at this value until initScale runs with both a loaded floor and a laid-out view.
	 */
	private volatile float scale = 0.1f;
	private String buildId, floor;
	private List<Floor> floorList = new ArrayList<Floor>();
	/**
	 * loaded gates drawing and initScale. centerSet records an explicit centre so a finishing load
	 * does not replace it.
	 */
	private boolean loaded, centerSet, trackMode, getLabels = true;
	private int loadSerial;
	private RMLocation myLocation;
	private POI selectedPoi;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text style is shared by all views; the first view constructed sets size 12, and later
		// ones find it non-zero and leave it.
		if (MAPTEXT.getTextsize() == 0) {
			MAPTEXT.setTextsize(context, 12);
		}
		drawer.setDensity(context.getResources().getDisplayMetrics().density);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the map stops a running fling so the finger takes over at once.
				flinger.stop();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector reports distance as previous minus current position, so negating it
				// moves content with the finger.
				moveBy(-dx, -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				flinger.fling(vx, vy, 0, 0, 0, 0);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A confirmed single tap arrives only after the double-tap timeout, so it is not
				// also half of a double tap.
				tap(e.getX(), e.getY());
				return true;
			}
		});
	}

	/**
	 * 从地图服务载入建筑的一层
	 */
	public void initMapConfig(final String buildId, final String floor) {
		this.buildId = buildId;
		this.floor = floor;
		// Cleared so the new floor centres on the building unless setCenter is called before the
		// load finishes.
		centerSet = false;
		// Two quick calls that get serials 3 and 4 apply only the result of 4; the earlier result
		// sees the mismatch and returns.
		final int serial = ++loadSerial;
		Handlerlist.getInstance().send(1, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Floor> floors = MapFiles.floors(buildId);
				// Download is skipped when the floor list cannot be fetched, and the resulting
				// null path reports 905.
				final String path = floors == null ? null : MapFiles.download(getContext(), buildId, floor);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (serial != loadSerial) {
							return;
						}
						if (path == null) {
							Handlerlist.getInstance().send(905, null);
							return;
						}
						Handlerlist.getInstance().send(904, null);
						floorList = floors;
						drawer.loadLayer(path, buildId, floor);
						loaded = true;
						// initScale returns early unless loaded is set, so loaded must be set
						// first.
						initScale();
						if (!centerSet) {
							// Half the building size, divided by the same thousandfold factor tap
							// uses between metres and shape coordinates: a 40000 by 20000 building
							// centres at (20, 10).
							centerX = drawer.getBuildWidth() / 2000;
							centerY = drawer.getBuildHeight() / 2000;
						}
						setAngle();
						Handlerlist.getInstance().send(2, null);
					}
				});
			}
		}).start();
	}

	private void setAngle() {
		mapangle = drawer.getAngle();
		getLabels = true;
		invalidate();
	}

	/** 整层放进视图 */
	public void initScale() {
		if (loaded && getWidth() > 0 && getHeight() > 0) {
			// The larger metres-per-pixel ratio of the two axes makes the whole floor fit, and 1.1
			// adds a 10 percent margin.
			scale = Math.max(drawer.getBuildWidth() / 1000 / getWidth(), drawer.getBuildHeight() / 1000 / getHeight()) * 1.1f;
			getLabels = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The size may arrive before or after loading; both paths call initScale, which acts once
		// both are present.
		initScale();
	}

	/** 建筑的楼层，载入后可用 */
	public List<Floor> getFloorList() {
		return floorList;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getFloor() {
		return floor;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
		centerSet = true;
		refreshMap();
	}

	public void setTrackMode(boolean trackMode) {
		this.trackMode = trackMode;
	}

	/** 用方向传感器转动地图 */
	public void startSensor() {
		SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			manager.registerListener(new SensorEventListener() {
				public void onSensorChanged(SensorEvent event) {
					if (trackMode) {
						// Azimuth in degrees is negated and converted to radians, so a heading of
						// 90 gives -π/2.
						mapangle = (float) Math.toRadians(-event.values[0]);
						refreshMap();
					}
				}

				public void onAccuracyChanged(Sensor s, int accuracy) {
				}
			}, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void setMyCurrentLocation(RMLocation location) {
		myLocation = location;
		// The map follows the user only in track mode and only on the floor being shown.
		if (trackMode && location.getFloor() != null && location.getFloor().equals(floor)) {
			setCenter(location.getX(), location.getY());
		}
		refreshMap();
	}

	public void addMapLayer(MapLayer layer) {
		layers.add(layer);
	}

	public void addLayer(MapLayer layer) {
		layers.add(layer);
	}

	public void clearMapLayer() {
		layers.clear();
		refreshMap();
	}

	void setSelectedPoi(POI poi) {
		selectedPoi = poi;
	}

	public void refreshMap() {
		postInvalidate();
	}

	public void setGetLabels(boolean getLabels) {
		this.getLabels = getLabels;
	}

	public boolean isFling() {
		return flinger.isRunning();
	}

	public float getViewWidth() {
		return getWidth();
	}

	public float getViewHeight() {
		return getHeight();
	}

	/** 拖动动画的一步：地图随手指移动 */
	public void dragToAnimate(float fromX, float fromY, float toX, float toY) {
		moveBy(toX - fromX, toY - fromY);
	}

	/** 地图内容移动dx、dy像素 */
	private void moveBy(float dx, float dy) {
		// The drag is rotated back by the map angle into map axes and scaled to metres. At angle 0
		// and scale 0.05, a 100-pixel drag to the right lowers centerX by 5 metres.
		double cos = Math.cos(-mapangle), sin = Math.sin(-mapangle);
		centerX -= (float) (dx * cos - dy * sin) * scale;
		centerY -= (float) (dx * sin + dy * cos) * scale;
		postInvalidate();
	}

	/** 米坐标换成屏幕像素 */
	public PointInfo fromLocation(Location location) {
		// The metre offset from the centre divided by scale gives pixels from the view centre, and
		// skewCoord then rotates that point by the map angle.
		return skewCoord(new PointInfo((location.getX() - centerX) / scale + getWidth() / 2f,
				(location.getY() - centerY) / scale + getHeight() / 2f));
	}

	/** 屏幕点绕视图中心转过地图旋转角 */
	public PointInfo skewCoord(PointInfo point) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		double cos = Math.cos(mapangle), sin = Math.sin(mapangle);
		return new PointInfo((float) ((point.getX() - cx) * cos - (point.getY() - cy) * sin) + cx,
				(float) ((point.getX() - cx) * sin + (point.getY() - cy) * cos) + cy);
	}

	/** 点击：先交给图层，否则找点中的店铺 */
	private void tap(float x, float y) {
		// The last-added layer gets the first chance, and the first one that returns true ends the
		// tap.
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).onTap(x, y)) {
				return;
			}
		}
		// Inverse of fromLocation: rotate back, scale to metres, add the centre, then multiply by
		// 1000 into shape coordinates.
		double cos = Math.cos(-mapangle), sin = Math.sin(-mapangle);
		float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
		int mx = (int) (((dx * cos - dy * sin) * scale + centerX) * 1000);
		int my = (int) (((dx * sin + dy * cos) * scale + centerY) * 1000);
		MapShape hit = null;
		MapShape[] shapes = drawer.getShapes();
		for (int i = 0; shapes != null && i < shapes.length; i++) {
			MapShape s = shapes[i];
			// Skips ground shapes and shapes with poiNo 0. Among shapes that intersect the tapped
			// point, the one with the smallest bounding area wins, so a shop beats the hall around
			// it.
			if (!MAPGROUND.equals(s.style) && s.poiNo != 0 && s.intersects(mx, mx, my, my)
					&& (hit == null || (s.maxX - s.minX) * (s.maxY - s.minY) < (hit.maxX - hit.minX) * (hit.maxY - hit.minY))) {
				hit = s;
			}
		}
		// Each TapPOILayer receives a POI built from the hit shape, with its centre converted back
		// to metres; with no hit, nothing is sent.
		for (MapLayer layer : layers) {
			if (hit != null && layer instanceof TapPOILayer) {
				try {
					((TapPOILayer) layer).tap(new POI(new JSONObject().put("poiNo", hit.poiNo).put("name", hit.mName)
							.put("type", hit.type).put("floor", floor).put("x", hit.center.x / 1000.0)
							.put("y", hit.center.y / 1000.0)));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// On finger-up, labels are recomputed unless a fling is still moving the map.
		if (event.getAction() == MotionEvent.ACTION_UP && !flinger.isRunning()) {
			getLabels = true;
			invalidate();
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (loaded && drawer.getShapes() != null) {
			drawer.updateViewport(centerX, centerY, scale, getWidth(), getHeight(), selectedPoi);
			drawer.draw(canvas);
			drawer.drawWithLabels(canvas, getContext(), getLabels, this);
			// Labels are rebuilt only on frames that asked for it, and later frames reuse them.
			getLabels = false;
		}
		for (MapLayer layer : layers) {
			layer.draw(canvas);
		}
		// The blue dot is drawn only when the location's floor matches the loaded floor.
		if (myLocation != null && myLocation.getFloor() != null && myLocation.getFloor().equals(floor)) {
			PointInfo me = fromLocation(new Location(myLocation.getX(), myLocation.getY()));
			paint.setColor(Color.rgb(47, 127, 208));
			canvas.drawCircle(me.getX(), me.getY(), 10, paint);
		}
	}
}
