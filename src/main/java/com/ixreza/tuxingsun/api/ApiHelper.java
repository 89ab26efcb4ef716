/*
 * Static bridge between the app's screens and its HTTP backend. Each method puts request fields in
 * a map and serializes it with Gson. It posts the result through AsynHtpClientHelp, or through a
 * Volley queue for AuthentTES. The response arrives in a callback, where it is parsed into a bean.
 * Results go back to the caller by casting the passed Activity or Fragment to a callback interface
 * such as UIHandler, SetAliPay or SaveInt. Shared state lives in SharedPreferences (city number,
 * city address, area id, key), in PublicParams (user data, token), and in the dbhelper held by
 * SubwayApplication. City-scoped calls build their URL from the stored city address, user-scoped
 * calls read the logged-in user, and CheckCityVersion fans out into getCityList, GetStation and
 * downloadimg.
 */
package com.ixreza.tuxingsun.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.activity.TheOrderFromActivity;
import com.ixreza.tuxingsun.api.bean.AliPay;
import com.ixreza.tuxingsun.api.bean.AppVersion;
import com.ixreza.tuxingsun.api.bean.Authent;
import com.ixreza.tuxingsun.api.bean.CheckVersion;
import com.ixreza.tuxingsun.api.bean.CityActiveMsg;
import com.ixreza.tuxingsun.api.bean.CityList;
import com.ixreza.tuxingsun.api.bean.CreateOrder;
import com.ixreza.tuxingsun.api.bean.FixedTicket;
import com.ixreza.tuxingsun.api.bean.LoginBean;
import com.ixreza.tuxingsun.api.bean.MaxCount;
import com.ixreza.tuxingsun.api.bean.ModifyData;
import com.ixreza.tuxingsun.api.bean.Opinion;
import com.ixreza.tuxingsun.api.bean.OrderBean;
import com.ixreza.tuxingsun.api.bean.RefundTicket;
import com.ixreza.tuxingsun.api.bean.Station;
import com.ixreza.tuxingsun.api.bean.SwitchCity;
import com.ixreza.tuxingsun.api.bean.Validation;
import com.ixreza.tuxingsun.api.bean.WeiXin;
import com.ixreza.tuxingsun.bean.UpdateInfo;
import com.ixreza.tuxingsun.debug.DebugConfig;
import com.ixreza.tuxingsun.interfaces.AdapterSetData;
import com.ixreza.tuxingsun.interfaces.Attribution;
import com.ixreza.tuxingsun.interfaces.Birth;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.GridViewGone;
import com.ixreza.tuxingsun.interfaces.IAsyncHttpListenet;
import com.ixreza.tuxingsun.interfaces.LayoutBg;
import com.ixreza.tuxingsun.interfaces.OrderAdapterSetAddDta;
import com.ixreza.tuxingsun.interfaces.OrderAdapterSetDta;
import com.ixreza.tuxingsun.interfaces.ProgressBarGone;
import com.ixreza.tuxingsun.interfaces.RefreshListView;
import com.ixreza.tuxingsun.interfaces.SaveInt;
import com.ixreza.tuxingsun.interfaces.SetAliPay;
import com.ixreza.tuxingsun.interfaces.SetCityActiveMsg;
import com.ixreza.tuxingsun.interfaces.SetMaxCount;
import com.ixreza.tuxingsun.interfaces.SetOpinion;
import com.ixreza.tuxingsun.interfaces.SetOrderNum;
import com.ixreza.tuxingsun.interfaces.Sex;
import com.ixreza.tuxingsun.interfaces.StartActivity;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.interfaces.UIHandlerGone;
import com.ixreza.tuxingsun.interfaces.UnFixedTicket;
import com.ixreza.tuxingsun.interfaces.WeiXinData;
import com.ixreza.tuxingsun.manager.AppUpdateManager;
import com.ixreza.tuxingsun.net.AsynHtpClientHelp;
import com.ixreza.tuxingsun.net.AuthByVolley;
import com.ixreza.tuxingsun.net.NetUrl;
import com.ixreza.tuxingsun.net.NetUtil;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.Base64;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDPATH, used by changemap and downloadimg, is not declared in this class and reaches it through
 * the Constans interface.
 */
public class ApiHelper implements Constans
{
	/**
	 * Request kinds for getRegister. REGISTER submits the account, GETCODE asks for a verification
	 * code, and TESTCODE checks a code, chaining into REGISTER when the server accepts it.
	 */
	protected static final int GETCODE = 2;
	protected static final int REGISTER = 1;
	protected static final int TESTCODE = 3;
	/**
	 * Created lazily on the first AuthentTES call and reused afterwards. It is built from the
	 * application context, so the queue does not keep the calling context alive.
	 */
	private static RequestQueue mQueue;

