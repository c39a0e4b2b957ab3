/*
 * Binds every instance to the main looper, so a subclass's handleMessage runs on the UI thread
 * whichever thread sends the message.
 */
package com.belmetia.electric.app.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 接收服务端请求结果：what 11 成功，1 服务端返回错误，2 请求失败
 */
public class ServerConnectionHandler extends Handler {

	public ServerConnectionHandler() {
		super(Looper.getMainLooper());
	}
}
