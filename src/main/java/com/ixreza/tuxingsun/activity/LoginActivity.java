/*
 * Login screen. On creation it records the screen size and the visible-frame edges, both in
 * SharedPreferences and on SubwayApplication, and then wires up the inputs. Login starts from the
 * button or from the keyboard's Go action; both run usereLogin(), which checks the phone number
 * and password before calling ApiHelper.Login. Result codes tell the caller how the screen closed:
 * 3 after a login request is sent, NETWORKERRORCODE from the infarsht text, and 100 on the back
 * key.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

public class LoginActivity extends Activity implements View.OnClickListener,Constans,UIHandler,TextView.OnEditorActionListener{

	private Button btn_login;
	private TextView tv_register_info,tv_forget_pass;
	private static final long serialVersionUID = 1L;
	private SharedPreferencesUtil shareUtil;
	EditText username,password;
	private TextView mTexInfarsht;
	private Activity activity;
	String LoginText;
	/**
	 * Result code sent back when the infarsht text is tapped; that text comes from the "logintext"
	 * extra.
	 */
	public static final int NETWORKERRORCODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		activity=LoginActivity.this;
		shareUtil=SharedPreferencesUtil.getinstance(this);
		// This is null when the extra is absent, and setText(null) then leaves the infarsht view
		// empty.
		LoginText = this.getIntent().getStringExtra("logintext");
		initScreenSize();
		findViewById();
	}

	private void initScreenSize() {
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

		// The status bar height is taken as the top of the window's visible display frame, and the
		// width as its right edge.
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int statusBarWidth = frame.right;
		((SubwayApplication) activity.getApplication()).setStatusbarWidth(statusBarWidth);
		((SubwayApplication) activity.getApplication()).setStatusbarHeigh(statusBarHeight);
		shareUtil.setInt("statusBarWidth", statusBarWidth);
		shareUtil.setInt("statusBarHeight", statusBarHeight);
	}
	private void findViewById() {
		btn_login=(Button) findViewById(R.id.btn_login);
		tv_register_info=(TextView) findViewById(R.id.tv_register_info);
		tv_forget_pass=(TextView) findViewById(R.id.tv_forget_passs);
		username=(EditText) findViewById(R.id.id_login_user_et);
		password=(EditText) findViewById(R.id.id_et_login_pass);
		password.setOnEditorActionListener(this);
		btn_login.setOnClickListener(this);
		tv_register_info.setOnClickListener(this);
		tv_forget_pass.setOnClickListener(this);
		mTexInfarsht=(TextView) findViewById(R.id.infarsht);
		mTexInfarsht.setText(LoginText);
		mTexInfarsht.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this.getApplicationContext());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			usereLogin();
			break;
		case R.id.tv_register_info:
			startActivity(RegisterInfoActivity.class);
			break;
		case R.id.tv_forget_passs:
			startActivity(ForgetPassWordActivity.class);
			break;
		case R.id.infarsht:
			// The result must be set before finish so that the caller receives NETWORKERRORCODE.
			activity.setResult(NETWORKERRORCODE);
			activity.finish();
			LoginActivity.this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 验证用户登录的账号与密码
	 */
	private void usereLogin() {
		// Checks run in this order: empty name, phone format via Utils.isMobileNumber, empty
		// password, then a length of 6 to 18. Example: a valid number with a 5-character password
		// stops at the format toast and sends nothing.
		if(username.getText().toString().length()<=0){
			Utils.showToast(activity,"用户名不能为空");
		}else if(!Utils.isMobileNumber(username.getText().toString())){
			Utils.showToast(activity, "电话号码格式不正确");
		}else if(password.getText().toString().length()<=0){
			// 密码为空判断
			Utils.showToast(activity,"密码不能为空");
		}else if(password.getText().toString().length() < 6|| password.getText().toString().length() > 18){
			// 密码判断长度判断
			Utils.showToast(activity, "密码格式不正确");
		}else{
			String uname = username.getText().toString();
			String pass = password.getText().toString();
			ApiHelper.Login(activity,uname,pass);
			// Result code 3 is set right after the request starts, before any reply. The caller
			// sees it whenever this screen later finishes, unless another setResult replaces it.
			activity.setResult(3);
		}
	
	}
	/**
	 * 键盘监听事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 判断actionId是否为键盘的前往事件
		if (actionId == EditorInfo.IME_ACTION_GO) {
			usereLogin();
		}
		// Returning false lets the keyboard's default handling go on after the login attempt.
		return false;
	}
	/**
	 * 以清除栈顶的方式启动指定活动
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(LoginActivity.this, cls);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are closed and it comes to the top instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * 监听键盘点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. It returns result 100 to the caller and closes the
		// screen, while every other key returns false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainNewActivity.class);
			setResult(100, intent);
			finish();
			flag = true;
		}
		return flag;
	}
	@Override
	public void onSetUI() {
		// UIHandler callback; it only clears the password field.
		password.setText("");
	}
}
