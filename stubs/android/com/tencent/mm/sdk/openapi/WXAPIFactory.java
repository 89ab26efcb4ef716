// Stand-in for the WeChat SDK (a billing service): there is no WeChat app, and every payment
// answers UNPAID (errCode -2, cancelled) unless a test calls answerPaid(true).
// sendReq(PayReq) starts <package>.wxapi.WXPayEntryActivity with the answer in its extras;
// handleIntent reads them back and calls onResp with a PayResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile boolean paid;

	/** Test hook only: true makes later payments answer paid (errCode 0); false restores unpaid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only a PayReq is accepted, and its fields are never checked; the SDK validates each
			// request with checkArgs and also sends other kinds, such as sharing and login.
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
			handler.onResp(resp);
			return true;
		}
	}
}
