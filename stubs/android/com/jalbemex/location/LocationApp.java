package com.jalbemex.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the indoor positioning SDK, which reads a device's radios. After start() it
 * reports, once a second, the position set in the shared preferences "location_stub" (build,
 * floor, x and y in metres), and nothing while none is set.
 */
public class LocationApp {

	private static final LocationApp instance = new LocationApp();
	private static final long INTERVAL = 1000;

	private final List<RMLocationListener> listeners = new CopyOnWriteArrayList<RMLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences setting;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (setting.contains("floor")) {
				RMLocation location = new RMLocation(0, setting.getString("build", ""), setting.getString("floor", ""),
						setting.getFloat("x", 0), setting.getFloat("y", 0));
				for (RMLocationListener listener : listeners) {
					listener.onReceiveLocation(new RMLocation(location));
				}
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public static LocationApp getInstance() {
		return instance;
	}

	public void init(Context context) {
		setting = context.getSharedPreferences("location_stub", Context.MODE_PRIVATE);
	}

	public void registerLocationListener(RMLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(RMLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
		return true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
