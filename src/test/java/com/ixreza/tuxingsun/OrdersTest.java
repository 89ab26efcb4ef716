/*
 * Exercises the orders tab under Robolectric: the login it requires, the paged order list, the
 * order detail with its QR code, refunds and sharing. newUser registers a fresh phone number on
 * the server. openOrderList starts the app, taps the orders tab, completes the login that opens
 * and returns its result to the main screen. openDetail then opens the first row of the list.
 * Tests add orders directly on the server and compare the screens with the server's records,
 * including what each refund leaves there. Native graphics mode gives the QR bitmap real pixels,
 * so ZXing can decode it.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.ixreza.tuxingsun.api.bean.OrderBean;
import com.ixreza.tuxingsun.activity.LoginActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.activity.RefundActivity;
import com.ixreza.tuxingsun.activity.TheOrderFromActivity;
import com.ixreza.tuxingsun.fragment.OrderListFragment;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.view.SelectPicPopupActivity;

import stubserver.StubServer;

/** The orders tab, its list, the order detail, refunds and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends AppTestBase {
	/**
	 * registerUser gets the MD5 of this password with a suffix appended; logIn types the plain
	 * password.
	 */
	private static final String PASSWORD = "secret1";
	/**
	 * A static counter, so every user registered during the run gets a different number; the first
	 * is 13900000001.
	 */
	private static int phones = 0;

	private MainNewActivity main;
	private TabHost tabs;

	/**
	 * These fields are static and outlive each test. Without this reset, the next test would start
	 * logged in, or with the orders tab recorded as current.
	 */
	@After
	public void resetStatics() {
		PublicParams.isloging = false;
		PublicParams.userdata = null;
		PublicParams.token = null;
		MainNewActivity.currentTabTag = "chooses_tation";
	}

	@Test
	public void ordersTabAsksForLoginAndFollowsItsResult() throws Exception {
		String phone = newUser();
		start();
		// The first tap starts the login screen for a result, with request code 300.
		IntentForResult req = tapOrdersTab();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(300, req.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		// Going to the home screen, and pressing back on the next try, both return to the station
		// tab and leave the order fragment uncreated. Only a real login selects the orders tab.
		login.findViewById(R.id.infarsht).performClick(); // 进入首页
		returnResult(req, login);
		assertEquals("chooses_tation", tabs.getCurrentTabTag());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("order"));

		req = tapOrdersTab();
		login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(req, login);
		assertEquals("chooses_tation", tabs.getCurrentTabTag());

		logIn(tapOrdersTab(), phone);
		assertEquals("order", tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("order") instanceof OrderListFragment);
	}

	@Test
	public void mainScreenRecreatedWithoutLoginOpensNoLoginScreen() throws Exception {
		launch();
		// A recreated main screen without a login must not start the login screen. The loop drains
		// every activity started, so none of them can slip past the check.
		ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class).setup();
		idle();
		c.recreate();
		idle();
		for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null;) {
			assertFalse(i.toString(), LoginActivity.class.getName().equals(i.getComponent().getClassName()));
		}
		assertEquals("chooses_tation", ((TabHost) c.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void orderListShowsPagesAndReloadsOnPulls() throws Exception {
		String phone = newUser();
		String uid = server.user(phone).userid;
		// Seeds 12 orders: 11 fixed-ticket orders and a newest station order.
		for (int i = 0; i < 11; i++) {
			server.addOrder(uid, "1", 2, "", "", 1);
		}
		server.addOrder(uid, "2", 3, "1", "4", 2); // newest: 西门 → 东门, 2 tickets at 3
		ListView list = openOrderList(phone).getRefreshableView();
		// The first page holds 10 rows. The newest order comes first, as in the server's list.
		waitFor("page 1", () -> list.getCount() == 10);
		List<StubServer.Order> mine = server.ordersOf(uid);
		View station = row(list, 0), fixed = row(list, 1);
		// A station row shows its start/end stations and hides the fixed-ticket text; a fixed row
		// does the opposite.
		assertEquals(View.VISIBLE, station.findViewById(R.id.layout_startandend).getVisibility());
		assertEquals(View.GONE, station.findViewById(R.id.txt_tiexdtickeks).getVisibility());
		assertEquals("西门", text(station, R.id.from_station_name));
		assertEquals("东门", text(station, R.id.to_station_name));
		assertEquals("￥3.0", text(station, R.id.order_prices));
		assertEquals("2张", text(station, R.id.remaining_votes));
		assertEquals(mine.get(0).create_time_str, text(station, R.id.order_time));
		assertEquals(View.GONE, fixed.findViewById(R.id.layout_startandend).getVisibility());
		assertEquals(View.VISIBLE, fixed.findViewById(R.id.txt_tiexdtickeks).getVisibility());
		assertEquals("￥2.0", text(fixed, R.id.order_prices));
		assertEquals("1张", text(fixed, R.id.remaining_votes));

		// Pulling up at the last row appends page 2, which holds the remaining 2 orders, 12 in
		// all.
		list.setSelection(list.getCount() - 1);
		idle();
		pull(-1); // up, at the end: page 2 is appended
		waitFor("page 2", () -> list.getCount() == 12);
		assertEquals(mine.get(11).order_no, ((OrderBean.Instances) list.getItemAtPosition(11)).order_id);

		// Two quick taps on the fragment title scroll the list back to its first row.
		assertTrue(list.getFirstVisiblePosition() > 0);
		TextView title = (TextView) main.findViewById(R.id.fragment_title);
		title.performClick();
		title.performClick(); // double tap: back to the top
		idle();
		assertEquals(0, list.getFirstVisiblePosition());

		// A new order followed by a pull down at the top replaces the list with page 1 again: 10
		// rows, with the new ¥5 order first.
		String newest = server.addOrder(uid, "1", 5, "", "", 1);
		pull(1); // down, at the top: page 1 again
		waitFor("page 1 reloaded", () -> list.getCount() == 10);
		assertEquals("￥5.0", text(row(list, 0), R.id.order_prices));
		assertEquals(newest, ((OrderBean.Instances) list.getItemAtPosition(0)).order_id);
	}

	@Test
	public void userWithoutOrdersSeesEmptyPanelThatLeadsToBuying() throws Exception {
		PullToRefreshListView list = openOrderList(newUser());
		View panel = main.findViewById(R.id.addorderpage);
		waitFor("empty panel", () -> panel.getVisibility() == View.VISIBLE);
		// With no orders, the list is hidden and the empty panel is shown with a toast.
		assertEquals("此城市没有订单", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
		// The blue button leads to the station tab.
		main.findViewById(R.id.order_button_blue).performClick();
		idle();
		assertEquals("chooses_tation", tabs.getCurrentTabTag());

		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		idle();
		// Reopening the orders tab rebuilds the empty panel, so it is looked up again before the
		// red button leads to the fixed-ticket tab.
		View panel2 = main.findViewById(R.id.addorderpage);
		waitFor("empty panel again", () -> panel2.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.order_button_red).performClick();
		idle();
		assertEquals("fixed_ticket", tabs.getCurrentTabTag());
	}

	@Test
	public void orderDetailShowsOrderHistoryAndQrCode() throws Exception {
		String phone = newUser();
		// A paid station order of 3 tickets, all of them still unused.
		String no = server.addOrder(server.user(phone).userid, "2", 3, "1", "4", 3);
		server.markPaid(no);
		TheOrderFromActivity detail = openDetail(phone);
		StubServer.Order order = server.order(no);
		assertEquals(order.qrcode, text(detail, R.id.order_number));
		assertEquals(order.orderExpTime, text(detail, R.id.text_failuretime));
		assertEquals("苏州轨道交通", text(detail, R.id.text_Operating));
		assertEquals("¥3.0", text(detail, R.id.order_prices));
		assertEquals("3张", text(detail, R.id.total_count));
		assertEquals("3张", text(detail, R.id.remaining_votes));
		assertEquals("西门", text(detail, R.id.from_station_name));
		assertEquals("东门", text(detail, R.id.to_station_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.startend).getVisibility());
		ListView history = (ListView) detail.findViewById(R.id.history);
		// The history list holds one purchase entry that shows the count, the ticket code and the
		// paid state.
		assertEquals(1, history.getAdapter().getCount());
		View h = history.getAdapter().getView(0, null, history);
		assertEquals("购票:", text(h, R.id.text_state));
		assertEquals("3张", text(h, R.id.textView_count));
		assertEquals(order.qrcode, text(h, R.id.textView_qrcode));
		assertEquals("已支付", text(h, R.id.textView_chupiao));

		ImageView qr = (ImageView) detail.findViewById(R.id.qrcode_image);
		Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The drawn code decodes to the order number, the ticket code and the count, separated by
		// "|"; anything after the third field is not checked.
		assertTrue(decode(code).startsWith(no + "|" + order.qrcode + "|3|"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.title_bar_right_tv).getVisibility());

		qr.performClick();
		AlertDialog enlarged = ShadowAlertDialog.getLatestAlertDialog();
		ImageView big = (ImageView) enlarged.findViewById(R.id.dialog_imageview_qrcode);
		// The enlarged dialog shows the very same bitmap, and tapping it closes the dialog.
		assertSame(code, ((BitmapDrawable) big.getDrawable()).getBitmap());
		big.performClick();
		idle();
		assertFalse(enlarged.isShowing());
	}

	@Test
	public void detailOpenedOfflineGetsDetailAndQrCodeOnRetry() throws Exception {
		String phone = newUser();
		server.markPaid(server.addOrder(server.user(phone).userid, "2", 3, "1", "4", 3));
		ListView list = openOrderList(phone).getRefreshableView();
		waitFor("the list", () -> list.getChildCount() > 0);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, tapping the row opens the detail screen showing only the retry
		// image.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Drains earlier started intents, such as the login screen, so follow picks up the detail
		// screen.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		TheOrderFromActivity detail = follow(main, TheOrderFromActivity.class);
		View retry = detail.findViewById(R.id.activity_orderform_imgagain);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// Once the network is back, retry fetches both the detail and the QR code, and the refund
		// entry appears.
		shadowOf(cm).setActiveNetworkInfo(online);
		retry.performClick();
		ImageView qr = (ImageView) detail.findViewById(R.id.qrcode_image);
		waitFor("detail and QR code", () -> !TextUtils.isEmpty(text(detail, R.id.order_number)) && qr.getDrawable() != null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.title_bar_right_tv).getVisibility());
	}

	@Test
	public void unpaidOrderDetailShowsNoQrCodeAndNoRefund() throws Exception {
		String phone = newUser();
		String no = server.addOrder(server.user(phone).userid, "2", 3, "1", "4", 3);
		TheOrderFromActivity detail = openDetail(phone);
		// For an unpaid order the QR request is refused: a toast appears, there is no image and no
		// refund entry, and the server's remaining count stays at 3.
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) detail.findViewById(R.id.qrcode_image)).getDrawable());
		assertEquals(View.GONE, detail.findViewById(R.id.title_bar_right_tv).getVisibility());
		ListView history = (ListView) detail.findViewById(R.id.history);
		assertEquals("未支付", text(history.getAdapter().getView(0, null, history), R.id.textView_chupiao));
		assertEquals(3, server.order(no).remaining_votes);
	}

	@Test
	public void refundKeepsCountInRangeAndReturnsToOrdersTab() throws Exception {
		String phone = newUser();
		String no = server.addOrder(server.user(phone).userid, "2", 3, "1", "4", 3);
		server.markPaid(no);
		TheOrderFromActivity detail = openDetail(phone);
		detail.findViewById(R.id.title_bar_right_tv).performClick(); // 退款
		RefundActivity refund = follow(detail, RefundActivity.class);
		// The counter starts at the remaining count, 3, and the plus button refuses to go past it.
		assertEquals("3", text(refund, R.id.textnum));
		refund.findViewById(R.id.plus).performClick();
		assertEquals("退票数量应小于剩余票", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(refund, R.id.textnum));
		// Three subtractions go 3 → 2 → 1, and the third is refused with a toast, so the count
		// never drops below 1.
		refund.findViewById(R.id.subtract).performClick();
		refund.findViewById(R.id.subtract).performClick();
		refund.findViewById(R.id.subtract).performClick();
		assertEquals("退票数不能少于1张", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(refund, R.id.textnum));
		assertEquals("共1张票", text(refund, R.id.endnum));
		assertEquals("合计：￥3.0", text(refund, R.id.money));

		// The refund finishes the screen. On the server it lowers the remaining count from 3 to 2
		// and appends a history entry with operate type "3" and count "1".
		refund.findViewById(R.id.activity_breakorder_textveiw_refund).performClick();
		waitFor("refund", refund::isFinishing);
		assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order order = server.order(no);
		assertEquals(2, order.remaining_votes);
		assertEquals("3", order.history.get(order.history.size() - 1).operate_type);
		assertEquals("1", order.history.get(order.history.size() - 1).count);

		// After refunding, the screen starts the main screen.
		Intent back = shadowOf(refund).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), back.getComponent().getClassName());
		// singleTask: bringing the main screen back clears the detail screen above it
		ActivityInfo info = main.getPackageManager().getActivityInfo(back.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		tabs.setCurrentTabByTag("chooses_tation"); // meanwhile on another tab: the intent's "TAG" must bring it back
		idle();
		// as the system delivers it to the running singleTask activity
		ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "performNewIntent",
				ClassParameter.from(Intent.class, back));
		// After the intent is delivered, the main screen switches back to the orders tab, with the
		// order list fragment in it.
		idle();
		assertEquals("order", tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("order") instanceof OrderListFragment);
	}

	@Test
	public void refundFromStaleScreenIsRefusedAndRefundedOrderOffersNoRefund() throws Exception {
		String phone = newUser();
		String no = server.addOrder(server.user(phone).userid, "1", 5, "", "", 2);
		server.markPaid(no);
		TheOrderFromActivity detail = openDetail(phone);
		// Two refund screens are opened for the same 2-ticket order. The first one refunds both
		// tickets.
		detail.findViewById(R.id.title_bar_right_tv).performClick();
		RefundActivity first = follow(detail, RefundActivity.class);
		detail.findViewById(R.id.title_bar_right_tv).performClick();
		RefundActivity stale = follow(detail, RefundActivity.class);
		first.findViewById(R.id.activity_breakorder_textveiw_refund).performClick(); // both tickets
		waitFor("first refund", first::isFinishing);
		// The stale screen still offers 2 tickets. The server refuses that with a toast naming 0
		// remaining, and the screen stays open.
		stale.findViewById(R.id.activity_breakorder_textveiw_refund).performClick();
		waitFor("refusal", () -> "退票张数超过剩余票数（剩余0张）".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
		// The order is left with state "5" and two history entries, the purchase and the one
		// refund.
		assertEquals(0, server.order(no).remaining_votes);
		assertEquals("5", server.order(no).state);
		assertEquals(2, server.order(no).history.size());

		// Rebuilding the detail screen from the same intent shows 0 tickets, no QR code and no
		// refund entry.
		TheOrderFromActivity again = Robolectric.buildActivity(TheOrderFromActivity.class, detail.getIntent()).setup().get();
		waitFor("detail without QR code", () -> "0张".equals(text(again, R.id.remaining_votes))
				&& "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, again.findViewById(R.id.title_bar_right_tv).getVisibility());
	}

	@Test
	public void shareOffersTargetsAndCancels() throws Exception {
		String phone = newUser();
		server.markPaid(server.addOrder(server.user(phone).userid, "1", 2, "", "", 1));
		TheOrderFromActivity detail = openDetail(phone);
		detail.findViewById(R.id.share).performClick();
		// The popup's intent is peeked before follow consumes it, so that a second popup can be
		// built from it later.
		Intent popupIntent = shadowOf(detail).peekNextStartedActivity();
		SelectPicPopupActivity popup = follow(detail, SelectPicPopupActivity.class);
		GridView grid = (GridView) popup.findViewById(R.id.sharegridview);
		// This share target produces a chooser titled after it, wrapping a plain-text send with
		// non-empty text, and the popup finishes.
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 朋友圈
		Intent chooser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertFalse(TextUtils.isEmpty(send.getStringExtra(Intent.EXTRA_TEXT)));
		assertTrue(popup.isFinishing());

		SelectPicPopupActivity again = Robolectric.buildActivity(SelectPicPopupActivity.class, popupIntent).setup().get();
		// Cancel finishes the popup without starting anything.
		again.findViewById(R.id.but).performClick(); // 取消
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	// ---- helpers ----

	private static String newUser() {
		// The counter is zero-padded to 8 digits, so the third call gives 13900000003.
		// assertNotNull stops the test if the server rejects the registration.
		String phone = "139" + String.format("%08d", ++phones);
		assertNotNull(server.registerUser(phone, MD5Util.MD5Encode(PASSWORD + "!$asd", null)));
		return phone;
	}

	private void start() throws Exception {
		main = startApp();
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
	}

	private IntentForResult tapOrdersTab() {
		// Tab index 2 is the orders tab.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		idle();
		// Returns the activity the tap started for a result, which is the login screen when nobody
		// is logged in.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Logs in on the login screen the orders tab opened and hands its result back to the main screen. */
	private void logIn(IntentForResult req, String phone) {
		// The login screen is built from the requested intent, so it sees whatever extras the main
		// screen passed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		((TextView) login.findViewById(R.id.id_login_user_et)).setText(phone);
		((TextView) login.findViewById(R.id.id_et_login_pass)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Login completes asynchronously; the screen finishing marks its end.
		waitFor("login", login::isFinishing);
		returnResult(req, login);
	}

	/**
	 * Hands the login screen's result code and intent back to the main screen, matched by the
	 * original request intent, as the system would after a finish. idle lets the main screen
	 * react, for example by switching tabs.
	 */
	private void returnResult(IntentForResult req, LoginActivity login) {
		assertTrue(login.isFinishing());
		shadowOf(main).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
	}

	private PullToRefreshListView openOrderList(String phone) throws Exception {
		start();
		logIn(tapOrdersTab(), phone);
		return (PullToRefreshListView) main.findViewById(R.id.pulltorefreshlistview_content);
	}

	/** Opens the user's newest order from the list and waits for its detail and the QR reply (a code, or refused). */
	private TheOrderFromActivity openDetail(String phone) throws Exception {
		// Tapping the orders tab has started the login screen, so its intent is still queued on
		// the main screen.
		ListView list = openOrderList(phone).getRefreshableView();
		waitFor("the list", () -> list.getChildCount() > 0);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the login screen's intent: not what the row opens
		}
		// Clicks the first visible row, position 0, which is the newest order.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TheOrderFromActivity detail = follow(main, TheOrderFromActivity.class);
		ImageView qr = (ImageView) detail.findViewById(R.id.qrcode_image);
		// The wait ends once the order number is filled in and the QR request has answered, either
		// with an image or with the refusal toast.
		waitFor("detail and QR reply", () -> !TextUtils.isEmpty(text(detail, R.id.order_number))
				&& (qr.getDrawable() != null || "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
		return detail;
	}

	/**
	 * getChildAt counts only visible children, so the list position is shifted by the first
	 * visible one. For example, position 5 with first visible 3 is child 2.
	 */
	private View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger drag over the order list: direction 1 pulls down, -1 pulls up. */
	private void pull(int direction) {
		PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.pulltorefreshlistview_content);
		// Drags over half the view's height, centred on the middle. With a height of 800, a pull
		// down (1) goes from 200 to 600 and a pull up (-1) from 600 to 200.
		float x = view.getWidth() / 2f, from = view.getHeight() / 2f - direction * view.getHeight() / 4f;
		float to = from + direction * view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		// Five evenly spaced moves, 20 ms apart, make the drag register as a gesture rather than a
		// jump.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
		}
		// Lifts at t + 120, 20 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
		idle();
	}

	private static String decode(Bitmap b) throws Exception {
		// Copies the ARGB pixels row by row, with stride w, into the luminance source ZXing reads.
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// A drawn code, not a photo: without PURE_BARCODE the finder search misses about one code in 150.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/**
	 * Reads a TextView's text by id under the given view; a missing id or a non-TextView fails
	 * with an exception.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
