/*
 * Feedback screen: the user types up to 500 characters, a live counter shows the current length,
 * and Submit passes the text to ApiHelper.sumbitContent. The activity implements SetOpinion, so
 * OnSetOpinion can clear the input. The back arrow only finishes the activity.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.interfaces.SetOpinion;
import com.ixreza.tuxingsun.util.Utils;

public class FeedBreakActivity extends Activity implements
		View.OnClickListener, SetOpinion {


	private ImageView mImgleft;// 返回按钮
	private TextView mTxtTitle, mTxtSize;// 标题及文字个数显示
	private EditText mEdtContent;// 内容
	private Button mBtnSumbit;// 提交
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_break);
		// Kept so the anonymous watcher and the click handler can reach the activity for toasts
		// and finish.
		activity = this;

		mImgleft = (ImageView) findViewById(R.id.title_bar_left_iv);
		mImgleft.setVisibility(View.VISIBLE);
		mImgleft.setImageResource(R.drawable.iamge_left);
		mTxtTitle = (TextView) findViewById(R.id.title_bar_title);
		mTxtSize = (TextView) findViewById(R.id.activity_user_break_textsize_num);
		mTxtTitle.setText("意见反馈");

		mEdtContent = (EditText) findViewById(R.id.activity_userbreak_etx_content);
		mBtnSumbit = (Button) findViewById(R.id.activity_userbreak_btn_sumbit);

		// Enforces the 500-character limit on every change. Example: pasting text that brings the
		// length to 520 takes the else branch, which keeps the first 500 characters and shows a
		// toast. That setText call fires onTextChanged again with length 500, and this second pass
		// updates the counter to "500".
		mEdtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (mEdtContent.getText().toString().length() <=500) {
					mTxtSize.setText(mEdtContent.getText().toString().length()
							+ "");
				} else if (mEdtContent.getText().toString().length() > 500) {
					mEdtContent.setText(mEdtContent.getText().toString()
							.substring(0, 500));
					Utils.showToast(activity, "最多可以输入500个字!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mImgleft.setOnClickListener(this);
		mBtnSumbit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == mImgleft) {
			activity.finish();
		} else if (v == mBtnSumbit) {
			String content = mEdtContent.getText().toString();
			// The text goes out exactly as typed; this method does no trimming or length check of
			// its own.
			ApiHelper.sumbitContent(activity, content);

		}

	}

	@Override
	public void OnSetOpinion() {

		// Clearing the text fires the watcher with length 0, so the counter drops back to "0".
		mEdtContent.setText("");
	}

}
