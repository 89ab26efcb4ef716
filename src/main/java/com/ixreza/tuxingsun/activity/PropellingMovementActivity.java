/*
 * Provides the push notification settings screen backed by PublicParams. The switch flips the
 * stored push flag and calls JPushInterface resumePush or stopPush to match. The time row opens a
 * dialog, and the chosen start and end hours are shown, applied through setPushTime for every
 * weekday, and stored. initView reapplies the stored state to JPush on each open, and it must
 * precede setView, which attaches listeners to the views it finds.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.view.ChangepropellingmovementDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送设置界面
 */
public class PropellingMovementActivity extends Activity {
	//推送开关
	ImageView switchbutton;
	TextView times;
	boolean jj;
	//推送时间
	RelativeLayout propellingmovement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propellingmovement);
		setTitle();
		initView();
		setView();
	}
	public void initView(){
		propellingmovement= (RelativeLayout) findViewById(R.id.propellingmovement_time);
		switchbutton= (ImageView) findViewById(R.id.switchbutton);
		// Reapplied on every open, so the JPush state follows the stored flag.
		if(PublicParams.getPushstate()){
			switchbutton.setImageResource(R.drawable.propellingmovement_open1);
			JPushInterface.resumePush(getApplicationContext());
		}else{
			switchbutton.setImageResource(R.drawable.propellingmovement_close1);
			JPushInterface.stopPush(getApplicationContext());
		}
		times=(TextView) findViewById(R.id.propellingmovement_times);
		// A stored start of "-1" means no time window. Otherwise both strings are parsed as hours,
		// for example "8" and "22" show 每日8:00——22:00 and call setPushTime with 8 and 22.
		if("-1".equals(PublicParams.getPushStart())){
			times.setText("全天");
		}else{
			times.setText("每日"+PublicParams.getPushStart()+":00——"+PublicParams.getPushEnd()+":00");
			setjPushTiem(Integer.parseInt(PublicParams.getPushStart()), Integer.parseInt(PublicParams.getPushEnd()));
		}
		
	}
	public void setView() {
		switchbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag is flipped first and then read back, so the icon and the JPush
				// call match the new value.
				PublicParams.OpengPush(!PublicParams.getPushstate());
				if(PublicParams.getPushstate()){
					switchbutton.setImageResource(R.drawable.propellingmovement_open1);
					JPushInterface.resumePush(getApplicationContext());
				}else{
					switchbutton.setImageResource(R.drawable.propellingmovement_close1);
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
		propellingmovement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ChangepropellingmovementDialog mChangepropellingmovementDialog = new ChangepropellingmovementDialog(
						PropellingMovementActivity.this);
				mChangepropellingmovementDialog.show();
				mChangepropellingmovementDialog.setpropellingListener(new ChangepropellingmovementDialog.OnPropellingmovementListener() {
					@Override
					public void onClick(int start,int end) {
						// Once a window is chosen it overwrites the stored start, so initView no
						// longer shows "全天" on later opens.
						times.setText("每日"+start+":00——"+end+":00");
						setjPushTiem(start, end);
						PublicParams.setPushStart(start+"");
						PublicParams.setPushEnd(end+"");
						
					}
				});

			}
		});

	}
	
	//设置推送时间接口
	public void setjPushTiem(int start,int end){
		// Every day of the week, 0 (Sunday) to 6: the window is daily.
		Set<Integer> days = new HashSet<Integer>();  
		days.add(0);
		days.add(1);
		days.add(2);
		days.add(3);
		days.add(4);
		days.add(5);
		days.add(6);
        // The same start and end hours apply to all seven days.
        JPushInterface.setPushTime(getApplicationContext(), days, start, end);  	
	}
	
	
	public void setTitle(){
		((TextView) findViewById(R.id.title_bar_title)).setText("推送设置");
		ImageView mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
