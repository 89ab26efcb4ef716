/*
 * Builds a request's form parameters: the JSON payload is AES-encrypted with the stored KEY and
 * sent with a 4-character random value, the device id and a timestamp. The instance keeps one
 * RequestParams, so a second getParams call overwrites the same keys, and setTokenId adds a token
 * to that same set.
 */
package com.ixreza.tuxingsun.net;

import android.content.Context;

import cn.library.thinkandroid.util.http.RequestParams;

import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.util.AESPlus;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

public class HelpParam  implements Constans{

	private static final long serialVersionUID = 1L;
	private RequestParams params;
	private String Key;
	private Context context;
	private SharedPreferencesUtil shareUtil;

	public HelpParam(Context context) {
		super();
		this.context = context;
		shareUtil = SharedPreferencesUtil.getinstance(context);
		params = new RequestParams();
	}

	public RequestParams getParams(String json) {
		
		// KEY is read on every call rather than in the constructor, so a key stored in the
		// meantime is used.
		Key = shareUtil.getString("KEY");
		params.put("params",AESPlus.encrypt(Key, json));
		params.put("rand", Utils.getRandomString(4));
		params.put("equipId", Utils.getDeviceId(context));
		params.put("timeStamp", Utils.getTimeStampString());
		return params;
	}
	
	public void setTokenId(){
		params.put("token", PublicParams.getToken());
	
	}

}
