/*
 * Receives the result of a WeChat payment and routes the user by the result's error code. onCreate
 * builds the API object and hands it the launching intent, and onNewIntent does the same for a
 * reused instance, so the SDK can call back onReq or onResp. onResp finishes the activity on
 * cancel or on codes 1 and 2, finishes it three seconds later on failure, and starts
 * MainNewActivity on success.
 */
package com.ixreza.ZhengZhouGDJT.wxapi;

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
     * Set in onCreate; onNewIntent depends on it already being set.
     */
    private IWXAPI api;
    private static SharedPreferencesUtil shareUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        shareUtil = SharedPreferencesUtil.getinstance(WXPayEntryActivity.this);
        // Writes 2 under the key "extra" each time the activity is created, through a static
        // helper shared by all instances.
        shareUtil.setInt("extra", 2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery, so later reads see the new
        // payment result rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        final Intent intent = new Intent();
        // Per the inline comments, 0 is success, -1 failure and -2 user cancel; codes 1 and 2 also
        // finish, and any other code leaves the activity open.
        switch (resp.errCode) {
            case -1:
                //支付失败
                // On failure this finishes after 3000 ms, without holding up the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Utils.showToast(WXPayEntryActivity.this, "支付失败");
                    }
                }, 3000);
                break;
            case -2:
                //取消支付
                finish();
                break;
            case 0:
                //支付成功
                intent.setClass(WXPayEntryActivity.this, MainNewActivity.class);
                startActivity(intent);
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;

            default:
                break;
        }
        // Logged for every code.
        LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);

    }

}
