/*
 * Shows the about screen: it registers with the application's activity list, puts a back arrow and
 * a fixed title in the shared title bar, and shows the version from Utils.getVersion with a "V "
 * prefix. The back arrow only finishes this activity.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.util.Utils;

public class AboutActivity extends Activity {
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_about);
		setTitle();
		tv_version=(TextView) findViewById(R.id.tv_version);
		tv_version.setText("V "+Utils.getVersion(this));
	}
	
	/**
	 * 设置活动标题
	 */
	public void setTitle(){
		// findViewById reads the title bar views from the layout set just before, so setTitle must
		// run after setContentView.
		ImageView mLeftView=(ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		TextView mTitleView=(TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("关于");
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
