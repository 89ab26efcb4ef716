/*
 * Wraps one request's callbacks: onStart starts re-authentication when the stored key has expired
 * and shows a non-cancelable progress dialog unless isRefsh; onSuccess decrypts the body into
 * value; onFinish dismisses the dialog and hands value to the listener. value stays null after a
 * failure or an empty body, and onFinish then still calls the listener and also starts a new
 * authentication.
 */
package com.ixreza.tuxingsun.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cn.library.thinkandroid.util.http.AsyncHttpResponseHandler;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.IAsyncHttpListenet;
import com.ixreza.tuxingsun.util.AESPlus;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

public class AsyncHttpResponseHandlerHelp extends AsyncHttpResponseHandler {
	/**
	 * Null until a non-empty response body has been decrypted.
	 */
	public String value;
	private Activity activity;
	private IAsyncHttpListenet asyncHttpListenet;
	private boolean isRefsh = false;
	
	public AsyncHttpResponseHandlerHelp(Activity activity,
			IAsyncHttpListenet asyncHttpListener) {
		this.activity = activity;
		this.asyncHttpListenet = asyncHttpListener;
	}
	public AsyncHttpResponseHandlerHelp(Activity activity,
			IAsyncHttpListenet asyncHttpListener, boolean isRefsh) {
		this.activity = activity;
		this.asyncHttpListenet = asyncHttpListener;
		this.isRefsh = isRefsh;
	}

	AlertDialog dialogs;

	@Override
	public void onStart() {
		super.onStart();
		
		LogUtil.d("wh", "onStart");
		SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
		long timeLast = shareUtil.getlong("TIME");
		long timeNow = System.currentTimeMillis();
		long exptime = shareUtil.getlong("EXPTIME");
		/* 超过有效期，重新认证 */
		if (timeNow-timeLast >= exptime*1000L) {
			LogUtil.d("wh", "进入重新认证");
			LogUtil.d("wh", "time="+timeLast);
			LogUtil.d("wh", "timeNow="+timeNow);
			LogUtil.d("wh", "时间为="+(timeNow-timeLast));
			// Runs alongside the current request rather than before it, and with a null listener
			// nobody is notified when it completes.
			AuthByVolley auth = new AuthByVolley(activity, null);
			auth.getJSONByVolley();
		}
		
		if (!isRefsh) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			ProgressBar progressBar = new ProgressBar(activity);
			dialogs = builder.show();
			dialogs.setContentView(progressBar);
			// Not cancelable, so only the dismiss calls in onSuccess, onFailure and onFinish close
			// it.
			dialogs.setCancelable(false);
		}
		
	}

	@Override
    public void onSuccess(String content) {
		super.onSuccess(content);
		LogUtil.d("wh", "onSuccess");
		if (dialogs != null) {
			dialogs.dismiss();
		}
        /* 解密返回内容 */
        if (!TextUtils.isEmpty(content)) {
        	value = AESPlus.decrypt(activity, content);
        }

    }

	@Override
    public void onFailure(Throwable error) {
		super.onFailure(error);

		LogUtil.d("wh", "onFailure");
		if (dialogs != null) {
			dialogs.dismiss();
		}

    }

	@Override
    public void onFinish() {
		super.onFinish();
		LogUtil.d("wh", "onFinish");
		if (dialogs != null) {
			dialogs.dismiss();
		}
		// The formatted value is only logged; any exception from formatting is caught so it cannot
		// keep the listener from being called.
		try {
			System.out.println("解析开始");
			LogUtil.d("wh", "onFinish-value=="+Utils.ForMatJSONStr(value));
			System.out.println("解析结束");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			}
		// Both branches call the listener, so it must accept a null or empty value; the empty case
		// also requests a new key.
		if (!TextUtils.isEmpty(value)) {
			asyncHttpListenet.onGetDateFinshClick(value);
		}else {
			asyncHttpListenet.onGetDateFinshClick(value);
			new AuthByVolley(activity).getJSONByVolley();
		}

    }

}
