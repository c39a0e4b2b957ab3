/*
 * Process-wide registry of Handlers. send posts a message to each registered Handler, with what
 * 100, arg1 set to the progress code and obj attached, so it is handled on that Handler's thread.
 */
package com.jalbemex.frm.utils;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收地图进度消息（what 100，arg1为进度码）的Handler
 */
public class Handlerlist {

	private static final Handlerlist instance = new Handlerlist();

	/**
	 * A copy-on-write list lets send iterate while other threads register or remove handlers,
	 * without a ConcurrentModificationException.
	 */
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static Handlerlist getInstance() {
		return instance;
	}

	public void register(Handler handler) {
		handlers.add(handler);
	}

	public void remove(Handler handler) {
		handlers.remove(handler);
	}

	/** 把进度码发给所有Handler */
	public void send(int progress, Object obj) {
		for (Handler handler : handlers) {
			handler.obtainMessage(100, progress, 0, obj).sendToTarget();
		}
	}
}
