/*
 * Confirmation dialog, run as an activity, for either logging out or quitting the app. The
 * launching intent picks the mode: an extra "log" equal to "log" selects logout, otherwise an
 * extra "os" equal to "os" selects exit. OK in logout mode calls PublicParams.BowOut and returns
 * result code 333. OK in exit mode calls SubwayApplication.finishAllActivity. Both buttons then
 * finish the dialog.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;

public class BreakOSDialog extends Activity {

	/** 注销的提示框 */
	TextView mTextmassge;
	Intent intent;
	SharedPreferencesUtil sputil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ask);
		sputil = SharedPreferencesUtil.getinstance(this);
		intent = getIntent();
		mTextmassge = (TextView) findViewById(R.id.Tv_title_exit);
		if ("log".equals(intent.getStringExtra("log"))) {
			mTextmassge.setText("是否退出登录");
		} else if ("os".equals(intent.getStringExtra("os"))) {
			mTextmassge.setText("是否退出系统");
		}
		
		findViewById(R.id.Btn_okdialog_dialogask).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The "log" check comes first, so an intent that carries both extras is treated as
				// a logout.
				if ("log".equals(intent.getStringExtra("log"))) {
					PublicParams.BowOut();
					Intent intent = new Intent(BreakOSDialog.this, MainNewActivity.class) ;
					setResult(333,intent);
				} else if ("os".equals(intent.getStringExtra("os"))) {
					SubwayApplication.getApplicationInstance().finishAllActivity();
				}
				finish();
			}
		});
		findViewById(R.id.Btn_cancledialog_dialogask).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
