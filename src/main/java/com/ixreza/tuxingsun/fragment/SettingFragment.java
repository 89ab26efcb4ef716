/*
 * Builds the "my" tab: a header showing login state and user info, and buttons that open login,
 * profile, feedback, push settings, feature intro, about and rules screens, plus an update check.
 * onClick routes every tap through one Intent that is built first and then given its target.
 * onResume reads the shared PublicParams login flag and user data to redraw the header and enables
 * the buttons; onPause disables them again, so they accept taps only while the screen is in the
 * foreground.
 */
package com.ixreza.tuxingsun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.activity.AboutActivity;
import com.ixreza.tuxingsun.activity.FeedBreakActivity;
import com.ixreza.tuxingsun.activity.LoginActivity;
import com.ixreza.tuxingsun.activity.PersonalInfoActivity;
import com.ixreza.tuxingsun.activity.PointActivity;
import com.ixreza.tuxingsun.activity.PropellingMovementActivity;
import com.ixreza.tuxingsun.activity.RulesActivity;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.util.PublicParams;

public class SettingFragment extends Fragment implements View.OnClickListener,
		Constans {
	private Activity activity;

	// 定义定义变量
	private ImageView mImgHead;
	private TextView mTxtPhone;
	/**
	 * mBtnLogin shows only while logged out; onResume hides it once a user name is present.
	 */
	private Button mBtnFuntion, mBtnAbout, mBtnFeed, mBtnPull, mBtnLogin;
	private ImageView mImgPen;
	private Button mChekOut,mRules;// 检测更新, 规则

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化界面的值
		LogUtil.d("wh", "SettingFragment.onActivityCreated start ====");
		activity = getActivity();
		mImgHead = (ImageView) activity.findViewById(R.id.mydatum);
		mTxtPhone = (TextView) activity.findViewById(R.id.tv_phoneNum);
		mBtnFeed = (Button) activity.findViewById(R.id.rl_user_break);//意见反馈
		mBtnPull = (Button) activity.findViewById(R.id.rl_tuisong);//推送设置
		mRules=(Button)activity.findViewById(R.id.rl_rules);//规则
		mBtnFuntion = (Button) activity.findViewById(R.id.rl_function_introduction);
		mBtnAbout = (Button) activity.findViewById(R.id.rl_about);
		mBtnLogin = (Button) activity.findViewById(R.id.fragment_button_login);
		mImgPen = (ImageView) activity.findViewById(R.id.fregment_layout_pinglogo);
		mChekOut = (Button) activity.findViewById(R.id.rl_check);//检测更新

		mImgHead.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnFeed.setOnClickListener(this);
		mBtnPull.setOnClickListener(this);
		mBtnFuntion.setOnClickListener(this);
		mBtnAbout.setOnClickListener(this);
		mChekOut.setOnClickListener(this);
		mRules.setOnClickListener(this);
		LogUtil.d("wh", "SettingFragment.onActivityCreated end ====");
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// One intent is shared by all branches; CLEAR_TOP reuses an existing instance of the
		// target screen if one is already in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (view == mImgHead) {
			// Head image and login button act the same: logged out opens login with a back label,
			// logged in opens personal info.
			if (!PublicParams.isloging) {
				intent.putExtra("logintext", "返回");
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, PersonalInfoActivity.class);// 个人信息界面
			}
			startActivity(intent);
		} else if (view == mBtnLogin) {
			if (!PublicParams.isloging) {
				intent.putExtra("logintext", "返回");
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, PersonalInfoActivity.class);// 个人信息界面
			}
			startActivity(intent);
		} else if (view == mBtnFeed) {
			// 跳转到意见反馈界面
			intent.setClass(activity, FeedBreakActivity.class);
			startActivity(intent);
		} else if (view == mBtnPull) {
			// 跳转到推送设置界面
			intent.setClass(activity, PropellingMovementActivity.class);
			startActivity(intent);
		} else if (view == mBtnFuntion) {
			// 跳转到功能介绍界面
			intent.setClass(activity, PointActivity.class);
			startActivity(intent);
		} else if (view == mBtnAbout) {
			// 跳转到关于界面
			intent.setClass(activity, AboutActivity.class);
			startActivity(intent);
		} else if (view == mChekOut) {
			
			// The update check is a direct API call, so the prepared intent goes unused in this
			// branch.
			ApiHelper.GetAppVersion(activity, 2,
					"public");
		}else if (view == mRules) {
			// 跳转到规则界面
			intent.setClass(activity, RulesActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("wh", "onResume() ");
		if (!PublicParams.isloging) {
			mImgHead.setImageResource(R.drawable.icon_who);
			mTxtPhone.setVisibility(View.GONE);
			mBtnLogin.setVisibility(View.VISIBLE);
			mImgPen.setVisibility(View.GONE);
		} else {
			// Sex "1" shows the female icon, "0" the male icon and "2" the neutral one; an empty
			// or other value leaves the image as it was.
			if (!TextUtils.isEmpty(PublicParams.userdata.sex)) {
				if ("1".equals(PublicParams.userdata.sex)) {
					mImgHead.setImageResource(R.drawable.icon_girl);
				} else if ("0".equals(PublicParams.userdata.sex)) {
					mImgHead.setImageResource(R.drawable.icon_man);
				} else if ("2".equals(PublicParams.userdata.sex)) {
					mImgHead.setImageResource(R.drawable.icon_who);
				}
			}
			if (!TextUtils.isEmpty(PublicParams.userdata.user_name)) {
				mTxtPhone.setVisibility(View.VISIBLE);
				// Masks the middle of the name and needs at least four characters; "abcdefgh" is
				// shown as "abc****efgh".
				String qianthree = PublicParams.userdata.user_name.substring(0, 3);
				String houfour = PublicParams.userdata.user_name.substring(PublicParams.userdata.user_name.length()-4, PublicParams.userdata.user_name.length());
				mTxtPhone.setText(qianthree+"****"+houfour);
				mBtnLogin.setVisibility(View.GONE);
				mImgPen.setVisibility(View.VISIBLE);
			}
		}
		// Re-enabled on each resume to undo the disabling done in onPause.
		initButton(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("wh", "onPause() ");
		// Taps are blocked while the screen is not in the foreground, until the next onResume
		// turns them back on.
		initButton(false);
	}

	private void initButton(boolean isEnable) {
		mImgHead.setEnabled(isEnable);
		mImgPen.setEnabled(isEnable);
		mBtnPull.setEnabled(isEnable);
		mBtnLogin.setEnabled(isEnable);
		mBtnFeed.setEnabled(isEnable);
		mBtnPull.setEnabled(isEnable);
		mBtnFuntion.setEnabled(isEnable);
		mBtnAbout.setEnabled(isEnable);
	}
}
