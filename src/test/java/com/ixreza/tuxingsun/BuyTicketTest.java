/*
 * Checks the purchase screen end to end: opening it from a station pair or from the fixed-price
 * grid, keeping the ticket count within bounds, and logging in from it when logged out. It also
 * checks that the order is created on the StubServer and handed to the WeChat or Alipay SDK
 * classes. Those classes expose answerPaid, which the tests keep false, so every payment comes
 * back unpaid. Static login and payment answers are reset before and after each test. Each
 * server-driven step waits with waitFor before asserting.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixreza.tuxingsun.activity.BuyActivity;
import com.ixreza.tuxingsun.activity.LoginActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.db.SuzhouStationDao;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.StubServer.Order;

/** Buying a ticket (BuyActivity) from a station pair or from the fixed-price tickets tab. */
public class BuyTicketTest extends AppTestBase {

	/**
	 * Every user registered here gets this password, and logInFrom salts it the way the app does.
	 */
	private static final String PASSWORD = "secret88";

	/**
	 * Runs the same reset before each test, so state left by another test class cannot leak in.
	 */
	@Before
	public void loggedOutAndUnpaid() {
		resetStatics();
	}

	@After
	public void resetStatics() {
		PublicParams.isloging = false;
		PublicParams.userdata = null;
		PublicParams.token = null;
		WXAPIFactory.answerPaid(false);
		PayTask.answerPaid(false);
	}

	@Test
	public void stationTicketLoggedOutLogsInThenOrdersAndWeChatAnswersUnpaid() throws Exception {
		MainNewActivity main = startApp();
		BuyActivity buy = buyFromStations(main, "西门", "东门");
		assertEquals("西门", text(buy, R.id.activity_buy_txt_start));
		assertEquals("东门", text(buy, R.id.activity_buy_txt_end));
		// One ticket from 西门 to 东门 costs 3.0, so two tickets make the ￥6.0 shown later in the
		// order dialog.
		assertEquals("3.0", text(buy, R.id.prices));
		// Waits until the server's maximum is known before pressing plus, which raises the count
		// to 2.
		waitForMaxCount(buy);
		click(buy, R.id.plus);

		// The first buy press while logged out opens login instead of ordering; the purchase
		// screen keeps its count of 2 through the login.
		String userid = logInFrom(buy, "13900000001");
		click(buy, R.id.yesbuy);
		Dialog order = waitForOrderDialog();
		assertEquals("西门-东门 单程票 2张", text(order, R.id.dialog_product_info));
		assertEquals("￥6.0", text(order, R.id.dialog_product_price));
		// Confirming creates the order on the server and starts a WeChat payment, the first entry
		// in the payment list.
		order.findViewById(R.id.dialog_btn_confrom).performClick();

		waitFor("the WeChat stand-in to open its pay screen", buy::isFinishing);
		// The purchase screen finishes with RESULT_OK even though the payment did not go through.
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		WXPayEntryActivity wx = follow(buy, WXPayEntryActivity.class);
		assertTrue("an unpaid (cancelled) answer just closes the pay screen", wx.isFinishing());
		// A cancelled WeChat answer must not show the payment-failure toast.
		assertFalse("支付失败".equals(ShadowToast.getTextOfLatestToast()));

		List<Order> orders = server.ordersOf(userid);
		assertEquals(1, orders.size());
		Order o = orders.get(0);
		// The unpaid order stays in state "0"; order_type is "2" for this station ticket and "1"
		// for the fixed-price one below.
		assertEquals("0", o.state);
		assertEquals("2", o.order_type);
		assertEquals("1", o.from_station_id);
		assertEquals("4", o.to_station_id);
		assertEquals("西门", o.from_station_name);
		assertEquals("东门", o.to_station_name);
		assertEquals(2, o.total_count);
		// amount is the total for both tickets: 2 × 3 = 6.
		assertEquals(6, o.amount);
		assertNotNull("the WeChat prepay was asked for this order", o.prepayid);
	}

	@Test
	public void fixedTicketsTabBuysChosenPriceWithAlipayUnpaidThenShowsOrders() throws Exception {
		MainNewActivity main = startAppWithArea();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab 1 is the fixed-price tab; its grid fills only once the server answers for area A1.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		GridView grid = (GridView) main.findViewById(R.id.fixed_grid);
		waitFor("the fixed prices", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, grid.getVisibility());
		for (int i = 0; i < 4; i++) {
			assertEquals(new String[] { "2", "3", "5", "10" }[i], cellPrice(grid, i).getText().toString());
		}

		// Item 2 is the 5 cell; choosing it turns that price white and at once opens purchase with
		// request code 300 and the price in the "prices" extra.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		idle();
		assertEquals(Color.WHITE, cellPrice(grid, 2).getCurrentTextColor());
		assertTrue(Color.WHITE != cellPrice(grid, 1).getCurrentTextColor());
		ShadowActivity.IntentForResult opened = shadowOf(main).peekNextStartedActivityForResult();
		Intent sent = opened.intent;
		assertEquals(300, opened.requestCode);
		assertEquals("5", sent.getStringExtra("prices"));
		BuyActivity buy = follow(main, BuyActivity.class);
		// Opened from the grid, the purchase screen hides both station names.
		assertEquals(View.GONE, buy.findViewById(R.id.activity_buy_txt_start).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.activity_buy_txt_end).getVisibility());
		assertEquals("5.0", text(buy, R.id.prices));

		String userid = logInFrom(buy, "13900000002");
		ListView payments = (ListView) buy.findViewById(R.id.listView);
		// Row 1 of the payment list selects Alipay.
		payments.performItemClick(payments.getChildAt(1), 1, 1);
		click(buy, R.id.yesbuy);
		Dialog order = waitForOrderDialog();
		assertEquals("5元票 1张", text(order, R.id.dialog_product_info));
		assertEquals("￥5.0", text(order, R.id.dialog_product_price));
		order.findViewById(R.id.dialog_btn_confrom).performClick();

