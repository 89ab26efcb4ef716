/*
 * Displays the "message" extra as the title text of a dialog-styled layout with an OK and a cancel
 * button; cancel closes the screen.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;

public class showNoticeDialog extends Activity{
TextView mTextmassge;
Intent intent;
SharedPreferencesUtil sputil;
   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_download);
    	sputil = SharedPreferencesUtil.getinstance(this);
    	intent = getIntent();
    	TextView text = (TextView) findViewById(R.id.Tv_title_dialgask);
    	// A missing "message" extra gives null, which TextView shows as empty text.
    	text.setText(intent.getStringExtra("message"));
    	findViewById(R.id.Btn_okdialog_dialogask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(showNoticeDialog.this,null);
				startActivity(intent);
			}
		});
    	findViewById(R.id.Btn_cancledialog_dialogask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only finishes this activity, returning to whatever started it.
				finish();
			}
		});
    }

}