	/**
	 * 向服务器提交加密密钥进行认证，成功后保存密钥与有效期
	 */
	public static void AuthentTES(final Context context,final AuthByVolley.IAuthListener listener,final String strkey)
	{
		// The stored city number is read before the request and sent with it, so the key is
		// submitted for whichever city is current at call time.
		final String cityno = SharedPreferencesHelper.GetCityNo(context);
		String Authenturl = "https://api.transit-service.example:6443/app/Service/AuthentTES";
		Map<String, String> str = new HashMap<String, String>();	
		str.put("equipId",Utils.getDeviceId(context));
		str.put("cityno", cityno);	
		// encType is always "2". The key travels Base64-encoded, while the success branch stores
		// the raw strkey.
		str.put("encType","2");	
		String key = Base64.getBASE64(strkey);
		str.put("encKey",key);				
		// A new four-character random string is attached to every authentication request.
		String rand = Utils.getRandomString(4);
		str.put("rand",rand);	

		// Later calls skip creation and add their request to the same queue.
		if(mQueue==null)
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		// POST with a JSON body built from the map. Volley runs both listeners on the main thread
		// by default.
		JsonObjectRequest req = new JsonObjectRequest(Method.POST,
				Authenturl, new JSONObject(str),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d("wh", "AuthentTES 进入服务器认证");
						if(response!=null)
						{
							// The JSONObject is turned back into text so that Gson can map it onto
							// Authent.
							String value  = response.toString();
							LogUtil.d("wh", "AuthentTES value=="+value);
							if(!TextUtils.isEmpty(value))
							{

								Authent auth = null;
								Gson gson = new Gson();
								auth = gson.fromJson(value,Authent.class);
								// Here success means txnCode "0", unlike most other calls in this
								// class, which test for "1". Only on success are the raw key, the
								// server's exptime and the local time of success written, along
								// with RET_CODE_LOGIN "97".
								if(auth!=null&&!TextUtils.isEmpty(auth.txnCode)&&"0".equals(auth.txnCode))
								{
									long time = System.currentTimeMillis();

									//shared机制存下key，设置时间
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(context);
									shareUtil.setString("KEY", strkey);
									shareUtil.setlong("EXPTIME", auth.exptime);
									shareUtil.setlong("TIME", time);
									shareUtil.setString("RET_CODE_LOGIN", "97");
									LogUtil.d("wh", "AuthentTES shareUtil setString KEY OK!");
								}
								else
								{
									LogUtil.d("wh", "AuthentTES 请求成功但是值为null");
								}

							}
							else
							{
								LogUtil.d("wh", "AuthentTES 返回空JSON");
							}
							// The listener fires after any non-null response, successful or not,
							// and onErrorResponse fires it too. It therefore signals completion,
							// not success; a null response leaves it uncalled.
							if(listener!=null)
								listener.onAuthClick();
						}
						else
						{
							LogUtil.d("wh", "AuthentTES response==null");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d("wh", "AuthentTES onErrorResponse");
						if(listener!=null)
							listener.onAuthClick();
					}
				});
		mQueue.add(req);
	}



	/**
	 * Reads versionCode for a fixed package name rather than the context's own package. It returns
	 * 0 when that package is not found.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.ixreza.tuxingsun", 0).versionCode;
			LogUtil.d("versionCode=",""+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/** 登录 网络请求 **/
	public static void Login(final Activity activity, final String username, final String password) {
		// The version code goes to the server as app_version, next to the device id and a fixed
		// channel literal.
		int app_version = getVersionCode(activity);
		LogUtil.d("wh", "Login start =====");
		LogUtil.d("wh", "Login username ="+username);
		Map<String, String> str = new HashMap<String, String>();
		str.put("user_name", username);
		// The password is never sent as typed. It is sent as the MD5 of the password with a fixed
		// suffix appended.
		str.put("password",MD5Util.MD5Encode(password+"!$asd", null));
		str.put("cityno",SharedPreferencesHelper.GetCityNo(activity));
		str.put("jpush_phone", "Android");
		str.put("app_version",String.valueOf(app_version));
		str.put("jpush_dev", Utils.getDeviceId(activity));
		str.put("app_channel","wandoujia");
		AsynHtpClientHelp.getInstance().getDate(activity,"http://api.transit-service.example:8086/app/user/login"
				,new Gson().toJson(str), new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try
						{
							LogUtil.d("wh", "Login 进入登陆方法");
							LoginBean loginbean = new Gson().fromJson(value, LoginBean.class);
							// Only a response that parses and carries a non-empty result code
							// reaches the branch below. Anything else, including a Gson parse
							// exception, ends in the generic failure toast.
							if(loginbean!=null&&loginbean.result!=null&&!TextUtils.isEmpty(loginbean.result.code))
							{
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_LOGIN", loginbean.result.code);
								}
								// On code "1", user data is stored both directly and through
								// setuserdata. setuserdata receives the password with the same
								// suffix, not the MD5 hash. The logged-in flag and token are set,
								// and the login activity closes.
								if("1".equals(loginbean.result.code))
								{
									PublicParams.userdata = loginbean.data;
									LogUtil.d("wh", loginbean.data.toString());
									PublicParams.setuserdata(loginbean.data,password+"!$asd");
									PublicParams.isloging = true;
									PublicParams.token = loginbean.data.token;
									activity.finish();
								}
								else
								{
									Utils.showToast(activity, loginbean.result.message);
									// On a server-rejected login the activity must implement
									// UIHandler. Otherwise the cast throws, the outer catch
									// handles it, and a second, generic failure toast appears.
									UIHandler handler = (UIHandler) activity;
									if(handler!=null)
									{
										handler.onSetUI();
									}
								}
							}
							else 
							{
								LogUtil.d("wh", "Login 登录失败");
								Utils.showToast(activity, "登录失败");
							}
							LogUtil.d("wh", "Login 登陆方法结束");

						}catch(Exception e)
						{
							LogUtil.d("wh", "Login 登录失败"+e.getMessage());
							Utils.showToast(activity, "登录失败");
						}
					}
				});
		// The request is asynchronous, so this line logs before the callback has run.
		LogUtil.d("wh", "Login end =====");
	}

	/** 注册网络请求 **/
	public static void getRegister(final Activity activity,final int TYPE,final String user_name,
			final String password,final String verification_code) {
		Map<String, String> str;
		// Without a network only a toast appears and no request is sent.
		if(!NetUtil.checkNet(activity))
		{
			Utils.showToast(activity, R.string.networkerrocode);
		}
		else
		{
			str = new HashMap<String, String>();
			str.put("user_name",user_name);
			// check_type is always "0". TYPE decides the endpoint and the extra fields: REGISTER
			// adds password, TESTCODE adds verification_code, and GETCODE sends only user_name and
			// check_type.
			str.put("check_type","0");	
			String mUrl = null;
			if(TYPE==REGISTER)
			{
				str.put("password",password);	
				mUrl = "http://api.transit-service.example:8086/app/user/registered";

			}
			else if(TYPE==GETCODE)
			{
				mUrl = "http://api.transit-service.example:8086/app/user/getVerificationCode";
			}
			else if(TYPE==TESTCODE)
			{
				mUrl = "http://api.transit-service.example:8086/app/user/checkVerificationCode";
				str.put("verification_code",verification_code);
			}
			AsynHtpClientHelp.getInstance().getDate(activity, mUrl,new Gson().toJson(str),
					new IAsyncHttpListenet() {

						@Override
						public void onGetDateFinshClick(String value) {
							try
							{
								Validation resultbean;
								// For example, a TESTCODE call with a correct code gets "1" and
								// falls through to default. That path calls getRegister with
								// REGISTER, which sends a second request carrying the password,
								// and that request's "1" finishes the activity.
								switch(TYPE)
								{
								case GETCODE:
									// For GETCODE, a "1" only confirms by toast that a code was
									// sent. In debug builds the returned result code is also kept
									// under VerificationCode.
									Validation codebean = new Gson().fromJson(value, Validation.class);
									if (codebean != null &&codebean.result!=null && !TextUtils.isEmpty(codebean.result.code)&&"1".equals(codebean.result.code))
									{
										Utils.showToast(activity, R.string.testcodemassage);
									}
									if(DebugConfig.API_DEBUG)
									{
										LogUtil.d("wh","code="+codebean.result.code);
										SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
										shareUtil.setString("VerificationCode", codebean.result.code);
									}
									break;
								default:
									 // REGISTER and TESTCODE share this branch and parse the same
									 // Validation bean.
									 resultbean = new Gson().fromJson(value, Validation.class);
									if (resultbean != null &&resultbean.result!=null && !TextUtils.isEmpty(resultbean.result.code)&&"1".equals(resultbean.result.code))
									{
										// A successful registration records its code under
										// RET_CODE_Register, shows a toast and closes the
										// activity.
										if(TYPE==REGISTER)
										{
											SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
											shareUtil.setString("RET_CODE_Register", resultbean.result.code);
											Utils.showToast(activity, "注册成功！！");
											activity.finish();
										}
										else if(TYPE == TESTCODE)
										{
											// 验证码校验通过后提交注册
											getRegister(activity, REGISTER, user_name, password, verification_code);
										}
									}
									else
									{
										// A rejected registration shows the server's message.
										// Unless UI_DEBUG is set, the activity is also told
										// through UIHandler, which it must then implement.
										if(TYPE==REGISTER)
										{
											if(DebugConfig.API_DEBUG)
											{
												LogUtil.d("wh","code="+resultbean.result.code);
												SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
												shareUtil.setString("RET_CODE_Register", resultbean.result.code);
											}
											if(!DebugConfig.UI_DEBUG)
											{
												UIHandler handler = (UIHandler) activity;
												if(handler!=null)
												{
													handler.onSetUI();
												}
											}
											Utils.showToast(activity, resultbean.result.message);
										}
										else if(TYPE == TESTCODE)
										{
											// A rejected code check shows a fixed toast and does
											// not register.
											Utils.showToast(activity, "验证码错误");
										}
									}
									break;
								}
							}catch(Exception e)
							{
								// Failures in the callback are only logged, so the user sees no
								// toast.
								Log.d("wh", "getRegister,message="+e.getMessage());
								e.printStackTrace();
							}

						}
					});
		}
	}

	/** 用户修改个人信息 **/
	public static  void uPdateInfox(final Activity activity,final UpdateInfo updateinfo) {
		if(!NetUtil.checkNet(activity))
		{
			Utils.showToast(activity, R.string.networkerrocode);
		}
		else
		{
			Map<String, String> str = new HashMap<String, String>();
			// Requires a prior successful Login. PublicParams.userdata is dereferenced directly,
			// before any request is built.
			str.put("userid", PublicParams.userdata.userid);
			str.put("user_name", PublicParams.userdata.user_name);			
			// The type selects the fields: 0 sends sex, 1 sends province and city codes and names,
			// and 2 sends birthday. Any other value sends only the ids and the token.
			if(updateinfo.getType()==0)
			{
				str.put("sex",updateinfo.getSex());
			}
			else if(updateinfo.getType()==1)
			{

				str.put("province", updateinfo.getProvincecode());
				str.put("city", updateinfo.getCitycode());
				str.put("province_name", updateinfo.getProvince());
				str.put("city_name", updateinfo.getCity());
			}
			else if(updateinfo.getType()==2)
			{
				str.put("birthday", updateinfo.getBirthday());
			}
			// The token is added only when PublicParams holds a non-empty one.
			if(!TextUtils.isEmpty(PublicParams.getToken()))
			{
				str.put("token",PublicParams.getToken());
			}
			AsynHtpClientHelp.getInstance().getDate(activity,"http://api.transit-service.example:8086/app/user/editUser"
					, new Gson().toJson(str),new IAsyncHttpListenet() {
						@Override
						public void onGetDateFinshClick(String value) {
							try
							{					
								LogUtil.d("wh","修改个人信息");
								ModifyData resultbean = new Gson().fromJson(
										value, ModifyData.class);

								if (resultbean != null &&resultbean.result!=null && !TextUtils.isEmpty(resultbean.result.code)&&"1".equals(resultbean.result.code))
								{
									Utils.showToast(activity, "修改成功");
									// On success the same type picks the callback: 0 goes to Sex,
									// 1 to Attribution, 2 to Birth. The activity must implement
									// the matching interface or the cast throws into the catch
									// below.
									int type = updateinfo.getType();
									if(DebugConfig.API_DEBUG)
									{
										LogUtil.d("wh","code="+resultbean.result.code);
										SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
										shareUtil.setString("RET_CODE_uPdateInfox", resultbean.result.code);
									}
									if(!DebugConfig.UI_DEBUG)
									{
										if(type==0)
										{
											Sex handler = (Sex) activity;
											if(handler!=null)
											{
												handler.onSetSex();
											}
										}
										else if(type==1)
										{
											Attribution handler = (Attribution) activity;
											if(handler!=null)
											{
												handler.onSetAttribution();						
											}
										}
										else if(type==2)
										{
											Birth handler = (Birth) activity;
											if(handler!=null)
											{
												handler.onSetBirth();
											}
										}
									}
								}

								else
								{
									// A parsed but rejected response shows the server's message. A
									// null bean throws here and instead ends in the generic
									// failure toast.
									Utils.showToast(activity, resultbean.result.message);
								}
							} catch (Exception e) {
								Log.d("wh", "uPdateInfox-message"+ e.getMessage());
								e.printStackTrace();						
								Utils.showToast(activity, "修改失败");
							}
						}
					});
		}
	}

	/** 意见反馈 **/
	public static void sumbitContent(final Activity activity,final String content) {
		Map<String, String> map; 
		if(!NetUtil.checkNet(activity))
		{
			Utils.showToast(activity, R.string.networkerrocode);
		}
		else
		{	
			map = new HashMap<String, String>();
			// Content is checked locally before sending. For example, 14 characters are refused,
			// while 15 through 500 characters are accepted. Each refusal shows its own toast and
			// returns.
			if (TextUtils.isEmpty(content)) {
				Utils.showToast(activity, "填写建议内容，才能提交!");
				return;
			}
			if(content.length()<15)
			{
				Utils.showToast(activity, "内容不能少于15个字符!");
				return;
			}
			if(content.length()>500)
			{
				Utils.showToast(activity, "内容不能大于500字符!");
				return;
			}			
			// userid is added only for a logged-in user, so feedback without login sends content
			// alone.
			final LoginBean.Data data = PublicParams.userdata;
			if (data != null&&!TextUtils.isEmpty(data.userid)) {
				map.put("userid", data.userid);
			}
			map.put("content", content);
			AsynHtpClientHelp.getInstance().getDate(activity,"http://api.transit-service.example:8086/app/user/faceback"
					, new Gson().toJson(map),new IAsyncHttpListenet() {
						@Override
						public void onGetDateFinshClick(String value) {
							try
							{							
								LogUtil.d("wh", "进入意见反馈");
								Opinion result = new Gson().fromJson(
										value, Opinion.class);
								if (result != null &&result.result!=null) 
								{
									if(!DebugConfig.API_DEBUG)
									{
										LogUtil.d("wh","code="+result.result.code);
										SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
										shareUtil.setString("RET_CODE_sumbitContent", result.result.code);
									}
									// The activity's SetOpinion callback fires for every parsed
									// response, before the success or failure toast and regardless
									// of the code.
									if(!DebugConfig.UI_DEBUG)
									{
										SetOpinion handler = (SetOpinion) activity;
										if(handler!=null)
										{
											handler.OnSetOpinion();
										}
									}
								
									// "1" shows the success toast; any other code shows the
									// server's message.
									if ("1".equals(result.result.code)) {
										Utils.showToast(activity, "提交建议成功");
									}
									else
									{
										Utils.showToast(activity, result.result.message);
									}
								} 
								else {
									Utils.showToast(activity, "提交建议失败");
								}
							} catch (Exception e) {
								LogUtil.d("wh", "sumbitContent-message" + e.getMessage());
								e.printStackTrace();
							}
						}
					});
		}
	}


	/** 获得app信息的网络请求 **/
	public static void GetAppVersion(final Activity activity, final int type,String model) {
		Map<String, String> str = new HashMap<String, String>();	
		// app_phone is always "0"; model is passed through from the caller.
		str.put("app_phone", "0");
		str.put("model", model);
		AsynHtpClientHelp.getInstance().getDate(activity,"http://api.transit-service.example:8086/app/Service/getVersion"
				, new Gson().toJson(str),new IAsyncHttpListenet() {
					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","进入获取app版本信息");
							AppVersion updataInfo = new Gson().fromJson(value, AppVersion.class);
							// Nothing beyond a log line happens unless the response carries a
							// non-empty result code.
							if(updataInfo!=null&&updataInfo.result!=null&&!TextUtils.isEmpty(updataInfo.result.code))
							{
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_APP_VERSION", updataInfo.result.code);
									shareUtil.setString("APP_VERSION", updataInfo.data.version);
								}

								// AppUpdateManager receives the whole parsed response and decides
								// whether a newer version exists.
								AppUpdateManager manager = new AppUpdateManager(activity,
										updataInfo);	

								if("wandoujia".equals("formal"))
								{
									if (type == 1) {
										manager.checkUpdate();			
									}
									else
									{
										if(manager.isUpdate())
										{
											manager.checkUpdate();
										}
										else
										{
											Utils.showToast(activity, "已经是最新版本");
										}
									}
								}
								else
								{
									// In this branch type 1 is a silent check with no output. Any
									// other type always ends in one of two toasts, saying either
									// that a newer version exists or that the app is current.
									if (type != 1)
									{
										if(manager.isUpdate())
										{
											Utils.showToast(activity,"有最新版本，请前往应用商店更新！");										
										}
										else
										{
											Utils.showToast(activity, "已经是最新版本");
										}
									}
								}
							}
							else
							{
								LogUtil.d("wh","获取app版本号失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d("wh","获取app版本号失败"+e.getMessage());
						}
					}
				});

	}

	/** 忘记密码的网络请求 **/
	public static void ForgetPassword(final Activity activity,String username,
			String password) {
		// No network check is made before this request.
		Map<String, String> str = new HashMap<String, String>();
		str.put("user_name", username);
		str.put("new_password",password);
		AsynHtpClientHelp.getInstance().getDate(activity,"http://api.transit-service.example:8086/app/user/retrievePassword"
				, new Gson().toJson(str), new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","忘记密码 修改密码");
							LoginBean loginbean = new Gson().fromJson(value,
									LoginBean.class);
							// The response is read as a LoginBean. Code "1" closes the activity
							// and shows the server's message; other codes show the message only. A
							// missing result throws into the catch and its failure toast.
							if (loginbean != null) {
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_FORGETPASS", loginbean.result.code);
								}
								if ("1".equals(loginbean.result.code)) {			
									activity.finish();
									Utils.showToast(activity, loginbean.result.message);
								}
								else
								{
									Utils.showToast(activity, loginbean.result.message);
								}
							}
						} catch (Exception e) {
							Log.d("wh", "confirm,message" + e.getMessage());
							e.printStackTrace();
							Utils.showToast(activity, "修改密码失败");
						}
					}
				});
	}

	/** 切换城市的网络请求 **/
	public static void SwitchCity(final Activity activity, String cityno,String version,
			final int index) {
		LogUtil.d("wh","SubwayMapFragment.SwitchCity start =====");
		Map<String, String> str = new HashMap<String, String>();
		str.put("cityno", cityno);
		str.put("version",version);
		// The network check only shows a toast, and the request below is still sent.
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		AsynHtpClientHelp.getInstance().getDate(activity, "http://api.transit-service.example:8086/App/Service/GetCityData"
				, new Gson().toJson(str),
				new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","SubwayMapFragment.SwitchCity onGetDateFinshClick");
							LogUtil.d("wh","进入切换城市");
							SwitchCity switchcity = new Gson().fromJson(value, SwitchCity.class);
							if(switchcity!=null&&switchcity.result!=null
									&&!TextUtils.isEmpty(switchcity.result.code))
							{
								// The area id comes from the response and is needed later by
								// GetFixedTicket.
								String txncode = switchcity.result.code;
								String area_id = switchcity.data.area_id;
								LogUtil.d("wh", "area_id="+area_id);
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_SwitchCity", switchcity.result.code);
								}
								// index selects the city in the locally stored city list, whose
								// alias keys the saved area id. An out-of-range index throws and
								// nothing is saved. The area id is saved before txncode is
								// checked, so it is stored even when the switch reports failure.
								List<CityList.Data.Citylist> ltcity = ((SubwayApplication)activity.getApplicationContext())
										.dbhelper.GetCityList();
								SharedPreferencesHelper.SaveCityAreaID(activity,area_id
										,ltcity.get(index).cityalias);
								// Success here is code "0"; any other code shows a failure toast.
								if(!txncode.equals("0"))
								{
									Toast.makeText(activity, "切换城市失败", Toast.LENGTH_SHORT).show();
								}
								LogUtil.d("wh","txncode="+txncode);
							}
							else
							{
								LogUtil.d("wh","获取切换城市信息失败");
							}
						} catch (Exception e) {
							e.getMessage();
							e.printStackTrace();
						}
					}
				});
		LogUtil.d("wh","SubwayMapFragment.SwitchCity end =====");
	}
	/** 获取城市站点激活信息的网络请求 **/
	public static void getCityActive(final Activity activity,
			final Fragment frag) {
		LogUtil.d("wh","SubwayMapFragment.getCityActive start =====");
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		// The base address is the one stored for the current city, with the activation path from
		// NetUrl appended.
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		// Gson serializes null as the JSON literal null, so that becomes the request body.
		AsynHtpClientHelp.getInstance().getDate(activity,address+
				NetUrl.ACTIVESATION, new Gson().toJson(null), new IAsyncHttpListenet() {

			@Override
			public void onGetDateFinshClick(String value) {
				System.out.println("首页激活姒发站点是否激活信息");
				try {
					LogUtil.d("wh","SubwayMapFragment.getCityActive onGetDateFinshClick");
					LogUtil.d("wh","首页激活姒发站点是否激活信息");
					CityActiveMsg cam = new Gson().fromJson(value, CityActiveMsg.class);
					if(cam!=null&&cam.result!=null
							&&!TextUtils.isEmpty(cam.result.code))
					{	
						// Unless UI_DEBUG is set, the fragment must implement SetCityActiveMsg and
						// receives the whole parsed bean.
						if(!DebugConfig.UI_DEBUG)
						{
							SetCityActiveMsg scam = (SetCityActiveMsg) frag ;
							if(scam!=null)
							{
								scam.OnSetCityActiveMsg(cam);
							}
						}
					}
					else
					{
						LogUtil.d("wh","获取切换城市信息失败");
					}
				} catch (Exception e) {
					e.getMessage();
					e.printStackTrace();
				}
			}
		});
		LogUtil.d("wh","SubwayMapFragment.getCityActive end =====");
	}

	/** 支付宝配置的网络请求 **/
	public static void GetAlipay(final Activity activity,String cityno) {
		LogUtil.d("wh","SubwayMapFragment.GetAlipay start =====");
		Map<String, String> str = new HashMap<String, String>();
		str.put("cityno", cityno);		
		// The Alipay configuration is fetched from the current city's own address, not from the
		// central service.
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		AsynHtpClientHelp.getInstance().getDate(activity,address+
				NetUrl.GETALIPAY, new Gson().toJson(str),
				new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {

							AliPay alipay = new Gson().fromJson(value,
									AliPay.class);

							// No result code is checked. Whatever data parsed is handed to the
							// activity's SetAliPay, and a null bean throws into the catch.
							if(!DebugConfig.UI_DEBUG)
							{
								SetAliPay handler = (SetAliPay) activity;
								if(handler!=null)
								{
									handler.onSetAliPayData(alipay.data);
								}
							}
						} catch (Exception e) {
							e.getMessage();
							e.printStackTrace();
						}
					}
				});
		LogUtil.d("wh","SubwayMapFragment.GetAlipay end =====");
	}


	/** 获取城市列表 **/
	public static void getCityList(final Activity activity) {
		LogUtil.d("wh","SubwayMapFragment.getCityList start =====");
		// The city list request sends no body.
		AsynHtpClientHelp.getInstance().getDate(activity, "http://api.transit-service.example:8086/App/Service/getCityList",
        		null												,
				new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","进入城市列表");
							LogUtil.d("wh","SubwayMapFragment.getCityList onGetDateFinshClick");
							CityList citylist = new Gson().fromJson(value,
									CityList.class);
							if(citylist!=null&&citylist.result!=null&&!TextUtils.isEmpty(citylist.result.code))
							{
								Log.d("wh", "getcitylsit-code"+citylist.result.code);
								// In debug builds the first city's name is recorded, which needs
								// at least one city in the list.
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_GETCITYLIST", citylist.result.code);
									shareUtil.setString("RET_CODE_GETCITYNAME",citylist.data.citylist.get(0).cityname.trim());
								}

								List<CityList.Data.Citylist> ltc = citylist.data.citylist;
								// Every city whose citysql is present and marked "Y" has its SQL
								// applied by dbhelper. The city count and the list version are
								// saved afterwards.
								for(int i = 0;i<ltc.size();i++)
								{
									if(ltc.get(i).citysql!=null&&ltc.get(i).citysql.isdownload.equals("Y"))
									{
										System.out.println(ltc.get(i).citysql.sql);
										((SubwayApplication)activity.getApplicationContext())
										.dbhelper.citylistsql(ltc.get(i).citysql);
									}
								}
								SharedPreferencesHelper.SaveVersion(activity,citylist.data.citynum
										,citylist.data.version);
							}
							else
							{
								LogUtil.d("wh","获取城市列表失败");
							}				
						}catch (Exception e) {
							e.printStackTrace();
						}
					}		

				});
		LogUtil.d("wh","SubwayMapFragment.getCityList end =====");
	}

	/** 获得站点信息 **/
	public static void GetStation(final Activity activity,final String cityno, final String type
			,final int index,final String cityversion,final String version,final String priceversion) {
		LogUtil.d("wh","SubwayMapFragment.GetStation start =====");
		Map<String, String> str = new HashMap<String, String>();
		str.put("cityno", cityno);
		// type chooses the payload: "price" refreshes fares and any other value refreshes
		// stations.
		str.put("type",type);
		AsynHtpClientHelp.getInstance().getDate(activity, "http://api.transit-service.example:8086/App/Service/GetStationData",
				new Gson().toJson(str), new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","SubwayMapFragment.GetStation onGetDateFinshClick");
							LogUtil.d("wh","获得站点数据");
							Station station = new Gson().fromJson(value, Station.class);
							if(DebugConfig.API_DEBUG)
							{
								SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
								shareUtil.setString("RET_CODE_GETSATION", station.result.code);
								shareUtil.setString("RET_CODE_GETCNAME", station.data.cityname.trim());
							}


							// Data is applied only when a non-empty result code came back. The
							// inner try keeps a database failure from reaching the outer handler.
							if(station!=null&& station.result!=null&&
									!TextUtils.isEmpty(station.result.code))
							{
								try {	
									List<Station.Data.Stations> sqllist = station.data.stations;
									// cityversion, version and priceversion are passed to the
									// dbhelper method along with the rows.
									if(type.equals("price"))
									{
										System.out.println("更新price");
										((SubwayApplication)activity.getApplicationContext())
										.dbhelper.priceSQL(sqllist,cityno,cityversion
												,version,priceversion);
									}
									else
									{
										System.out.println("更新station");
										((SubwayApplication)activity.getApplicationContext())
										.dbhelper.stationSQL(sqllist,cityno,cityversion
												,version,priceversion);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							
							}
							else
							{
								LogUtil.d("wh","获取站点数据失败");
							}				
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		LogUtil.d("wh","SubwayMapFragment.GetStation end =====");
	}

	/** 获得城市版本号 **/
	public static void CheckCityVersion(final Activity activity,final Fragment frag,final String cityno,
			final String version,final String cityalias,final int index,String cityversion,
			String mapversion,String stationversion,String priceversion) {
		LogUtil.d("wh","SubwayMapFragment.CheckCityVersion start =====");
		Map<String, String> str = new HashMap<String, String>();
		str.put("cityno", cityno);
		str.put("version",version);
		str.put("cityversion", cityversion);
		AsynHtpClientHelp.getInstance().getDate(activity, "http://api.transit-service.example:8086/App/Service/checkCityVersion",
				new Gson().toJson(str),
				new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","检查城市版本号");
							LogUtil.d("wh","SubwayMapFragment.CheckCityVersion.onGetDateFinshClick");
							CheckVersion cityverObj = new Gson().fromJson(value,
									CheckVersion.class);
							// The response must carry a result, data and a non-empty code before
							// anything is compared.
							if(cityverObj!=null&&cityverObj.result!=null&&cityverObj.data!=null
									&&!TextUtils.isEmpty(cityverObj.result.code))
							{
								String newversion = cityverObj.data.cityversion;

								// A changed city list triggers a separate getCityList request,
								// independent of the version checks below.
								if(cityverObj.data.citylistchange.equals("Y"))
								{
									//更新城市的列表信息
									getCityList(activity);
								}
								// An equal version ends the check, so no station, fare or map
								// download starts.
								if(cityverObj.data.version.equals(version))
								{
									System.out.println("与服务器版本一致");
								}
								else
								{
									System.out.println("与服务器版本不一致");
									String city_img_path = cityverObj.data.city.img.img_path;
									String city_alias = cityverObj.data.city.cityalias;
									LogUtil.d("wh","img_path="+city_img_path);

									// Every version is parsed as an integer. A non-numeric value
									// on either side throws, and the remaining checks are
									// abandoned in the catch.
									int localpriceversion = Integer.parseInt(priceversion);
									int serverpriceversion = Integer.parseInt(cityverObj.data.city.sql.prices_version);
									int localstationversion = Integer.parseInt(stationversion);
									int serverstationversion = Integer.parseInt(cityverObj.data.city.sql.station_version);
									// Only a strictly newer server version triggers a download.
									// For example, local fares "3" against server "5" fetch fares
									// tagged "5", while equal station versions fetch nothing.
									// Fares and stations are checked independently and can both
									// fire.
									if(serverpriceversion>localpriceversion)
									{
										LogUtil.d("wh","服务器端票价版本="+serverpriceversion);
										GetStation(activity,cityno,"price",index,newversion
												,String.valueOf(version),String.valueOf(serverpriceversion));
									}
									if(serverstationversion>localstationversion)
									{
										LogUtil.d("wh","服务器端站点版本="+serverstationversion);
										GetStation(activity,cityno,"station",index,newversion
												,String.valueOf(version),String.valueOf(serverstationversion));
									}


									// The map follows the same rule: a larger server img_version
									// starts downloadimg with that version and the server's
									// cityversion.
									int servermapversion = Integer.
											parseInt(cityverObj.data.city.img.img_version);
									int localmapversion = Integer.parseInt(mapversion);

									if(servermapversion>localmapversion)
									{
										System.out.println("进入下载地图");
										LogUtil.d("wh","地图版本号为="+servermapversion);
										LogUtil.d("wh","地图名称为="+city_img_path);
										downloadimg(activity,frag,city_img_path,city_alias,
												newversion,index,version,String.valueOf(servermapversion));
									}

								}
							}
							else
							{
								LogUtil.d("wh","获取城市版本号失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		LogUtil.d("wh","SubwayMapFragment.CheckCityVersion end =====");
	}
	public static void changemap(final Activity activity,final Fragment frag,final String mapname,final String cityalias,
			final String cityversion,final int index,final String version,final String mapversion)
	{		
		// This path sits directly under the map folder, without the city alias segment that
		// downloadimg writes into.
		String imageSDCardPath = SDPATH + "suzhousubway"+ File.separator + "map" + File.separator + mapname;
		File img = new File(imageSDCardPath);
		int mapnum = 0;
		// File.length() is 0 for a missing file. downloadimg only starts a background thread, so
		// each check sees the file as it is at that moment. While the file stays empty, up to
		// three downloads are started.
		while(img.length()<=0&&mapnum<3)
		{
			downloadimg(activity,frag,mapname,cityalias,
					cityversion,index,version,mapversion);
			mapnum++;
		}
	}
	/** 下载地图文件 **/
	public static void downloadimg(final Activity activity,final Fragment frag,final String mapname,final String cityalias,
			final String cityversion,final int index,final String version,final String mapversion) {	
		System.out.println("进入地图下载");
		LogUtil.d("wh","SubwayMapFragment.downloadimg start =====");
		// The root, city directory and target file are resolved first so that their location can
		// be checked before anything is shown or written.
		String mapRootPath = SDPATH + "suzhousubway"+ File.separator + "map";
		File mapRoot = new File(mapRootPath);
		File cityMapDir = new File(mapRootPath + File.separator + cityalias);
		File mapFile = new File(mapRootPath + File.separator + cityalias + File.separator + mapname);
		// An alias or map name containing ".." or separators can canonicalize outside the map
		// root. For example, an alias of "../x" resolves beside the map folder, and the method
		// returns before any dialog or thread is created.
		if(!isInsideDir(mapRoot, cityMapDir) || !isInsideDir(cityMapDir, mapFile))
		{
			LogUtil.d("wh","downloadimg invalid map path, cityalias="+cityalias+" mapname="+mapname);
			return;
		}
		LayoutInflater inflaterDl = LayoutInflater.from(activity);
		RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(
				R.layout.dialog_map, null);

		// The dialog cannot be closed by an outside touch; the download thread dismisses it when
		// done. The custom layout is set after show(), because AlertDialog installs its own
		// content when shown.
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);	

		// The download base is stored per city alias. For example, alias "bj", map version "4" and
		// name "m.png" give base+"Resource/bj/4/map/a_m.png". That file is saved as m.png in the
		// bj folder.
		String http_dl  = SharedPreferencesHelper.
				GetCityHttp(activity, cityalias);
		LogUtil.d("wh","http_dl="+http_dl);
		final String urlString = http_dl+"Resource/"+cityalias+"/" 
				+mapversion+"/map/a_"+mapname;
		LogUtil.d("wh","downloadimg urlString="+urlString);
		String imageSDCardPath = SDPATH + "suzhousubway"+ File.separator + "map" + File.separator + cityalias;
		File f = new File(imageSDCardPath);
		// The city directory is created on demand so that the FileOutputStream has a parent
		// directory.
		if(!f.exists())
		{ 
			f.mkdirs();
		}
		final String mapFilePath = imageSDCardPath + File.separator + mapname;
		LogUtil.d("wh","downloadimg imageSDCardPath="+imageSDCardPath);
		// Runs on a new thread so that the network read stays off the main thread.
		Runnable getImage = new Runnable()
		{
			@Override
			public void run()
			{
				Long time1 = System.currentTimeMillis();
				Long time2 = 0L;
				FileOutputStream fos = null;
				InputStream is = null;
				try
				{

					fos = new FileOutputStream(mapFilePath);
					is = new URL(urlString).openStream();
					time2 = System.currentTimeMillis();
					// Copies one byte per read() until the stream returns -1.
					for (int data = is.read(); data != -1; data = is
							.read())
					{
						fos.write(data);
					}
					is.close();
					fos.close();
					File img = new File(mapFilePath);
					// When the file exists after the copy, the image path is stored under the
					// alias and the map version is recorded. Utils.DeletOldeMap then runs for that
					// alias. If the file is missing, changemap starts further attempts.
					if(img.exists()==false)
					{					
						changemap(activity, frag, mapname, cityalias, cityversion,
								index, version, mapversion);
					}
					else
					{
						SharedPreferencesHelper.SaveCityImgPath(
								activity,mapname,cityalias);
						((SubwayApplication)activity.getApplicationContext())
						.dbhelper.SetMapVersion(String.valueOf(index+1), version
								,cityversion,mapversion);
						Utils.DeletOldeMap(cityalias);
					}
				}

				catch (IOException e)
				{
					e.printStackTrace();
					try
					{
						if(is!=null)
							is.close();
						if(fos!=null)
							fos.close();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
				// Runs after every attempt, success or failure: the dialog closes and the
				// fragment's UIHandler is notified unless UI_DEBUG is set.
				dialog.dismiss();
				if(!DebugConfig.UI_DEBUG)
				{
					UIHandler handler = (UIHandler) frag;
					if(handler!=null)
					{
						LogUtil.d("wh", "进入handler");
						handler.onSetUI();
					}
				}
				File img = new File(mapFilePath);
				if(!DebugConfig.API_DEBUG&&img.length()>0)
				{
					SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
					shareUtil.setString("RET_CODE_downloadimg", "1");
				}	
				Long time3 = System.currentTimeMillis();
				// time1 to time2 covers opening the stream; time2 to time3 covers the copy and the
				// bookkeeping after it.
				LogUtil.d("wh","downloadimg Runnable 网络读取流的时间="+(time2-time1));
				LogUtil.d("wh","downloadimg Runnable 把输入流保存成文件的时间="+(time3-time2));
			}			
		};
		new Thread(getImage).start();
		LogUtil.d("wh","SubwayMapFragment.downloadimg end =====");
	}

	private static boolean isInsideDir(File baseDir, File target) {
		try {
			// The separator is appended so that a sibling such as "map2" does not pass a prefix
			// check for "map". Canonical paths resolve ".." before the comparison.
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// If canonicalization fails, the path counts as outside, and the caller aborts.
			return false;
		}
	}

	/** 获取固定票的网络请求 **/
	public static FixedTicket.Data GetFixedTicket(final Activity activity,final Fragment frag) {
		FixedTicket.Data ticketprices = null;
		LogUtil.d("wh","GetFixedTicket start ====");
		// Without a network the fragment's LayoutBg is switched and a toast shown, and no request
		// is made.
		if(!NetUtil.checkNet(activity))
		{
			if(!DebugConfig.UI_DEBUG)
			{
				LayoutBg handler = (LayoutBg) frag;
				if(handler!=null)
				{
					handler.onSetLayoutBgTrue();
				}
			}
			Utils.showToast(activity, R.string.networkerrocode);
		}
		else
		{			
			String address = SharedPreferencesHelper.GetCityAddress(activity);
			// The area id is the one SwitchCity saved; it is the only field sent.
			String area_id = SharedPreferencesHelper.GetAreaID(activity);
			Map<String, String> jsonstring = new HashMap<String, String>();
			jsonstring.put("area_id", area_id);
			LogUtil.d("wh","address="+address);
			LogUtil.d("wh","area_id="+area_id);
			AsynHtpClientHelp.getInstance().getDate(activity,address+
					NetUrl.FIXEDTICKET, new Gson().toJson(jsonstring),
					new IAsyncHttpListenet() {

						@Override
						public void onGetDateFinshClick(String value) {
							LogUtil.d("wh","获得固定票");
							// The progress bar is hidden first, whatever the outcome.
							if(!DebugConfig.UI_DEBUG)
							{
								ProgressBarGone handler = (ProgressBarGone) frag;
								if(handler!=null)
								{
									handler.onSetProgressBarGone();
								}
							}
							try {					
								LogUtil.d("wh","onGetDateFinshClick");
								FixedTicket fixedticket = new Gson().fromJson(value, FixedTicket.class);
								if(DebugConfig.API_DEBUG)
								{
									SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
									shareUtil.setString("RET_CODE_FixedTicket", fixedticket.result.code);
								}
								// Success requires code "1" and a non-empty data list. The
								// fragment is then told through UIHandler and receives the list
								// through AdapterSetData.
								if(fixedticket!=null&&fixedticket.data!=null 
										&&fixedticket.data.size()>0&&"1".equals(fixedticket.result.code))
								{		
									if(!DebugConfig.UI_DEBUG)
									{
										UIHandler handler = (UIHandler) frag;
										if(handler!=null)
										{
											handler.onSetUI();
										}
										AdapterSetData adapter = (AdapterSetData) frag;
										if(adapter!=null)
										{
											adapter.OnTicketpricesSetData(fixedticket.data);
										}
									}
								}
								else
								{
									if(!DebugConfig.UI_DEBUG)
									{
										// Code "0" additionally triggers onsetUnFixedTicket. Every
										// failure path then switches LayoutBg and hides the grid.
										if(fixedticket!=null&&fixedticket.result!=null&&"0".equals(fixedticket.result.code))
										{
											UnFixedTicket handler = (UnFixedTicket) frag;
											if(handler!=null)
											{
												handler.onsetUnFixedTicket();
											}
										}
										LayoutBg handler = (LayoutBg) frag;
										if(handler!=null)
										{
											handler.onSetLayoutBgTrue();
										}
										GridViewGone Ghandler = (GridViewGone) frag;
										if(Ghandler!=null)
										{
											Ghandler.onSetGridViewGone();
										}
									}

									// The generic toast appears only when no server message is
									// available. A server message, when present, is not shown
									// here.
									if(fixedticket==null||fixedticket.result==null||TextUtils.isEmpty(fixedticket.result.message))
									{
										Utils.showToast(activity, "获取数据失败");
									}								

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					},true);
			LogUtil.d("wh","StartNetWork end ====");
		}
		return ticketprices;
	}


	/** 创建订单请求 **/
	public static void CreateOrder(final Activity activity,Map<String, String> str) {
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		LogUtil.d("wh","address="+address);
		// The network check only shows a toast, and the order request is still sent.
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		AsynHtpClientHelp.getInstance().getDate(activity,address+ 
				NetUrl.CREATEORDER, new Gson().toJson(str),
				new IAsyncHttpListenet() {
					@Override
					public void onGetDateFinshClick(String value) {
						try {

							LogUtil.d("wh","进入创建订单");
							CreateOrder datebeen = new Gson().fromJson(value,CreateOrder.class);
							if(!DebugConfig.API_DEBUG)
							{
								SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
								shareUtil.setString("RET_CODE_CreateOrder", datebeen.result.code);
							}
							if (datebeen != null) {
								// Code "1" with a non-empty order_no passes the number through
								// SetOrderNum before UIHandler updates the screen. A "1" without a
								// number shows a toast instead.
								if ("1".equals(datebeen.result.code))
								{
									if(datebeen.data!=null&&!TextUtils.isEmpty(datebeen.data.order_no))
									{
										if(!DebugConfig.UI_DEBUG)
										{
											LogUtil.d("wh","保存ordernum");
											SetOrderNum Shandler = (SetOrderNum) activity;
											if(Shandler!=null)
											{
												Shandler.OnSetOrderNum(datebeen.data.order_no);
											}
											UIHandler handler = (UIHandler) activity;
											if(handler!=null)
											{
												handler.onSetUI();
											}
										}
									}
									else
									{
										Utils.showToast(activity,"生成订单号失败");
									}
								}
								else
								{
									// Any other code shows the server's message.
									Utils.showToast(activity, datebeen.result.message);
								}
							}
						} catch (Exception e) {
							LogUtil.d("wh","sumbitOrder-message="+ e.getMessage());
							e.printStackTrace();
							Utils.showToast(activity, "提交订单失败");
						}
					}
				});
	}


	/** 查询订单 **/
	public static void QueryOrder(final Activity activity,final Fragment fra,boolean isRefsh,
			final int pager,final int PULLTYPE,final List<OrderBean.Instances> instances) {
		Map<String, String> str = new HashMap<String, String>();
		// Requires a logged-in user; the page number is sent as text.
		str.put("userid", PublicParams.userdata.userid);
		str.put("page",""+pager);
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		AsynHtpClientHelp.getInstance().getDate(activity,address+ 
				NetUrl.QUERYORDER, new Gson().toJson(str), 
				new IAsyncHttpListenet() {

					@Override
					public void onGetDateFinshClick(String value) {
						LogUtil.d("wh","查询订单");
						// The progress bar is hidden before parsing, so it clears even when
						// parsing fails.
						if(!DebugConfig.UI_DEBUG)
						{
							ProgressBarGone Phandler = (ProgressBarGone) fra;
							if(Phandler!=null)
							{
								Phandler.onSetProgressBarGone();
							}
						}
						try {
							OrderBean orderbean = new Gson().fromJson(value, OrderBean.class);				
							LogUtil.d("orderbean=", ""+orderbean.instances);
							
							if(!DebugConfig.API_DEBUG)
							{
								SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
								shareUtil.setString("RET_CODE_QueryOrder", "1");
							}
							if(!DebugConfig.UI_DEBUG)
							{
								// The fragment's RefreshListView fires for every parsed response,
								// before the pull type is looked at.
								RefreshListView Rhandler = (RefreshListView) fra;
								if(Rhandler!=null)
								{
									Rhandler.OnRefreshListView();
								}
							}
							// PULLTYPE 1 replaces the list through OrderAdapterSetDta, 2 appends
							// through OrderAdapterSetAddDta, and any other value does nothing
							// further.
							switch (PULLTYPE) {
							// 下拉刷新
							case 1:
								// An empty first page shows a toast and calls UIHandlerGone
								// instead of filling the list.
								if (orderbean != null&& orderbean.instances.size() > 0) {
									if(!DebugConfig.UI_DEBUG)
									{
										LogUtil.d("wh","对应下拉接口启动");
										OrderAdapterSetDta Ohandler = (OrderAdapterSetDta) fra;
										if(Ohandler!=null)
										{
											Ohandler.OnOrderAdapterSetDta(orderbean.instances);
										}
										UIHandler Rhandler = (UIHandler) fra;
										if(Rhandler!=null)
										{
											Rhandler.onSetUI();
										}
									}
									// The server's currentPage is parsed to an int and handed to
									// the fragment's SaveInt. A non-numeric value throws into the
									// catch.
									SaveInt Shandler = (SaveInt) fra;
									if(Shandler!=null)
									{
										Shandler.onSaveInt(Integer.parseInt(orderbean.currentPage));
									}
									LogUtil.d("wh","pager--TYPE_LOADING=="+pager);
								}
								else {
									Utils.showToast(activity, "此城市没有订单");
									if(!DebugConfig.UI_DEBUG)
									{
										UIHandlerGone Rhandler = (UIHandlerGone) fra;
										if(Rhandler!=null)
										{
											Rhandler.onSetUIGone();
										}
									}
								}
								break;
							// 上拉加载更多
							case 2:
								// Load-more appends even an empty list. The toast appears only
								// when instances is missing.
								if (orderbean != null&& orderbean.instances!=null)
								{
									OrderAdapterSetAddDta Ohandler = (OrderAdapterSetAddDta) fra;
								    if(Ohandler!=null)
								    {
								    	LogUtil.d("wh","进入加载更多");
								    	Ohandler.OnOrderAdapterSetAddDta(orderbean.instances);
								    }
									SaveInt Shandler = (SaveInt) fra;
									if(Shandler!=null)
									{							
										Shandler.onSaveInt(Integer.parseInt(orderbean.currentPage));
									}		
									LogUtil.d("wh","pager--TYPE_MORE=="+pager);
								}
								else
								{
									if(orderbean.instances==null)
									{
										Utils.showToast(activity, "没有更多数据");			
									}
								}
								break;
							}
						} catch (Exception e) {
							e.getMessage();
							e.printStackTrace();
						}
					}
				},isRefsh);

	}
	
	/** 退款一部分 **/
	public static void breakMoney(final Activity activity,final String orderId,
			final String refund_number) {
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}
		else
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("order_id", orderId);
			// Needs getuserdata() to return the logged-in user. The token is added only when
			// non-empty.
			map.put("userid", PublicParams.getuserdata().userid);
			map.put("refund_number", refund_number);
			if(!TextUtils.isEmpty(PublicParams.getToken())){
				map.put("token", PublicParams.getToken());
			}
			String address = SharedPreferencesHelper.GetCityAddress(activity);
			AsynHtpClientHelp.getInstance().getDate(activity,address+
					NetUrl.TICKETREFUND, new Gson().toJson(map)													,
					new IAsyncHttpListenet() {
						@Override
						public void onGetDateFinshClick(String value) {
							try
							{			
								LogUtil.d("wh","退款一部请求");
								RefundTicket reticket = new Gson().fromJson(value, RefundTicket.class);
								if (reticket != null &&reticket.result!=null)
								{
									if(DebugConfig.API_DEBUG)
									{
										SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(activity);
										shareUtil.setString("RET_CODE_breakMoney", reticket.result.code);
									}
									// On success the order detail activity is closed through the
									// application, the current activity finishes, and
									// OnStartActivity runs. finish() only schedules destruction,
									// so the callback can still start a screen. The activity must
									// implement StartActivity.
									if("1".equals(reticket.result.code))
									{
										Utils.showToast(activity, "退票成功");
										SubwayApplication.getApplicationInstance()
										.finishActivity(TheOrderFromActivity.class);
										activity.finish();
										StartActivity Ohandler = (StartActivity) activity;
										if(Ohandler!=null)
										{
											Ohandler.OnStartActivity();
										}										
									}
									else
									{
										Utils.showToast(activity, reticket.result.message);
									}
								}
								else
								{
									Utils.showToast(activity, "退票失败");
								}
							} catch (Exception e) {
								// Any exception, including a failed cast, shows the refund failure
								// toast.
								Utils.showToast(activity, "退票失败");
							}
						}
					});
		}
	}


	/** 微信请求 **/
	public static void WeiXin(final Activity activity,String address,Map<String, String> str) {
		// The base address comes from the caller rather than from stored preferences, and no
		// network check is made.
		AsynHtpClientHelp.getInstance().getDate(activity,address+ 
				NetUrl.WEIXIN,new Gson().toJson(str),
				new IAsyncHttpListenet() {
					@Override
					public void onGetDateFinshClick(String value) {
						LogUtil.d("wh","进入微信支付");
						try {				
							LogUtil.d("value",value);
							WeiXin weixin = new Gson().fromJson(value, WeiXin.class);				
							LogUtil.d("weixin=", ""+weixin);
							if(DebugConfig.API_DEBUG)
							{
								SharedPreferencesUtil.getinstance(activity)
								.setString("RET_CODE_WeiXin", "1");
							}
							// A parsed bean passes its signing fields to WeiXinData together with
							// a fixed package value. A null bean shows a failure toast.
							if(weixin!=null)
							{
								WeiXinData Ohandler = (WeiXinData) activity;
								if(Ohandler!=null)
								{
									Ohandler.OnSetWeiXinData(weixin.appid, weixin.noncestr
											, "Sign=WXPay", weixin.partnerid
											, weixin.prepayid, weixin.timestamp, weixin.sign);
								}													
							}
							else
							{
								Utils.showToast(activity, "请求失败 ");
							}
						} catch (Exception e) {
							Utils.showToast(activity, "请求失败");
							e.getMessage();
							e.printStackTrace();
						}
					}
				});
	}

	/** 获得最多可购买的票数 **/
	public static void GetMaxCount(final Activity activity,String cityno) {
		LogUtil.d("wh","GetMaxCounty start =====");
		Map<String, String> str = new HashMap<String, String>();
		str.put("cityno", cityno);		
		// The limit is fetched from the current city's address; the network check only shows a
		// toast.
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		if(!NetUtil.checkNet(activity)){
			Utils.showToast(activity, R.string.networkerrocode);
		}				
		AsynHtpClientHelp.getInstance().getDate(activity,address+
				NetUrl.GETMAXCOUNT, new Gson().toJson(str),
				new IAsyncHttpListenet() {
					@Override
					public void onGetDateFinshClick(String value) {
						try {
							LogUtil.d("wh","GetMaxCount");
							LogUtil.d("wh","进入最多可购买的票数");
							MaxCount maxcount = new Gson().fromJson(value,
									MaxCount.class);
							// Any parsed response with a result goes whole to SetMaxCount,
							// whatever its code, unless UI_DEBUG is set.
							if(maxcount!=null&&maxcount.result!=null)
							{
								if(!DebugConfig.UI_DEBUG)
								{
									SetMaxCount Ohandler = (SetMaxCount) activity;
									if(Ohandler!=null)
									{
										Ohandler.onSetMaxCount(maxcount);
									}
								}
							}
						} catch (Exception e) {
							e.getMessage();
							e.printStackTrace();
						}
					}
				});
		LogUtil.d("wh","GetMaxCount end =====");
	}			
}
