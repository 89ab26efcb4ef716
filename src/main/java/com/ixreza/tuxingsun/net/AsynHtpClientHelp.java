/*
 * Keeps one shared AsyncHttpClient and sends every request as a POST: HelpParam turns the JSON
 * string into encrypted form parameters, and an AsyncHttpResponseHandlerHelp decrypts the reply
 * and calls the listener. When NetUtil.checkNet reports no network the request is dropped and the
 * listener is never called.
 */
package com.ixreza.tuxingsun.net;

import android.app.Activity;

import cn.library.thinkandroid.util.http.AsyncHttpClient;
import cn.library.thinkandroid.util.http.RequestParams;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.IAsyncHttpListenet;

public class AsynHtpClientHelp extends AsyncHttpClient {
	
	// 异步请求单例
	private static AsynHtpClientHelp mHttpClient;

	/**
	 * 获取异步请求单例对象<br>
	 * 
	 * @return AsynHtpClientHelp，异步请求对象
	 * */
	public static synchronized AsynHtpClientHelp getInstance() {
		// Created lazily under the class lock, so concurrent first calls still get one instance.
		if (mHttpClient == null) {
			mHttpClient = new AsynHtpClientHelp();
			}
		return mHttpClient;
	}

	/**
	 * 
	 * @param context
	 *            Activity,客户端内容
	 * @param url
	 *            String,Url地址
	 * @param value
	 *            String,所要上传的数据包
	 * @param asyncHttpListenet
	 *            IAsyncHttpListenet,异步回调事件
	 */
	public  void getDate(Activity context, String url,
			final String value, IAsyncHttpListenet asyncHttpListenet) {
		if (NetUtil.checkNet(context)) {
			LogUtil.d("wh", "url="+url);
			HelpParam hp = new HelpParam(context);
			RequestParams params = hp.getParams(value);
			// Posts through getInstance() rather than this, so every request goes through the
			// shared client whichever instance it was called on.
			getInstance().post(url, params, new AsyncHttpResponseHandlerHelp(context, asyncHttpListenet));
		}

	}
	
	/**
	 * @param isRefsh 刷新无等待窗口
	 */
	public  void getDate(Activity context, String url,
			final String value, IAsyncHttpListenet asyncHttpListenet, boolean isRefsh) {
		if (NetUtil.checkNet(context)) {
			HelpParam hp = new HelpParam(context);
			RequestParams params = hp.getParams(value);
			// Passing isRefsh as true makes the handler skip its blocking progress dialog.
			getInstance().post(url, params, new AsyncHttpResponseHandlerHelp(context, asyncHttpListenet, isRefsh));
		}

	}
}
