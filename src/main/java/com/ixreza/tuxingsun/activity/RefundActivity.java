/*
 * Lets the user choose how many tickets of an order to refund, then sends the refund request.
 * onCreate reads the order id, the remaining ticket count, the unit price and the station names
 * from the launching Intent. setView then binds the widgets, seTendnum shows the count and the
 * total, and setName fills in the route labels. The plus and minus icons keep num between 1 and
 * the remaining count and copy it into textnum, which breakMoney reads as the refund quantity.
 * OnStartActivity is the StartActivity callback; it opens MainNewActivity with TAG set to "order".
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.StartActivity;
import com.ixreza.tuxingsun.util.Utils;

public class RefundActivity extends Activity implements View.OnClickListener,
		Constans, StartActivity {

	private Activity activity;
	/**
	 * piao holds the remaining ticket count as the string from the "tickets" extra, and it is the
	 * upper limit for num.
	 */
	private String piao, orderId;

	ImageView mLeftView;
	private TextView mTitleView;
	ImageView plus, subtract;
	TextView textnum, endnum, money;
	private TextView mTxtRefund;
	TextView mTextstart, mTextend;
	TextView mTextform, mTextto, txtPrice;
	/**
	 * num is the quantity to refund and starts at the full remaining count; price is the
	 * per-ticket amount as a whole number.
	 */
	private int num = 0, price;
	private String start_name = "", end_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SubwayApplication.getApplicationInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.break_order_form);
		this.activity = this;
		orderId = getIntent().getStringExtra("orderid");

		LogUtil.d("wh", "orderId=" + orderId);
		piao = getIntent().getStringExtra("tickets");

		price = getIntent().getIntExtra("price", 0);

		start_name = getIntent().getStringExtra("start_name");
		end_name = getIntent().getStringExtra("end_name");

		// The "tickets" extra must be a decimal integer string, or parseInt throws during
		// onCreate.
		num = Integer.parseInt(piao);
		setView();
		seTendnum(num);
		setName(start_name, end_name);

	}


	public void setName(String start_name, String end_name) {
		// price is an int, so ".0" is appended to show one decimal place; a price of 5 shows
		// "5.0".
		txtPrice.setText(price + ".0");
		// An empty start name hides both station names and the from/to labels, leaving only the
		// price visible.
		if (start_name.length() <= 0) {

			mTextstart.setVisibility(View.INVISIBLE);
			mTextend.setVisibility(View.INVISIBLE);
			mTextform.setVisibility(View.INVISIBLE);
			mTextto.setVisibility(View.INVISIBLE);

		} else {
			mTextstart.setVisibility(View.VISIBLE);
			mTextend.setVisibility(View.VISIBLE);
			mTextform.setVisibility(View.VISIBLE);
			mTextto.setVisibility(View.VISIBLE);
			mTextstart.setText(start_name);

			mTextend.setText(end_name);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mLeftView) {

			this.activity.finish();

		} else if (v == plus) {
			// The cap is re-read from piao on every tap, so num never rises above the remaining
			// count; with 3 remaining, a tap at 3 only shows the toast.
			int value = Integer.parseInt(piao);
			if (num >= value) {
				Utils.showToast(activity, "退票数量应小于剩余票");
			} else {
				num++;
				textnum.setText(num + "");
				seTendnum(num);

			}

		} else if (v == subtract) {

			// The floor is 1, so a refund always covers at least one ticket.
			if (num <= 1) {

				Toast.makeText(this, "退票数不能少于1张", Toast.LENGTH_SHORT).show();

			} else {
				num--;
				textnum.setText(num + "");
				seTendnum(num);
			}

		} else if (v == mTxtRefund) {
			breakMoney();

		}
	}

	public void setView() {

		mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mTitleView = (TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("退款");

		mTextstart = (TextView) findViewById(R.id.start_name);

		mTextend = (TextView) findViewById(R.id.end_name);
		mTextform = (TextView) findViewById(R.id.form);
		mTextto = (TextView) findViewById(R.id.to);
		plus = (ImageView) findViewById(R.id.plus);
		mTxtRefund = (TextView) findViewById(R.id.activity_breakorder_textveiw_refund);

		txtPrice = (TextView) findViewById(R.id.activity_refund_price);
		subtract = (ImageView) findViewById(R.id.subtract);
		textnum = (TextView) findViewById(R.id.textnum);
		textnum.setText(piao);

		money = (TextView) findViewById(R.id.money);
		endnum = (TextView) findViewById(R.id.endnum);

		mLeftView.setOnClickListener(this);
		plus.setOnClickListener(this);
		subtract.setOnClickListener(this);

		mTxtRefund.setOnClickListener(this);

	}

	public void seTendnum(int num) {
		endnum.setText("共" + num + "张票");
		// The total is price times num with ".0" appended; a price of 4 and a num of 3 show 12.0
		// after the currency label.
		money.setText("合计：￥" + price * num + ".0");
	}

	private void breakMoney() {
		// The quantity is read from the text of textnum, which onClick keeps equal to num.
		String refund_number = textnum.getText().toString();
		LogUtil.d("wh", "orderId=" + orderId);
		LogUtil.d("wh", "refund_number=" + refund_number);
		ApiHelper.breakMoney(activity, orderId, refund_number);

	}

	@Override
	public void OnStartActivity() {

		Intent intent = new Intent(activity, MainNewActivity.class);
		intent.putExtra("TAG", "order");
		startActivity(intent);

	}
}
