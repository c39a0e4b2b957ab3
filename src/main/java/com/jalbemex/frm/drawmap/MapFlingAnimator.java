package com.jalbemex.frm.drawmap;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import com.jalbemex.frm.map.MapView;

/**
 * Runs one animation at a time on its own thread. Starting another stops and waits for the
 * previous one.
 */
public class MapFlingAnimator {
	private static final int FRAME_INTERVAL = 30;
	private static final float ANIMATION_DURATION = 600;
	/**
	 * Volatile so the animation loop sees stop() called from another thread.
	 */
	private volatile boolean stopped;
	private volatile Thread animThread = null;
	private MapView mapView;
	private double offsetX = 0;
	private double offsetY = 0;
	private int steps = 0;

	public MapFlingAnimator(MapView view) {
		this.mapView = view;
	}

	public void stop() {
		this.stopped = true;
	}

	public boolean isRunning() {
		// Turns false once stop is requested or the thread's finally block clears animThread.
		return animThread != null && !stopped;
	}

	private void resetSteps() {
		steps = 0;
	}

	public int getSteps() {
		return steps;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * Moves the map content by endX, endY pixels, easing out over 600 ms.
	 */
	public void animateTo(final float endX, final float endY) {
		resetSteps();
		startThread(new Runnable() {
			public void run() {
				float lastX, lastY;
				// 记录上次的坐标：从没有移动开始
				lastX = 0;
				lastY = 0;
				// 初始化减速插值器
				DecelerateInterpolator interpolator = new DecelerateInterpolator(
						1.0f);
				// 记录开始时间
				long startTime = SystemClock.uptimeMillis();
				// This loop has no sleep, so it redraws as often as dragToAnimate returns, for 600
				// ms.
				while (!stopped) {
					// 计算已经运行的时间
					long elapsed = SystemClock.uptimeMillis() - startTime;
					// 计算动画的进度百分比
					float input = elapsed / ANIMATION_DURATION;
					// input is elapsed time over 600 ms. For example, 300 ms gives 0.5, and the
					// loop ends once 600 ms have passed.
					if (input >= 1) {
						break;
					}
					// With factor 1.0 this is 1-(1-t)^2, so t = 0.5 gives 0.75.
					float progress = interpolator.getInterpolation(input);
					// 计算当前坐标：已走过的那部分位移
					final float x = endX * progress;
					final float y = endY * progress;
					// 调用拖动动画函数，实现动画效果
					mapView.dragToAnimate(lastX, lastY, x, y);
					lastX = x;
					lastY = y;
				}
				// Unless stopped, the last step lands on the target.
				if (!stopped) {
					mapView.dragToAnimate(lastX, lastY, endX, endY);
				}
			}
		});
	}

	/**
	 * Decelerating fling of the map, then reloads the map labels.
	 */
	public void fling(final float pixelVelocityX, final float pixelVelocityY,
			float memuX, float memuY, final float endX, final float endY) {
		resetSteps();
		startThread(new Runnable() {
			public void run() {
				float lastX, lastY;
				lastX = endX;
				lastY = endY;
				DecelerateInterpolator interpolator = new DecelerateInterpolator(
						1.0f);
				long startTime = SystemClock.uptimeMillis();
				float last = 0;
				while (!stopped) {
					long elapsed = SystemClock.uptimeMillis() - startTime;
					float input = elapsed / ANIMATION_DURATION;
					if (input >= 1) {
						break;
					}

					float progress = interpolator.getInterpolation(input);
					// The step shrinks as the curve flattens. For example, velocity 1000, last
					// 0.45, input 0.5 and progress 0.75 give 1000*0.25*0.05 = 12.5 px.
					final float x = lastX + pixelVelocityX * (1 - progress)
							* (input - last);
					final float y = lastY + pixelVelocityY * (1 - progress)
							* (input - last);
					mapView.dragToAnimate(lastX, lastY, x, y);
					lastX = x;
					lastY = y;
					last = input;
					
					try {
						// A 30 ms pause caps the rate at about 33 frames per second, roughly 20
						// frames over the fling.
						Thread.sleep(FRAME_INTERVAL);
					} catch (InterruptedException e) {
						// Set stopped flag to terminate the thread
						stopped = true;
					}
				}
				//动画执行完毕，开始获取地图覆盖物
				mapView.setGetLabels(true);
				// Reached whether the fling ran its full time or was stopped, so labels reload
				// either way.
				mapView.refreshMap();
			}
		});
	}

	public void startThread(final Runnable runnable) {
		// Waits for the old thread to exit before clearing stopped. Otherwise the old loop could
		// see false and keep running beside the new one.
		stopAndJoin();
		stopped = false;
		animThread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					// Cleared in finally so waits in stopAndJoin end even if the runnable throws.
					animThread = null;
				}
			}
		}, "Animating Thread");
		animThread.start();
	}

	public void stopAndJoin() {
		stopped = true;
		// Interrupts are ignored, so this keeps joining until the thread clears the field itself.
		// The field is read once a pass, as the thread may clear it at any time.
		Thread thread;
		while ((thread = animThread) != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}

}
