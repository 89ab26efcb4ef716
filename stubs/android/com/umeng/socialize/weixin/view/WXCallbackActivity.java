// Stand-in for the Umeng social SDK: the WeChat callback activity, with no behaviour.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty here; Umeng's WXCallbackActivity hands WeChat callback intents to its handler.
 */
public class WXCallbackActivity extends Activity {
}
