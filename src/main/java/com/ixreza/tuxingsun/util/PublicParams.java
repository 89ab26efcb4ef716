/*
 * Holds process-wide login state in static fields backed by the "login" preference file.
 * InitSharedPreferences, or initPublicParams, which calls it, must run first, because every other
 * method uses sharedPreferences. Throughout the file "-1" marks a missing value: it is the read
 * default and also what BowOut writes. setSex, setCity, setProvince and setBirthday also update
 * userdata, which only initPublicParams fills, so they need the user to have been restored as
 * logged in.
 */
package com.ixreza.tuxingsun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.ixreza.tuxingsun.api.bean.LoginBean;
import com.ixreza.tuxingsun.api.bean.LoginBean.Data;

public class PublicParams {
	static Gson mGson;
	public  static int pagenum;
	public  static String  phone_number;
	static  SharedPreferences  sharedPreferences;
	/**
	 * Set by initPublicParams, both setuserdata overloads and BowOut.
	 */
	public  static boolean  isloging=false;
	/**
	 * Loaded only when initPublicParams finds stored credentials; otherwise it keeps its earlier
	 * value.
	 */
	public static  LoginBean.Data userdata;
	public static Context context;
	/**
	 * Memory only; it is never synced with the stored "token" key.
	 */
	public static String token;
	/**
	 * Reassigned by each writing method and not kept between calls.
	 */
	static  SharedPreferences.Editor editor;
	
	public static void  InitSharedPreferences(Context context_1)
	{
		sharedPreferences  =context_1.getSharedPreferences("login",Context.MODE_PRIVATE);
		context=context_1;
	}
	
