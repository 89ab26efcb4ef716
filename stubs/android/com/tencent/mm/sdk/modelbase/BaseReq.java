// Stand-in for the WeChat SDK: base of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK's BaseReq carries transaction and openId fields.
 */
public abstract class BaseReq {
}
