/*
 * Drives the app's "me" tab and the screens around it under Robolectric. Most tests start the main
 * screen through meTab, click a row, pick up the activity that click started, and check its views,
 * toasts, JPush settings or the records the server received. Tests that change shared state
 * restore it in finally blocks: the server's published app version and the paid/unpaid answer
 * given to WeChat pay requests. The helpers at the end build touch gestures and broadcasts, read
 * which drawable resource an ImageView was created from, and build long strings for the length
 * limit.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixreza.tuxingsun.activity.AboutActivity;
import com.ixreza.tuxingsun.activity.BreakOSDialog;
import com.ixreza.tuxingsun.activity.FeedBreakActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.activity.PointActivity;
import com.ixreza.tuxingsun.activity.PropellingMovementActivity;
import com.ixreza.tuxingsun.activity.RulesActivity;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.view.views.WheelView;
import com.ixreza.tuxingsun.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.StubServer;

/** The me tab (feedback, push settings, function introduction, about, update check, rules), push messages, exit, WeChat pay result. */
public class MeTabTest extends AppTestBase {

	@Test
	public void feedbackFollowsItsRulesAndReachesTheServer() throws Exception {
		MainNewActivity main = meTab();
		main.findViewById(R.id.rl_user_break).performClick();
		FeedBreakActivity feed = follow(main, FeedBreakActivity.class);
		EditText box = (EditText) feed.findViewById(R.id.activity_userbreak_etx_content);
		TextView counter = (TextView) feed.findViewById(R.id.activity_user_break_textsize_num);
		View submit = feed.findViewById(R.id.activity_userbreak_btn_sumbit);

		// An empty box is rejected before the length rule is checked, and each rejection shows
		// only a toast.
		submit.performClick();
		assertEquals("填写建议内容，才能提交!", ShadowToast.getTextOfLatestToast());
		box.setText("还不够十五个字的建议");
		submit.performClick();
		assertEquals("内容不能少于15个字符!", ShadowToast.getTextOfLatestToast());
		// Setting 501 characters shows three things at once: the box keeps only 500, the counter
		// shows the capped length, and a toast names the limit. None of the three rejected
		// attempts reaches the server, which the empty feedback list confirms.
		box.setText(repeat('长', 501));
		assertEquals(500, box.getText().length());
		assertEquals("500", counter.getText().toString());
		assertEquals("最多可以输入500个字!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());

		// This text has 17 characters, so it clears the 15-character minimum. After a successful
		// submission the box is cleared and the counter drops to "0".
		String text = "换乘站的指示牌可以再清楚一些，谢谢";
		box.setText(text);
		assertEquals(String.valueOf(text.length()), counter.getText().toString());
		submit.performClick();
		// The submission completes asynchronously, so the test waits for the success toast instead
		// of checking right after the click.
		waitFor("the feedback answer", () -> "提交建议成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", box.getText().toString());
		assertEquals("0", counter.getText().toString());
		List<StubServer.Feedback> stored = server.feedbacks();
		assertEquals(1, stored.size());
		assertEquals(text, stored.get(0).content);
	}

	@Test
	public void pushSwitchAndDailyWindow() throws Exception {
		MainNewActivity main = meTab();
		main.findViewById(R.id.rl_tuisong).performClick();
		PropellingMovementActivity push = follow(main, PropellingMovementActivity.class);
		ImageView toggle = (ImageView) push.findViewById(R.id.switchbutton);
		TextView times = (TextView) push.findViewById(R.id.propellingmovement_times);
		// The screen starts with the all-day label, push stopped in JPush, and the toggle showing
		// its closed image.
		assertEquals("全天", times.getText().toString());
		assertTrue(JPushInterface.isPushStopped(push));
		assertEquals(R.drawable.propellingmovement_close1, imageOf(toggle));

		// Each tap flips the PublicParams push flag and JPush's stopped state together and swaps
		// the toggle drawable, so the two never disagree.
		toggle.performClick();
		assertTrue(PublicParams.getPushstate());
		assertFalse(JPushInterface.isPushStopped(push));
		assertEquals(R.drawable.propellingmovement_open1, imageOf(toggle));
		toggle.performClick();
		assertFalse(PublicParams.getPushstate());
		assertTrue(JPushInterface.isPushStopped(push));

		// The time dialog's wheels open at hours 8 and 22. Swiping the start wheel up by two item
		// heights moves it two items, from 8 to 10, and the end wheel is set directly to 20.
		// Confirming closes the dialog, writes the daily 10:00–20:00 label and hands JPush the
		// 10–20 window for all seven days.
		push.findViewById(R.id.propellingmovement_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView start = (WheelView) dialog.findViewById(R.id.wv_propellingmovement_start);
		WheelView end = (WheelView) dialog.findViewById(R.id.wv_propellingmovement_end);
		assertEquals(8, start.getCurrentItem());
		assertEquals(22, end.getCurrentItem());
		swipeUp(start, 2 * start.getItemHeight());
		end.setCurrentItem(20);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("每日10:00——20:00", times.getText().toString());
		assertArrayEquals(new int[] { 10, 20 }, JPushInterface.getPushTime());
		// Copying the days into a TreeSet sorts them, so the string comparison does not depend on
		// the set's iteration order.
		assertEquals("[0, 1, 2, 3, 4, 5, 6]", new TreeSet<Integer>(JPushInterface.getPushDays()).toString());

		// JPush's window is cleared here, yet the reopened screen shows 10–20 again and hands that
		// window back to JPush. The chosen window is therefore kept apart from JPush's own state.
		JPushInterface.setPushTime(push, null, 0, 0);
		main.findViewById(R.id.rl_tuisong).performClick();
		PropellingMovementActivity again = follow(main, PropellingMovementActivity.class);
		assertEquals("每日10:00——20:00", ((TextView) again.findViewById(R.id.propellingmovement_times)).getText().toString());
		assertArrayEquals(new int[] { 10, 20 }, JPushInterface.getPushTime());
	}

	@Test
	public void openedNotificationOpensMainScreenOtherPushActionsOnlyLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only an opened notification starts an activity: the main screen, in a new task, with the
		// JSON extra passed on unchanged.
		sendPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"myKey\":\"v\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("{\"myKey\":\"v\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));

		// An opened notification whose extra is not JSON starts nothing, and neither do the
		// received, message and registration actions.
		sendPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
		sendPush(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
		sendPush(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{}");
		sendPush(app, JPushInterface.ACTION_REGISTRATION_ID, "{}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void functionIntroductionPagesMoveTheDot() throws Exception {
		MainNewActivity main = meTab();
		main.findViewById(R.id.rl_function_introduction).performClick();
		PointActivity point = follow(main, PointActivity.class);
		ViewPager pages = (ViewPager) point.findViewById(R.id.guidePages);
		LinearLayout dots = (LinearLayout) point.findViewById(R.id.layouts);
		// The pager has three pages and one dot per page.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(0, highlightedDot(dots));
		// idle lets the page-change callback run before the dots are read. Exactly one dot carries
		// the highlight, and it follows the current page.
		pages.setCurrentItem(2);
		idle();
		assertEquals(2, highlightedDot(dots));
		pages.setCurrentItem(1);
		idle();
		assertEquals(1, highlightedDot(dots));
	}

	@Test
	public void aboutShowsManifestVersionName() throws Exception {
		MainNewActivity main = meTab();
		main.findViewById(R.id.rl_about).performClick();
		AboutActivity about = follow(main, AboutActivity.class);
		// The label is the manifest version name with a "V " prefix.
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void checkForUpdateComparesWithServerVersion() throws Exception {
		MainNewActivity main = meTab();
		View check = main.findViewById(R.id.rl_check);
		// While the server's version equals the app's, the check reports that the app is already
		// current.
		check.performClick();
		waitFor("the same-version answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		try {
			// Once the server publishes version "2", the same click reports a newer version. The
			// finally block restores version "1" so that other tests sharing the server get the
			// original answer.
			server.publishAppVersion("2", "新版本");
			check.performClick();
			waitFor("the newer-version answer", () -> "有最新版本，请前往应用商店更新！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.publishAppVersion("1", "当前版本 1.0");
		}
	}

	@Test
	public void rulesLoadCityFaqAndShowWhitePanelOnError() throws Exception {
		MainNewActivity main = meTab();
		main.findViewById(R.id.rl_rules).performClick();
		RulesActivity rules = follow(main, RulesActivity.class);
		WebView web = (WebView) rules.findViewById(R.id.webview_rules);
		View white = rules.findViewById(R.id.linear_white);
		// On start the screen loads the FAQ page and keeps the white error panel hidden.
		assertEquals("http://api.transit-service.example:8086/Home/index/faq", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, white.getVisibility());

		// a link to an index page goes back to the page before it, and the WebView loads nothing else
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The article link is taken over and loaded. The index link is also taken over (it returns
		// true), but the last loaded URL is still the article.
		String item = "http://api.transit-service.example:8086/Home/article/1";
		assertTrue(client.shouldOverrideUrlLoading(web, item));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://api.transit-service.example:8086/Home/Index/list"));
		assertEquals(item, shadowOf(web).getLastLoadedUrl());

		// WebResourceRequest and WebResourceError are abstract, so both are built by hand. The
		// error is for a main-frame request to the current URL, and it hides the WebView and shows
		// the white panel in its place.
		final Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
			public Uri getUrl() { return url; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<String, String>(); }
		}, new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		});
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, white.getVisibility());
	}

	@Test
	public void backOnMainScreenAsksBeforeLeaving() throws Exception {
		MainNewActivity main = startApp();
		// A full down/up pair is dispatched because a lone down event is not a complete back
		// press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The main screen keeps running and opens the exit dialog activity instead.
		assertFalse(main.isFinishing());
		BreakOSDialog ask = follow(main, BreakOSDialog.class);
		assertEquals("是否退出系统", ((TextView) ask.findViewById(R.id.Tv_title_exit)).getText().toString());
		// OK ends with SubwayApplication.finishAllActivity(): killProcess and System.exit(0), which would end this JVM.
		ask.findViewById(R.id.Btn_cancledialog_dialogask).performClick();
		// Cancel finishes only the dialog activity and leaves the main screen alive.
		assertTrue(ask.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void weChatPayResultUnpaidFinishesPaidOpensMainScreen() throws Exception {
		MainNewActivity main = startApp();
		// With no paid answer set, the pay entry screen finishes at once, starts nothing and
		// leaves 2 under "extra" in shared preferences.
		WXAPIFactory.createWXAPI(main, "wx0000000000000000").sendReq(new PayReq());
		WXPayEntryActivity unpaid = follow(main, WXPayEntryActivity.class);
		assertTrue(unpaid.isFinishing());
		assertNull(shadowOf(unpaid).getNextStartedActivity());
		assertEquals(2, SharedPreferencesUtil.getinstance(main).getInt("extra"));

		// WeChat answers a failed payment (errCode -1): the screen stays three seconds, not held up
		Intent failed = new Intent(main, WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -1);
		// The error code comes in the intent extra. The screen stays until the main looper has
		// advanced three seconds, then finishes with a failure toast.
		WXPayEntryActivity fail = Robolectric.buildActivity(WXPayEntryActivity.class, failed).setup().get();
		assertFalse(fail.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(fail.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// answerPaid(true) makes the next request come back paid: the entry screen stays open and
		// starts the main screen. The finally block switches back to unpaid for the tests that
		// follow.
		WXAPIFactory.answerPaid(true);
		try {
			WXAPIFactory.createWXAPI(main, "wx0000000000000000").sendReq(new PayReq());
			WXPayEntryActivity paid = follow(main, WXPayEntryActivity.class);
			assertFalse(paid.isFinishing());
			follow(paid, MainNewActivity.class);
		} finally {
			WXAPIFactory.answerPaid(false);
		}
	}

	// ---- helpers ----

	/** Starts the app and taps the me tab. */
	private MainNewActivity meTab() throws Exception {
		// Tab index 3 is the tab tagged "my".
		MainNewActivity main = startApp();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		// idle lets the tab switch and its content settle before the tag is checked.
		idle();
		assertEquals("my", tabs.getCurrentTabTag());
		return main;
	}

	/**
	 * Broadcasts a JPush-style intent to the app. Setting both the category and the package to the
	 * app package addresses the app's own receiver. The title and alert extras are filled so that
	 * the receiver always finds them. The trailing idle runs the receiver before the caller looks
	 * for started activities.
	 */
	private static void sendPush(Application app, String action, String extra) {
		Intent intent = new Intent(action);
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "title");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "alert");
		app.sendBroadcast(intent);
		idle();
	}

	/**
	 * Drags straight up at a fixed x, starting at y = 150, with two moves and a lift within 120
	 * ms. For example, a distance of 80 passes y = 110 and ends at y = 70.
	 */
	private static void swipeUp(View v, int distance) {
		long t = SystemClock.uptimeMillis();
		float x = 10, y = 150;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - distance / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - distance, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - distance, 0));
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, as recorded
	 * by Robolectric's shadow.
	 */
	private static int imageOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the index of the one bluepoint dot, or -1 if there is none. It fails if a second dot
	 * is blue or if any other dot is not yellowpoint.
	 */
	private static int highlightedDot(LinearLayout dots) {
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = imageOf((ImageView) dots.getChildAt(i));
			if (res == R.drawable.bluepoint) {
				assertEquals("one highlighted dot", -1, found);
				found = i;
			} else {
				assertEquals(R.drawable.yellowpoint, res);
			}
		}
		return found;
	}

	/**
	 * Builds a string of n copies of c; for n = 0 it returns an empty string.
	 */
	private static String repeat(char c, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(c);
		}
		return sb.toString();
	}
}
