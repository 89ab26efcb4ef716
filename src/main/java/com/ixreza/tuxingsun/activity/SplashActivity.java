/*
 * Startup screen. onCreate prepares the local database, records the screen and status-bar sizes
 * both in shared preferences and on SubwayApplication, then starts an AuthByVolley request. When
 * that request calls onAuthClick, the main screen opens.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.db.SzMotroConfig;
import com.ixreza.tuxingsun.net.AuthByVolley;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;

/**
 * 启动界面：准备数据库，保存屏幕尺寸，取得密钥后进入主界面.
 */
public class SplashActivity extends Activity implements AuthByVolley.IAuthListener {

	private Activity activity;
	private SharedPreferencesUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		activity = SplashActivity.this;
		shareUtil = SharedPreferencesUtil.getinstance(this);
		// The result is only logged, so startup continues even when initDB returns false.
		boolean init = new SzMotroConfig(this).initDB();
		LogUtil.d("wh", "SplashActivity initDB=" + init);
		initScreenSize();
		new AuthByVolley(this, this).getJSONByVolley();
	}

	@Override
	public void onAuthClick() {
		Intent intent = new Intent(activity, MainNewActivity.class);
		startActivity(intent);
		finish();
	}

	/** 与LoginActivity相同：保存屏幕宽高和状态栏尺寸 **/
	private void initScreenSize() {
		// Pixel size of the default display, stored under screenWidth and screenHeight.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		shareUtil.setInt("screenWidth", screenWidth);
		shareUtil.setInt("screenHeight", screenHeight);
		((SubwayApplication) activity.getApplication()).setScreenWidth(screenWidth);
		((SubwayApplication) activity.getApplication()).setScreenHeigh(screenHeight);

		// The status bar size comes from the decor view's visible frame, with its top edge taken
		// as the height and its right edge as the width.
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int statusBarWidth = frame.right;
		((SubwayApplication) activity.getApplication()).setStatusbarWidth(statusBarWidth);
		((SubwayApplication) activity.getApplication()).setStatusbarHeigh(statusBarHeight);
		shareUtil.setInt("statusBarWidth", statusBarWidth);
		shareUtil.setInt("statusBarHeight", statusBarHeight);
	}
}
