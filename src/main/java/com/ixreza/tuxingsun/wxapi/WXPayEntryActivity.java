/*
 * Receives WeChat payment results and routes the user by result code. onCreate builds the API
 * handle and passes it the launching intent, and onNewIntent passes later intents to the same
 * handle, so each result reaches onResp. onResp opens the main screen on success, closes on other
 * listed codes, and logs every code.
 */
package com.ixreza.tuxingsun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.iss.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * Static, so one helper is shared across instances; onCreate reassigns it each time.
	 */
	private static SharedPreferencesUtil shareUtil;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		shareUtil = SharedPreferencesUtil.getinstance(this);
		// Written on every launch, whatever result follows.
		shareUtil.setInt("extra", 2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current; the handle built in onCreate is reused here.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		// Unlisted codes skip the switch and reach only the log.
		switch (resp.errCode) {
		case 0:
			// Success opens the main screen without finishing this one.
			intent.setClass(this, MainNewActivity.class);
			startActivity(intent);
			break;
		case -1:
			// The screen stays three seconds, then closes with the toast; the wait does not hold
			// up the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					Utils.showToast(WXPayEntryActivity.this, "支付失败");
				}
			}, 3 * 1000);
			break;
		case -2:
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		}

		LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
	}
}
