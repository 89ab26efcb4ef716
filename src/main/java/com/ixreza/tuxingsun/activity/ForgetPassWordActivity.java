/*
 * Phone-verification step of password recovery. The code button requests an SMS code for the
 * entered number, and the next button checks that code. Both go through verification(), which
 * validates the input, and then through sumbit(), which sends the parameters as JSON via
 * AsynHtpClientHelp and handles the reply in a callback. The field TYPE records which button was
 * pressed: 1 means check the code, 2 means request one. A successful check stores the number in
 * PublicParams.phone_number, where ForgetPassWordAgainActivity later reads it, and opens that
 * screen.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.bean.Validation;
import com.ixreza.tuxingsun.interfaces.IAsyncHttpListenet;
import com.ixreza.tuxingsun.net.AsynHtpClientHelp;
import com.ixreza.tuxingsun.net.NetUtil;
import com.ixreza.tuxingsun.util.MyCountTimer;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassWordActivity extends Activity implements View.OnClickListener{
	private Button mBtnNext,mBtnCode;
	private ImageView mLeftView;
	private TextView mTitleView;
	private EditText mEdtNumber,mEdtCode;
	private ForgetPassWordActivity activity;
	private MyCountTimer countTimer;
	private int TYPE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_forgetpwd);
		activity=ForgetPassWordActivity.this;
		initView();
	}
	@Override
	public void onClick(View v) {
		if(v==mBtnNext){
			TYPE=1;
			verification();
		}else if(v==mBtnCode){
			TYPE=2;
			verification();
		}else if(v==mLeftView){
			activity.finish();
		}
	}
     /**
      * 验证输入信息
      */
	private void verification() {
		// An empty number stops here with a toast, and a number that fails Utils.isMobileNumber
		// never reaches sumbit. The code field is required only for TYPE 1, since requesting a
		// code needs just the number.
		String num=mEdtNumber.getText().toString();
		String code=mEdtCode.getText().toString();
		if(TextUtils.isEmpty(num)){
			Utils.showToast(activity, "手机号不能为空");
		}else{
			if(num.length()!=11){
				Utils.showToast(activity, "请输入11位手机号");
			}
			if(!Utils.isMobileNumber(num)){
				Utils.showToast(activity, "手机号不正确");
			}else if(TYPE==1&&TextUtils.isEmpty(code)){
				Utils.showToast(activity, "验证码不能为空");
			}else{
				sumbit(TYPE);
			}
		}
	}
   /**
    * 初始化控件
    */
	private void initView() {
		mBtnNext=(Button) findViewById(R.id.btn_next);
		mLeftView=(ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mTitleView=(TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("忘记密码");
		mBtnCode=(Button) findViewById(R.id.gettestcode);
		mEdtNumber=(EditText) findViewById(R.id.mobile);
		mLeftView.setVisibility(View.VISIBLE);
		mEdtCode=(EditText) findViewById(R.id.id_password_testcode);
		// The timer is given the code button and is started in sumbit() each time a code is
		// requested.
		countTimer=new MyCountTimer(mBtnCode);
		mBtnCode.setOnClickListener(activity);
		mBtnNext.setOnClickListener(activity);
		mLeftView.setOnClickListener(activity);
	}
	/**
	 * 连接服务器
	 */
	private void sumbit(final int TYPE) {
		// The TYPE parameter shadows the field and is final, so the callback uses the value
		// captured when this request was sent, even if another tap changes the field before the
		// reply arrives. With no network, nothing is sent.
		if (!NetUtil.checkNet(activity)) {
			Utils.showToast(activity, R.string.networkerrocode);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		String mUrl = null;
		params.put("user_name",mEdtNumber.getText().toString());
		params.put("check_type","1");
		if (TYPE == 1) {
			params.put("verification_code",mEdtCode.getText().toString());
			mUrl = "http://api.transit-app.example:8086/app/user/checkVerificationCode";
		} else if (TYPE == 2) {
			// The timer starts as soon as the request is made, before any reply arrives.
			countTimer.start();
			mUrl = "http://api.transit-app.example:8086/app/user/getVerificationCode";
		}
		// The map is turned by Gson into a JSON object with user_name and check_type, plus
		// verification_code for TYPE 1, and sent to the URL chosen above.
		AsynHtpClientHelp.getInstance().getDate(activity, mUrl, new Gson().toJson(params),
				new IAsyncHttpListenet() {
					@Override
					public void onGetDateFinshClick(String value) {
						try {
							switch (TYPE) {
							case 1:
								Validation resultBean = new Gson().fromJson(
										value, Validation.class);
								// A result code of "1" counts as success. Otherwise the server's
								// message is shown if there is one, or else a generic failure
								// toast.
								if (resultBean != null&&!"".equals(resultBean)&&"1".equals(resultBean.result.code)) {
									Utils.showToast(activity, "验证成功！！");
									startActivity(new Intent(activity,ForgetPassWordAgainActivity.class));
									// ForgetPassWordAgainActivity.confirm sends this as the user
									// name. It reads the value only after a later button tap, so
									// setting it after startActivity still happens first.
									PublicParams.phone_number= mEdtNumber.getText().toString();
									 ForgetPassWordActivity.this.finish();
								}else if(resultBean!=null&&resultBean.result!=null&&!TextUtils.isEmpty(resultBean.result.message)){
									Utils.showToast(activity,resultBean.result.message);
								}else{
									Utils.showToast(activity, "验证失败，请重试");
								}
								break;
							case 2:
								Validation codeBean = new Gson().fromJson(
										value, Validation.class);
								if (codeBean != null&&codeBean.result!=null&&"1".equals(codeBean.result.code)) {
									Utils.showToast(activity, R.string.testcodemassage);
								}else if(codeBean!=null&&codeBean.result!=null&&!TextUtils.isEmpty(codeBean.result.message)){
									Utils.showToast(activity,codeBean.result.message);
								} else {
									Utils.showToast(activity, "验证码发送失败");
								}
								break;
							default:
								break;
							}
						} catch (Exception e) {
							// Any exception while parsing or reading the reply, such as malformed
							// JSON, ends in the same failure toast as a rejected request of that
							// type.
							switch (TYPE) {
							case 1:
								Utils.showToast(activity, "验证失败，请重试");
								break;
							case 2:
								Utils.showToast(activity, "验证码发送失败");
								break;
							default:
								break;
							}
						}
					}
				});
	}
}
