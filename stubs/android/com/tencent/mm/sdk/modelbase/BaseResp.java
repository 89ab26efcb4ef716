// Stand-in for the WeChat SDK: base of the responses given to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp also has transaction and openId fields.
 */
public abstract class BaseResp {

	public int errCode;

	public String errStr;
}
