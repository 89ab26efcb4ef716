/*
 * Starts re-authentication with the server: getJSONByVolley replaces strkey with a new 8-character
 * random key and passes it, with the context and the optional listener, to ApiHelper.AuthentTES.
 * The constructors only load the stored KEY into strkey, and getJSONByVolley overwrites it.
 */
package com.ixreza.tuxingsun.net;

import android.content.Context;

import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

public class AuthByVolley {
	public  interface IAuthListener{
		public void onAuthClick();
	}
	
	private Context mContext;
	private SharedPreferencesUtil shareUtil;
	private IAuthListener authListener;
	public String strkey;
	
	public AuthByVolley(Context context) {
		
		this.mContext = context;
		shareUtil = SharedPreferencesUtil.getinstance(mContext);
		strkey = shareUtil.getString("KEY");
	}
	
	public AuthByVolley(Context context, IAuthListener authListener) {
		
		this.mContext = context;
		shareUtil = SharedPreferencesUtil.getinstance(mContext);
		strkey = shareUtil.getString("KEY");
		this.authListener = authListener;
	}

	
	/**
	 * 生成新的随机密钥并重新认证
	 */
	public void getJSONByVolley(){
		 strkey = Utils.getRandomString(8);
		ApiHelper.AuthentTES(mContext, authListener,strkey);
	}
}
