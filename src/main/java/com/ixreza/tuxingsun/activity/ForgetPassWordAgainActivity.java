/*
 * Second step of password recovery. The user enters the new password twice. Once the checks pass,
 * confirm() encodes it and sends it to ApiHelper.ForgetPassword, together with the phone number
 * saved by ForgetPassWordActivity.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.net.NetUtil;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.Utils;

/**
 * 修改新密码活动
 */
public class ForgetPassWordAgainActivity extends Activity implements View.OnClickListener{

	private EditText password1,password2;
	private Button mBtnConfirm;
	private ImageView mLeftView;
	private TextView mTitleView;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_forgetpwd_again);
		activity=ForgetPassWordAgainActivity.this;
		initView();
	}

	@Override
	public void onClick(View v) {
		if(v==mBtnConfirm){
			// Checks run in order, and the first failure wins: first field empty, second field
			// empty, either length outside 6 to 18, then a mismatch. Example: "abc123" and
			// "abc124" pass the length check and stop at the mismatch toast.
			String psdone = password1.getText().toString();
			String psdtwo = password2.getText().toString();
			if (TextUtils.isEmpty(psdone)) {
				Utils.showToast(activity, "请输入你的新密码");
			} else if (TextUtils.isEmpty(psdtwo)) {
				Utils.showToast(activity, "请输入确认密码");
			}else if(psdone.length()<6||psdone.length()>18||psdtwo.length()<6||psdtwo.length()>18){
				Utils.showToast(activity, "你的新密码格式不对，最短6位，最长18位");
			}else if(!psdone.equals(psdtwo)){
				Utils.showToast(activity, "两次密码输入不一致");
			}else if (password1.getText().toString().length() >= 6
					&& password2.getText().toString().length() >= 6
					&& password1.getText().toString().length() <= 18
					&& password2.getText().toString().length() <= 18) {
				// This branch is reached only once both entries are 6 to 18 characters long and
				// equal, so confirm() always runs from here.
				if (password1.getText().toString()
						.equals(password2.getText().toString())) {
						confirm();
				}
			} else if (password1.getText().toString().length() <= 0) {
				Utils.showToast(activity, "请输入你的新密码");
			} else if (password2.getText().toString().length() <= 0) {
				Utils.showToast(activity, "请输入确认密码");
			} else if (password1.getText().toString().length() < 6
					|| password2.getText().toString().length() < 6
					|| password2.getText().toString().length() > 18
					|| password1.getText().toString().length() > 18) {
				Utils.showToast(activity, "你的新密码格式不对，最短6位，最长18位");
			} 
		}else if(v==mLeftView){
			activity.finish();
		}
	
	}
/**
 * 初始化控件
 */
	private void initView() {
		mTitleView=(TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("确认密码");
		mLeftView=(ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mBtnConfirm=(Button) findViewById(R.id.ok_button);
		password1=(EditText) findViewById(R.id.id_login_user_passwrod1);
		password2=(EditText) findViewById(R.id.id_login_user_passwrod2);
		mLeftView.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		
	}
	private void confirm() {
		if (!NetUtil.checkNet(activity)) {
			Utils.showToast(activity, R.string.networkerrocode);
			return;
		}
		// ForgetPassWordActivity sets phone_number after a successful code check, so this screen
		// depends on that step having run first.
		String user_name = PublicParams.phone_number;
		// Only the first field is used, since both entries are equal by this point. A fixed suffix
		// is appended before MD5Util.MD5Encode is called, with null as the second argument.
		String new_password = MD5Util.MD5Encode(
				password1.getText().toString() + "!$asd", null);
		ApiHelper.ForgetPassword(activity,user_name,new_password);
	}
}
