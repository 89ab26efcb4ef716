/*
 * Sells tickets in two modes picked by the launching Intent: a fixed-price ticket when a "prices"
 * extra exists (order_type "1"), otherwise a single-journey ticket priced from the local table for
 * the start and end stations (order_type "2"). onCreate fixes the unit price and asks the server
 * for the per-order limit, and the plus and minus buttons keep the count within 1 and that limit
 * while refreshing the total. Buy either opens login or submits the order. Server callbacks then
 * store the order number, show a confirm dialog, and hand payment to WeChat or Alipay according to
 * the selected row; both payment paths finish with RESULT_OK.
 */
package com.ixreza.tuxingsun.activity;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.adapter.PaidAdapter;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.api.bean.AliPay;
import com.ixreza.tuxingsun.api.bean.MaxCount;
import com.ixreza.tuxingsun.bean.PriceBean;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.db.SuzhouStationDao;
import com.ixreza.tuxingsun.interfaces.SetAliPay;
import com.ixreza.tuxingsun.interfaces.SetMaxCount;
import com.ixreza.tuxingsun.interfaces.SetOrderNum;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.interfaces.WeiXinData;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 购票界面：站点票（startstation/endstation）或固定票价票（prices）.
 */
public class BuyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SetMaxCount, SetOrderNum, UIHandler,
		SetAliPay, WeiXinData {

	private Activity activity;
	private ImageView mLeftView;
	private TextView mTitleView;
	private TextView mTextform, mTextto, mTextstart, mTextend;
	private TextView txtPrice, textnum, endnum, money;
	private View plus, subtract, yesbuy;
	private ListView mListPaid;
	private PaidAdapter paidAdapter;
	private Dialog orderDialog;

	/**
	 * paidDrawable, paidName and paidType are parallel arrays indexed by list row, with WeChat at
	 * index 0 and Alipay at index 1; pay() relies on that order because it tests paidType[0].
	 */
	private int[] paidDrawable = { R.drawable.paydetail_icon_weixin,
			R.drawable.paydetail_icon_zhifubao };
	private String[] paidName = { "微信支付", "支付宝" };
	/**
	 * Exactly one entry is true at a time, which onItemClick maintains, and WeChat is the one
	 * selected at start.
	 */
	private boolean[] paidType = { true, false };

	private StationInfo startStation, endStation;
	private String cityno;
	private String order_type;
	/**
	 * Set by OnSetOrderNum; pay() and the Alipay order string send whatever value it holds at the
	 * moment they run.
	 */
	private String orderNo;
	/**
	 * num is the ticket count shown, price the integer unit price (0 when unknown) and maxCount
	 * the upper bound for num, which stays 1 until onSetMaxCount replaces it.
	 */
	private int num = 1, price = 0, maxCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy);
		this.activity = this;
		cityno = SharedPreferencesHelper.GetCityNo(this);
		// setView must run before the branch below, because both modes write to the views it looks
		// up.
		setView();

		String prices = getIntent().getStringExtra("prices");
		// Only the presence of "prices" picks the mode, so an empty or unparsable value still
		// gives a fixed ticket, priced 0 by parsePrice.
		if (prices != null) {
			// 固定票价，没有起终点
			order_type = "1";
			price = parsePrice(prices);
			setStationVisibility(View.GONE);
		} else {
			order_type = "2";
			// Station mode needs both extras, because each stationname is read straight away.
			startStation = (StationInfo) getIntent().getSerializableExtra("startstation");
			endStation = (StationInfo) getIntent().getSerializableExtra("endstation");
			mTextstart.setText(startStation.stationname);
			mTextend.setText(endStation.stationname);
			price = getStationPrice();
		}
		LogUtil.d("wh", "BuyActivity order_type=" + order_type + " price=" + price);
		// price is an int, so ".0" is appended for display; for example, 3 shows as "3.0".
		txtPrice.setText(price + ".0");
		textnum.setText(num + "");
		seTendnum(num);

		// The reply arrives asynchronously; until onSetMaxCount runs, maxCount is 1 and the plus
		// button refuses to go above one ticket.
		ApiHelper.GetMaxCount(activity, cityno);
	}

	private void setView() {
		mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mTitleView = (TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("购票");

		mTextform = (TextView) findViewById(R.id.form);
		mTextto = (TextView) findViewById(R.id.to);
		mTextstart = (TextView) findViewById(R.id.activity_buy_txt_start);
		mTextend = (TextView) findViewById(R.id.activity_buy_txt_end);
		txtPrice = (TextView) findViewById(R.id.prices);
		subtract = findViewById(R.id.subtract);
		textnum = (TextView) findViewById(R.id.textnum);
		plus = findViewById(R.id.plus);
		money = (TextView) findViewById(R.id.money);
		endnum = (TextView) findViewById(R.id.endnum);
		yesbuy = findViewById(R.id.yesbuy);

		mListPaid = (ListView) findViewById(R.id.listView);
		paidAdapter = new PaidAdapter(activity, paidDrawable, paidName, paidType);
		mListPaid.setAdapter(paidAdapter);
		mListPaid.setOnItemClickListener(this);

		// All four clickable views share this activity's onClick, which tells them apart by
		// reference.
		mLeftView.setOnClickListener(this);
		subtract.setOnClickListener(this);
		plus.setOnClickListener(this);
		yesbuy.setOnClickListener(this);
	}

	private void setStationVisibility(int visibility) {
		mTextform.setVisibility(visibility);
		mTextto.setVisibility(visibility);
		mTextstart.setVisibility(visibility);
		mTextend.setVisibility(visibility);
	}

	/** 起点的票价表中，终点所在位置的票价 **/
	private int getStationPrice() {
		// Looks up the start station's price row for this city; a missing row gives price 0, which
		// the screen shows as "0.0".
		PriceBean bean = SuzhouStationDao.getInstance(activity).openSqlite()
				.selectSinglePrice(cityno, startStation.stationid);
		if (bean == null) {
			LogUtil.d("wh", "BuyActivity 没有票价数据");
			return 0;
		}
		String end = String.valueOf(endStation.stationid);
		// stations and prices are parallel lists, and the loop stops at the shorter one; for
		// example, stations ["12","15"], prices ["3","4"] and end station 15 give 4. When either
		// list is null, the single tostationlist/pricelist pair is compared instead.
		if (bean.stations != null && bean.prices != null) {
			for (int i = 0; i < bean.stations.size() && i < bean.prices.size(); i++) {
				if (end.equals(bean.stations.get(i).trim())) {
					return parsePrice(bean.prices.get(i));
				}
			}
		} else if (bean.tostationlist != null && end.equals(bean.tostationlist.trim())) {
			// 只有一个终点时没有逗号，列表为空
			return parsePrice(bean.pricelist);
		}
		// No entry matched the end station id, so the ticket is priced 0.
		LogUtil.d("wh", "BuyActivity 没有找到终点票价 end=" + end);
		return 0;
	}

	/**
	 * Trims and parses an integer. Any failure, including a null value, an empty string or a
	 * decimal such as "3.5", yields 0. The same parsing serves the server's maxcount.
	 */
	private int parsePrice(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			LogUtil.d("wh", "BuyActivity price=" + value);
			return 0;
		}
	}

	/**
	 * The total uses the argument, not the field; callers always pass the current num, so price 3
	 * with num 2 shows "合计：￥6.0".
	 */
	public void seTendnum(int num) {
		endnum.setText("共" + num + "张票");
		money.setText("合计：￥" + price * num + ".0");
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftView) {
			finish();
		} else if (v == plus) {
			// The check runs before incrementing, so num never passes maxCount; if maxCount was
			// parsed as 0, the plus button is always refused.
			if (num >= maxCount) {
				Utils.showToast(activity, "购票数量不能超过" + maxCount + "张");
			} else {
				num++;
				textnum.setText(num + "");
				seTendnum(num);
			}
		} else if (v == subtract) {
			// The count never drops below one ticket.
			if (num <= 1) {
				Toast.makeText(this, "购票数不能少于1张", Toast.LENGTH_SHORT).show();
			} else {
				num--;
				textnum.setText(num + "");
				seTendnum(num);
			}
		} else if (v == yesbuy) {
			// Without a login, LoginActivity opens for a result with request code 100 instead of
			// sending the order.
			if (!isLogin()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("logintext", "返回");
				startActivityForResult(intent, 100);
			} else {
				createOrder();
			}
		}
	}

	/**
	 * Logged in means the global flag is set and a user id exists that is neither empty nor "-1".
	 */
	private boolean isLogin() {
		return PublicParams.isloging && PublicParams.userdata != null
				&& !TextUtils.isEmpty(PublicParams.userdata.userid)
				&& !"-1".equals(PublicParams.userdata.userid);
	}

	/**
	 * Both modes send all four station keys, with empty strings in fixed-price mode. total is
	 * price times num computed here; for example, price 4 and count 3 send "12".
	 */
	private void createOrder() {
		Map<String, String> str = new HashMap<String, String>();
		// userdata is non-null here because isLogin checked it in onClick.
		str.put("userid", PublicParams.userdata.userid);
		str.put("cityno", cityno);
		str.put("order_type", order_type);
		if ("2".equals(order_type)) {
			str.put("from_station_id", String.valueOf(startStation.stationid));
			str.put("from_station_name", startStation.stationname);
			str.put("to_station_id", String.valueOf(endStation.stationid));
			str.put("to_station_name", endStation.stationname);
		} else {
			str.put("from_station_id", "");
			str.put("from_station_name", "");
			str.put("to_station_id", "");
			str.put("to_station_name", "");
		}
		str.put("count", String.valueOf(num));
		str.put("prices", String.valueOf(price));
		str.put("total", String.valueOf(price * num));
		LogUtil.d("wh", "BuyActivity createOrder " + str);
		ApiHelper.CreateOrder(activity, str);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Makes the tapped row the only selected method; for example, tapping row 1 turns
		// {true,false} into {false,true}, and the adapter is then told to redraw.
		for (int i = 0; i < paidType.length; i++) {
			paidType[i] = (i == position);
		}
		paidAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSetMaxCount(MaxCount maxcount) {
		LogUtil.d("wh", "BuyActivity maxcount=" + maxcount);
		// Missing data or an empty maxcount keeps the current limit; non-numeric text becomes 0,
		// which blocks the plus button entirely.
		if (maxcount.data != null && !TextUtils.isEmpty(maxcount.data.maxcount)) {
			maxCount = parsePrice(maxcount.data.maxcount);
		}
	}

	@Override
	public void OnSetOrderNum(String orderNo) {
		LogUtil.d("wh", "BuyActivity orderNo=" + orderNo);
		this.orderNo = orderNo;
	}

	/** 订单已生成，显示订单信息对话框 **/
	@Override
	public void onSetUI() {
		// Builds a new dialog on every call. The amount uses the same price times num formula as
		// the total. Cancel only dismisses, while confirm dismisses and then starts payment with
		// the stored order number.
		orderDialog = new Dialog(activity);
		orderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		orderDialog.setContentView(R.layout.dialog_alpay_orderinfo);
		TextView info = (TextView) orderDialog.findViewById(R.id.dialog_product_info);
		TextView amount = (TextView) orderDialog.findViewById(R.id.dialog_product_price);
		info.setText(getProductInfo());
		amount.setText("￥" + price * num + ".0");
		orderDialog.findViewById(R.id.dialog_btn_canle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderDialog.dismiss();
					}
				});
		orderDialog.findViewById(R.id.dialog_btn_confrom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderDialog.dismiss();
						pay();
					}
				});
		orderDialog.show();
	}

	/**
	 * Used both in the dialog and as the Alipay subject, for example "A-B 单程票 2张" or "5元票 2张".
	 */
	private String getProductInfo() {
		if ("2".equals(order_type)) {
			return startStation.stationname + "-" + endStation.stationname + " 单程票 " + num + "张";
		}
		return price + "元票 " + num + "张";
	}

	/**
	 * The total is recomputed from price times num. Row 0 selected means WeChat, with the order
	 * form sent; otherwise the Alipay request carries only cityno, and the order string is built
	 * later in onSetAliPayData from this activity's fields.
	 */
	private void pay() {
		Map<String, String> str = new HashMap<String, String>();
		str.put("order_no", orderNo);
		str.put("total", String.valueOf(price * num));
		str.put("cityno", cityno);
		if (paidType[0]) {
			LogUtil.d("wh", "BuyActivity 微信支付 " + orderNo);
			ApiHelper.WeiXin(activity, SharedPreferencesHelper.GetCityAddress(activity), str);
		} else {
			LogUtil.d("wh", "BuyActivity 支付宝支付 " + orderNo);
			ApiHelper.GetAlipay(activity, cityno);
		}
	}

	@Override
	public void OnSetWeiXinData(String appid, String noncestr, String packageValue,
			String partnerid, String prepayid, String timestamp, String sign) {
		// Copies the received fields into a PayReq unchanged. sendReq only hands the request to
		// WeChat, and the screen finishes with RESULT_OK right away without waiting for the
		// payment outcome.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packageValue;
		req.sign = sign;
		api.sendReq(req);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSetAliPayData(AliPay.Data data) {
		// A null reply ends the flow with a toast and leaves the screen open.
		if (data == null) {
			Utils.showToast(activity, "支付未完成");
			return;
		}
		// key="value" pairs joined by &; total_fee is the integer total, so price 3 times 2
		// tickets gives total_fee="6".
		final String orderInfo = "partner=\"" + data.partner + "\""
				+ "&seller_id=\"" + data.seller_email + "\""
				+ "&out_trade_no=\"" + orderNo + "\""
				+ "&subject=\"" + getProductInfo() + "\""
				+ "&total_fee=\"" + price * num + "\"";
		LogUtil.d("wh", "BuyActivity orderInfo=" + orderInfo);
		// PayTask.pay blocks while Alipay's own screens run, so it is called on a new thread. The
		// result is posted back to the main looper because onAliPayResult shows a toast and
		// finishes the activity.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAliPayResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * The screen closes with RESULT_OK either way; only the toast differs.
	 */
	private void onAliPayResult(String result) {
		LogUtil.d("wh", "BuyActivity alipay result=" + result);
		if ("9000".equals(getResultStatus(result))) {
			Utils.showToast(activity, "支付成功");
		} else {
			Utils.showToast(activity, "支付未完成");
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Returns the text between "resultStatus={" and the next "}"; for example,
	 * "resultStatus={9000};memo={}" gives "9000". A null result, a missing key or a missing
	 * closing brace gives "", which counts as not paid.
	 */
	private String getResultStatus(String result) {
		String key = "resultStatus={";
		if (result == null || !result.contains(key)) {
			return "";
		}
		int start = result.indexOf(key) + key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
