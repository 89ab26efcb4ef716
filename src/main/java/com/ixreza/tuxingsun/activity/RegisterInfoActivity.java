/*
 * Collects a mobile number, a password, its confirmation and an SMS code, and drives two server
 * calls through ApiHelper.getRegister: one requests a verification code and the other submits the
 * registration. Both paths check the input in onClick first and only then call getRegister, with
 * the type GETCODE or TESTCODE. Requesting a code also starts MyCountTimer on the code button.
 * onSetUI is the UIHandler callback that clears every input field.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.MyCountTimer;
import com.ixreza.tuxingsun.util.Utils;


public class RegisterInfoActivity extends Activity implements View.OnClickListener,
		UIHandler {
	protected static final int REGISTER = 1;
	protected static final int GETCODE = 2;
	protected static final int TESTCODE = 3;
	private Activity activity;
	private EditText mobilenumber;
	private EditText password;
	private EditText passwords;
	private EditText textcode;
	private MyCountTimer countTimer;
	private Button register;
	private Button gettestcode;

	private ImageView mLeftView;
	private TextView mTitleView;
	/**
	 * types records which request was sent last, and getRegister receives it as the request type.
	 */
	private int types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_register_info);
		this.activity = this;
		initView();

	}

	private void initView() {
		mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mTitleView = (TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("注册");
		mobilenumber = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		passwords = (EditText) findViewById(R.id.passwords);
		register = (Button) findViewById(R.id.btn_register_sur);
		textcode = (EditText) findViewById(R.id.id_login_user_code);
		gettestcode = (Button) findViewById(R.id.gettestcode);
		register.setOnClickListener(this);
		gettestcode.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		// The timer is bound to the code button, and start() is called only after the number
		// passes validation.
		countTimer = new MyCountTimer(gettestcode);

		// Warn as soon as the confirmation field loses focus with a mismatch
		passwords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This check runs only when focus leaves the confirmation field, as an early hint;
				// onClick repeats the same comparison before it submits.
				if (!hasFocus) {
					if (!password.getText().toString()
							.equals(passwords.getText().toString())) {
						Toast toast = Toast.makeText(
								getApplicationContext(), "两次密码输入不一致",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mLeftView) {
			this.activity.finish();
		} else if (v == gettestcode) {

			// A code is requested only for a non-empty number that Utils.isMobileNumber accepts;
			// the password fields are not checked on this path.
			if (TextUtils.isEmpty(mobilenumber.getText().toString())) {
				Utils.showToast(activity, "请您输入手机号码");
			} else if (!Utils.isMobileNumber(mobilenumber.getText().toString())) {
				Utils.showToast(activity, "手机号格式有错");
			} else {
				types = GETCODE;
				getRegister(types);
				countTimer.start();

			}

		} else if (v == register) {

			// The checks run in a fixed order and only the first failure is shown; a valid number
			// with a 5-character password stops at the length message.
			if (TextUtils.isEmpty(mobilenumber.getText().toString())) {
				Utils.showToast(this.activity, "手机号不能为空");
			} else if (!Utils.isMobileNumber(mobilenumber.getText().toString())) {
				Utils.showToast(this.activity, "手机号格式有错");
			} else if (TextUtils.isEmpty(password.getText().toString())) {
				Utils.showToast(activity, "您的密码不能为空");
			} else if (password.getText().toString().length() < 6) {
				Utils.showToast(activity, "您的密码长度不能小于6位");
			} else if (TextUtils.isEmpty(passwords.getText().toString())) {
				Utils.showToast(activity, "密码确认不能为空");
			} else if (!password.getText().toString()
					.equals(passwords.getText().toString())) {
				Utils.showToast(activity, "两次密码输入不一致");
			} else if (TextUtils.isEmpty(textcode.getText().toString())) {
				Utils.showToast(activity, "验证码不能为空");
			} else {

				types = TESTCODE;
				getRegister(types);
			}

		}
	}

	private void getRegister(int TYPE) {
		String user_name = mobilenumber.getText().toString();

		// The confirmation field is hashed rather than the first field; on the register path the
		// two are already equal. A fixed suffix is appended before MD5Util.MD5Encode, and the hash
		// is sent for both request types, even when the fields are still empty during a code
		// request.
		String password = MD5Util.MD5Encode(passwords.getText().toString()
				+ "!$asd", null);
		String verification_code = textcode.getText().toString();
		ApiHelper.getRegister(activity, TYPE, user_name, password,
				verification_code);

	}

	@Override
	public void onSetUI() {
		// All four inputs, the code included, are cleared, so the next attempt starts from blank
		// fields.
		mobilenumber.setText("");
		password.setText("");
		passwords.setText("");
		textcode.setText("");
	}

}