	/**
	 * The user counts as logged in only when both "userName" and "password" differ from "-1".
	 * BowOut's "-1" values and the key removal in SharedPreferencesHelper.ClearUP both produce the
	 * logged-out result.
	 */
	public static void initPublicParams(Context context_1){
		Log.d("wh", "PublicParams.initPublicParams start ====");
		InitSharedPreferences(context_1);
		String username=sharedPreferences.getString("userName", "-1");
		String password=sharedPreferences.getString("password", "-1");
		Log.d("wh", "username=="+username);
		if("-1".equals(username)||"-1".equals(password))
		{
			isloging=false;
		}
		else
		{
			isloging=true;
			userdata=getuserdata();
		}
		
		Log.d("wh", "PublicParams.initPublicParams end ====");
	}
	

	
	/**
	 * True once setuserdata has stored "1"; BowOut resets the value to "-1".
	 */
	public static boolean  getisoneloging()
	{
		boolean iso=true;
		String  str=sharedPreferences.getString("isoneloging", "-1");
		if("-1".equals(str))
		{
			Log.d("wh", "login=="+sharedPreferences.getString("isoneloging", "-1"));
			iso=false;
		}
		
		return iso;
	}
	/**
	 * True until overonestart stores "1".
	 */
	public static boolean getisonestart()
	{
		String  str=sharedPreferences.getString("isonestart", "-1");
		if("-1".equals(str))
		{
			
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * True whenever "checkcity" has no stored value or holds "-1".
	 */
	public static  boolean getcheckcity()
	{
		String  str=sharedPreferences.getString("checkcity", "-1");
		if("-1".equals(str))
		{
			
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Does not store a password, so the next initPublicParams restores the login only if a
	 * password was saved earlier. Push is reset to off, and the userdata field is left as it was.
	 */
	public static void setuserdata(Data data)
	{
		editor=sharedPreferences.edit();
		editor.putString("userid",data.userid);
		Log.d("wh", "userdata.getUser_name()"+data.user_name);
		editor.putString("userName", data.user_name);
		editor.putString("nick_name", data.nick_name);
		editor.putString("icon_url", data.Icon_url);
		editor.putString("sex", data.sex);
		editor.putString("province", data.province);
		editor.putString("city", data.city);
		editor.putString("birthday", data.birthday);
		editor.putString("token", data.token);
		editor.putString("jpush", "-1");
		editor.putString("isoneloging", "1");
		editor.commit();
		isloging=true;
	}
	/**
	 * Storing the password as well lets initPublicParams treat the user as logged in on the next
	 * start.
	 */
	public static void setuserdata(Data data,String userPwd)
	{
		editor=sharedPreferences.edit();
		editor.putString("userid",data.userid);
		Log.d("wh", "userdata.getUser_name()"+data.user_name);
		editor.putString("userName", data.user_name);
		editor.putString("password", userPwd);
		editor.putString("nick_name", data.nick_name);
		editor.putString("icon_url", data.Icon_url);
		editor.putString("sex", data.sex);
		editor.putString("province", data.province);
		editor.putString("city", data.city);
		editor.putString("birthday", data.birthday);
		editor.putString("token", data.token);
		editor.putString("jpush", "-1");
		editor.putString("isoneloging", "1");
		editor.commit();
		isloging=true;
	}
	public static  Data getuserdata()
	{
		// Data is an inner class, so a LoginBean instance is created to own it; each missing key
		// becomes "-1", and the password is not loaded.
		Data data=(new LoginBean()).new Data();
		data.userid=sharedPreferences.getString("userid", "-1");
		data.user_name=sharedPreferences.getString("userName", "-1");
		data.sex=sharedPreferences.getString("sex", "-1");
		data.province=sharedPreferences.getString("province", "-1");
		data.nick_name=sharedPreferences.getString("nick_name", "-1");
		data.Icon_url=sharedPreferences.getString("icon_url", "-1");
		data.city=sharedPreferences.getString("city", "-1");
		data.birthday=sharedPreferences.getString("birthday", "-1");
		data.token=sharedPreferences.getString("token", "-1");
		return data;
	}
	
	/**
	 * 获取token存放数据
	 * @return
	 */
	public static   String getToken(){
		return token;
	}
	
	/**
	 * 设置token存放数据
	 * @param token
	 */
	public static  void setToken(String token){
		PublicParams.token = token;
	}
	
	
	public static  void overonestart()
	{
		editor=sharedPreferences.edit();
		editor.putString("isonestart", "1");
		editor.commit();
	}
	/**
	 * Updates storage only; userdata.user_name keeps its old value.
	 */
	public static void setName(String name)
	{
		editor=sharedPreferences.edit();
		editor.putString("userName",name);
		editor.commit();
	}
	
	/**
	 * userdata must be non-null here, or the last line throws after the commit has already
	 * succeeded.
	 */
	public static void setSex(String Sex)
	{
		editor=sharedPreferences.edit();
		editor.putString("sex",Sex);
		editor.commit();
		userdata.sex=Sex;
	}
	
	/**
	 * 城市
	 */
	public static void setCity(String city)
	{
		editor=sharedPreferences.edit();
		editor.putString("city",city);
		
		editor.commit();
		userdata.city=city;
	}

	/**
	 * Only a stored "1", written by OpengPush(true), gives true; "-1" or any other value gives
	 * false.
	 */
	public static  Boolean getPushstate()
	{
		String  str=sharedPreferences.getString("jpush", "-1");
		if("-1".equals(str))
		{
			return false;
		}else if("1".equals(str))
		{
			return true;
		}
		return false;
	}
	/**
	 * The time string is stored unchanged, and getPushStart returns "-1" while none is set.
	 */
	public static void  setPushStart(String time)
	{
		editor=sharedPreferences.edit();
		editor.putString("jpushstart",time);
		editor.commit();
	}
	public static void  setPushEnd(String time)
	{
		editor=sharedPreferences.edit();
		editor.putString("jpushend",time);
		editor.commit();
	}
	public static String getPushStart()
	{
		return sharedPreferences.getString("jpushstart", "-1");
		
	}
	public static String getPushEnd()
	{
		return sharedPreferences.getString("jpushend", "-1");
	}
	public static void OpengPush(Boolean open)
	{
		editor=sharedPreferences.edit();
		if(open)
		{
			editor.putString("jpush", "1");
		}else
		{
			editor.putString("jpush", "-1");
		}
		editor.commit();
	}
	
	public static  void setProvince(String province)
	{
		editor=sharedPreferences.edit();
		editor.putString("province", province);
		editor.commit();
		userdata.province=province;
	}
	public static  void setBirthday(String birth)
	{
		editor=sharedPreferences.edit();
		editor.putString("birthday", birth);
		editor.commit();
		 userdata.birthday=birth;
	}
	/**
	 * Writes "-1" instead of removing keys, so every getter sees the same values as when nothing
	 * was ever stored. "isonestart" is kept, and userdata is not cleared.
	 */
	public static void BowOut()
	{ 
		editor=sharedPreferences.edit();
		editor.putString("userid","-1");
		editor.putString("userName", "-1");
		editor.putString("password", "-1");
		editor.putString("nick_name","-1");
		editor.putString("icon_url", "-1");
		editor.putString("sex", "-1");
		editor.putString("province", "-1");
		editor.putString("city", "-1");
		editor.putString("birthday", "-1");
		editor.putString("token", "-1");
		editor.putString("isoneloging", "-1");
		editor.putString("jpush", "-1");
		editor.putString("jpushstart", "-1");
		editor.putString("jpushend", "-1");
		editor.commit();
		isloging=false;
	}
}
