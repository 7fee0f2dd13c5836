/*
 * Routes get, post and delete through one shared AsyncHttpClient, passing each url through getUrl
 * first.
 */
package com.evsatro.waimaibang.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：全部请求共用一个 AsyncHttpClient。
 * 设置了系统属性 api.server（如 http://127.0.0.1:8080）时，用它替换每个地址的协议和主机。
 */
public class AsyncHttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getUrl(url), params, responseHandler);
	}

	/** 参数放在查询串里 */
	public static void delete(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.delete(getUrl(url), params, responseHandler);
	}

	private static String getUrl(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		return path < 0 ? server : server + url.substring(path);
	}
}
