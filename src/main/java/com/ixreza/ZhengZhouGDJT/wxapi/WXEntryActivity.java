/*
 * Declares an empty subclass of the WeChat callback activity from the social SDK, so it inherits
 * all of that activity's behavior.
 */
package com.ixreza.ZhengZhouGDJT.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
