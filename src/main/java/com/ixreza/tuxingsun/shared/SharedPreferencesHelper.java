/*
 * Keeps the chosen city's settings in Android private preference files. A fixed file named
 * "citylt" holds the current city's alias, number, name and version, plus the city count and list
 * version. Each city also has its own file, named by its alias, holding number, name, "http"
 * address, version, area id and map name. GetAreaID, GetCityVersion and GetCityAddress first read
 * "cityalias" from "citylt" and then open the file of that name, so ChangeCityno must have run
 * before they can return that city's values. The "login" file, which PublicParams also uses, has
 * keys cleared here.
 */
package com.ixreza.tuxingsun.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.SubwayApplication;

public class SharedPreferencesHelper {
	/**
	 * Writes into whichever file preference names; GetAreaID only looks in the file named after
	 * the current "cityalias", so the value is found only when preference is that alias.
	 */
	public static void  SaveCityAreaID(Context context,String area_id,String preference)
	{
		SharedPreferences preferences=context.getSharedPreferences(preference,Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString("area_id", area_id);
		editor.commit();
	}
	
	/**
	 * Stores "mapname", though GetMapName builds its name from the database and does not read this
	 * key.
	 */
	public static void  SaveCityImgPath(Context context,String mapname,String preference)
	{
		LogUtil.d("wh", "进入保存地图名字");
		SharedPreferences preferences=context.getSharedPreferences(preference,Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString("mapname", mapname);
		editor.commit();
	}
	
	/**
	 * GetCityVersion reads "cityversion" from the per-alias file, so this value is seen there only
	 * when preference is the current alias.
	 */
	public static void  SaveCityVersion(Context context,String cityversion,String preference)
	{
		SharedPreferences preferences=context.getSharedPreferences(preference,Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString("cityversion", cityversion);
		editor.commit();
	}
	
	/**
	 * Both keys go in one commit, so the count and list version are stored together.
	 */
	public static void  SaveVersion(Context context,String citynum,String listversion)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString("citynum", citynum);
		editor.putString("listversion", listversion);
		editor.commit();
	}
	
	/**
	 * Switching "cityalias" redirects every two-step getter below to the new city's own file; the
	 * "cityversion" written here lands in "citylt", not in the per-city file GetCityVersion reads.
	 */
	public static void  ChangeCityno(Context context,String cityno,String cityalias,String cityname,String cityversion)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString("cityalias", cityalias);
		editor.putString("cityno", cityno);
		editor.putString("cityname", cityname);
		editor.putString("cityversion", cityversion);
		editor.commit();
	}
	
	/**
	 * Fills the file named by cityalias, the same file the getters open once this alias is
	 * current; any exception is printed and swallowed, so the caller gets no failure signal.
	 */
	public static void  SaveCityInfo(Context context,String cityno,String cityalias,String cityname,String http,String cityversion)
	{
		try {
			SharedPreferences preferences=context.getSharedPreferences(cityalias,Context.MODE_PRIVATE);
			Editor editor=preferences.edit();
			editor.putString("cityno", cityno);
			editor.putString("cityname", cityname);
			editor.putString("http", http);
			editor.putString("cityversion", cityversion);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Two-step lookup: the alias from "citylt" names the file that holds "area_id"; the result is
	 * "" when nothing is stored.
	 */
	public static String GetAreaID(Context context)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		String str=preferences.getString("cityalias", "");
		LogUtil.d("wh", "cityalias="+str);
		SharedPreferences share=context.getSharedPreferences(str,Context.MODE_PRIVATE);
		str=share.getString("area_id", "");
		return str;
	}
	

	
	public static String GetCityalias(Context context)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		return preferences.getString("cityalias", "");
	}
	
	/**
	 * Same two-step lookup as GetAreaID, returning "" when no version is stored.
	 */
	public static String GetCityVersion(Context context)
	{
		
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		String str=preferences.getString("cityalias", "");
		SharedPreferences share=context.getSharedPreferences(str,Context.MODE_PRIVATE);
		str=share.getString("cityversion", "");
		LogUtil.d("cityversion",str);
		return str;
	}
	
	/**
	 * Returns the current city's "http" value; for any other city use GetCityHttp with its alias.
	 */
	public static String GetCityAddress(Context context)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		String str=preferences.getString("cityalias", "");
		SharedPreferences share=context.getSharedPreferences(str,Context.MODE_PRIVATE);
		str=share.getString("http", "");
		LogUtil.d("address", str);
		return str;
		
	}
	
	/**
	 * Takes the version string from the application's database helper, substitutes a fixed value
	 * when it is null, and appends ".png"; for example "2001" gives "2001.png".
	 */
	public static String GetMapName(Context context)
	{
		String str = ((SubwayApplication)context.getApplicationContext()).dbhelper.getMapVersion();
		if(str==null){
			str = "1410";
		}
		str=str+".png";
		
		return str;
	}
	
	/**
	 * Defaults to "1" when no city has been chosen, unlike the other getters, which default to "".
	 */
	public static String GetCityNo(Context context)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		return preferences.getString("cityno", "1");
		
	}
	public static String GetCityName(Context context)
	{
		SharedPreferences preferences=context.getSharedPreferences("citylt",Context.MODE_PRIVATE);
		return preferences.getString("cityname", "");
		
	}
	/**
	 * Reads a named city's file directly, without going through the current "cityalias".
	 */
	public static String GetCityHttp(Context context,String cityalias)
	{
		SharedPreferences preferences=context.getSharedPreferences(cityalias,Context.MODE_PRIVATE);
		return preferences.getString("http", "");
		
	}
	
	  /**
	   * With both keys removed, PublicParams.initPublicParams gets its "-1" defaults and treats
	   * the user as logged out on the next start.
	   */
	  public static void ClearUP(Context context)
	  {
		  System.out.println("进入清楚用户名密码");
		  SharedPreferences preferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
		   Editor editor=preferences.edit();
		   editor.remove("userName");
		   editor.remove("password");
		   editor.commit();
	  }
	  
	  /**
	   * Removing "isonestart" makes PublicParams.getisonestart return true again until
	   * overonestart runs.
	   */
	  public static void removeisonestart(Context context)
	  {
		  System.out.println("进入清除引导页缓存");
		  SharedPreferences preferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
		   Editor editor=preferences.edit();
		   editor.remove("isonestart");
		   editor.commit();
	  }
}
