/*
 * Receives JPush broadcasts and branches on the intent action: registration and custom messages
 * are only logged, a delivered notification has its title, alert and extra strings read, and an
 * opened notification starts MainNewActivity carrying the push extras. The NotificationManager is
 * looked up on the first broadcast an instance handles and kept in a field.
 */
package com.ixreza.tuxingsun.broadcastreceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.activity.MainNewActivity;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver{
	
	private static final String TAG = "wh";
	
	/** 用于自定义通知 **/
	private NotificationManager nm;
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		/** 获取服务管理器 **/
		if(nm == null){
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		/** 获取附加数据 **/
		Bundle bundle = intent.getExtras();
		
		// Each constant is compared against the action, so a null action matches no branch and
		// reaches the final log instead of throwing.
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			/** 注册推送功能 **/
			LogUtil.d(TAG, "JPush用户注册成功");
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			/** 接受自定义的消息，不展示在通知栏中 **/
			LogUtil.d(TAG, "接受到推送下来的自定义消息");
		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			/** 接受通知 **/
			LogUtil.d(TAG, "接受到推送下来的通知");
			receivingNotification(context, bundle);
		}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			/** 用户点击之后处理 **/
			LogUtil.d(TAG, "用户点击打开了通知");
			openNotification(context, bundle);
		}else{
			LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
		}

	}

	
	
	
	private void receivingNotification(Context context, Bundle bundle){
		
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
	}
	
	private void openNotification(Context context, Bundle bundle){
		
		String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Parsing acts as a gate: when the extra string is missing or not valid JSON, the
		// exception ends the method and no activity starts.
		try {
			JSONObject json = new JSONObject(extraStr);
			@SuppressWarnings("unused")
			String value = json.optString("myKey");
		} catch (Exception e) {return;}
		
		Intent mIntent = new Intent(context, MainNewActivity.class);
		// All push extras are forwarded so the started activity can read the same bundle.
		mIntent.putExtras(bundle);
		// A receiver's Context is not an Activity, and starting an activity from it requires
		// FLAG_ACTIVITY_NEW_TASK.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
		
	}
	
	

}
