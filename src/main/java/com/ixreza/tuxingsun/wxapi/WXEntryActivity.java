/*
 * Inherits all WeChat callback handling from its parent and adds nothing.
 */
package com.ixreza.tuxingsun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
