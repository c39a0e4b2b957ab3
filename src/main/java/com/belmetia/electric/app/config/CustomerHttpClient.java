/*
 * Builds an HttpClient on a thread-safe connection manager. Each call creates a new client and
 * connection pool from the caller's params and scheme registry, so a caller wanting one shared
 * pool must keep and reuse the result.
 */
package com.belmetia.electric.app.config;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 线程安全的HttpClient，使用调用方的参数和协议注册表
 */
public class CustomerHttpClient {

	public static HttpClient getHttpClient(HttpParams params, SchemeRegistry registry) {
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