		waitFor("the Alipay answer", buy::isFinishing);
		// An unpaid Alipay answer shows this toast, still finishes with RESULT_OK, and starts no
		// WeChat screen.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		assertTrue("Alipay does not open the WeChat screen", shadowOf(buy).getNextStartedActivity() == null);
		Order o = server.ordersOf(userid).get(0);
		assertEquals("1", o.order_type);
		assertEquals("0", o.state);
		assertEquals(5, o.prices);
		assertEquals(5, o.amount);
		// A fixed-price order carries an empty station id; prices and amount are both 5 for a
		// single ticket.
		assertEquals("", o.from_station_id);

		// Hands the purchase result to main by hand; main reacts by switching to the order tab and
		// adding that fragment.
		shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
		idle();
		assertEquals("order", tabs.getCurrentTabTag());
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("order"));
	}

	@Test
	public void countStaysBetweenOneAndServersMaximumAndTotalFollows() throws Exception {
		MainNewActivity main = startApp();
		BuyActivity buy = buyFromStations(main, "西门", "东门");
		// The count starts at 1 and the total at one ticket's price.
		assertEquals("共1张票", text(buy, R.id.endnum));
		assertEquals("合计：￥3.0", text(buy, R.id.money));

		click(buy, R.id.subtract);
		// Below 1 the count stays where it is and a toast explains why.
		assertEquals("购票数不能少于1张", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(buy, R.id.textnum));

		waitForMaxCount(buy);
		// Ten presses from 1 run into the server's maximum of 5; the presses past it only repeat
		// the toast.
		for (int i = 0; i < 10; i++) {
			click(buy, R.id.plus);
		}
		assertEquals("购票数量不能超过5张", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(buy, R.id.textnum));
		assertEquals("共5张票", text(buy, R.id.endnum));
		// The total follows the count: 5 × 3.0 = 15.0, then 4 × 3.0 = 12.0 after one subtract.
		assertEquals("合计：￥15.0", text(buy, R.id.money));

		click(buy, R.id.subtract);
		assertEquals("4", text(buy, R.id.textnum));
		assertEquals("合计：￥12.0", text(buy, R.id.money));
	}

	@Test
	public void cityWithoutFixedTicketsShowsPrompt() throws Exception {
		MainNewActivity main = startAppWithArea();
		// The stored area becomes A2 before the tab opens; for that area the tab shows only the
		// prompt and hides the grid.
		SharedPreferencesHelper.SaveCityAreaID(main, "A2", "suzhou");
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		View prompt = main.findViewById(R.id.text_prompt);
		waitFor("the no-fixed-tickets prompt", () -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("该城市暂无定额票", ((TextView) prompt).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.fixed_grid).getVisibility());
	}

	/** The main screen asks for the city's area (GetCityData) when it opens; the fixed tickets need it. */
	private MainNewActivity startAppWithArea() throws Exception {
		MainNewActivity main = startApp();
		// GetAreaID reads the area the main screen stored from the server's answer; A1 is the area
		// that has fixed prices.
		waitFor("the city's area id", () -> "A1".equals(SharedPreferencesHelper.GetAreaID(main)));
		return main;
	}

	/** The purchase screen as choosing two stations on the map opens it. */
	private BuyActivity buyFromStations(MainNewActivity main, String from, String to) {
		// Uses the app's own station database and its transfer method, the same path the map takes
		// once two stations are chosen.
		SuzhouStationDao dao = SuzhouStationDao.getInstance(main).openSqlite();
		((SubwayApplication) main.getApplication()).gotoTransferActivity(main,
				dao.selectsSingleStationInfos("1", from), dao.selectsSingleStationInfos("1", to));
		// The purchase screen is started after a delay, which 500 ms of looper time covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return follow(main, BuyActivity.class);
	}

	/** Buying while logged out opens the login screen; logs a registered user in there. Returns the userid. */
	private String logInFrom(BuyActivity buy, String phone) {
		// registerUser returns the new user's id, which is later compared with the logged-in user.
		String userid = server.registerUser(phone, MD5Util.MD5Encode(PASSWORD + "!$asd", null));
		int orders = server.orders().size();
		click(buy, R.id.yesbuy);
		LoginActivity login = follow(buy, LoginActivity.class);
		assertEquals("返回", text(login, R.id.infarsht));
		((EditText) login.findViewById(R.id.id_login_user_et)).setText(phone);
		((EditText) login.findViewById(R.id.id_et_login_pass)).setText(PASSWORD);
		click(login, R.id.btn_login);
		// Both conditions must hold: the static login flag is set and the login screen has closed,
		// which leaves purchase in front again.
		waitFor("the login", () -> PublicParams.isloging && login.isFinishing());
		assertEquals(userid, PublicParams.userdata.userid);
		// The press made while logged out sent no order.
		assertEquals("nothing is ordered while logged out", orders, server.orders().size());
		return userid;
	}

	/** The purchase screen asks the server for the maximum count when it opens. */
	private static void waitForMaxCount(BuyActivity buy) {
		// maxCount is private, so it is read by reflection; the server answers 5.
		waitFor("the server's maximum count", () -> ReflectionHelpers.<Integer>getField(buy, "maxCount") == 5);
	}

	private static Dialog waitForOrderDialog() {
		// The latest dialog may be a progress dialog while the order request runs, so the wait
		// also needs the order view inside it.
		waitFor("the order dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_info) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static TextView cellPrice(GridView grid, int position) {
		return (TextView) grid.getChildAt(position).findViewById(R.id.num);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
