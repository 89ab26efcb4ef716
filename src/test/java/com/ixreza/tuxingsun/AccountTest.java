/*
 * Drives the account screens end to end through Robolectric against the StubServer that
 * AppTestBase starts. Each test opens the main screen, reaches the login, register,
 * forgotten-password or personal-info screen by clicking and following started activities, types
 * into fields, then reads back toasts, view text, PublicParams and the user the server stored.
 * Server answers arrive on other threads, so every step that reaches the server goes through
 * submit or toastAfter. Both count toasts before the click and wait for a newer toast or a
 * finished screen. PublicParams is static, so resetStatics clears it after each test, and each
 * test uses its own phone number because the server lives for the whole class.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.ixreza.tuxingsun.activity.BreakOSDialog;
import com.ixreza.tuxingsun.activity.ForgetPassWordActivity;
import com.ixreza.tuxingsun.activity.ForgetPassWordAgainActivity;
import com.ixreza.tuxingsun.activity.LoginActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.activity.PersonalInfoActivity;
import com.ixreza.tuxingsun.activity.RegisterInfoActivity;
import com.ixreza.tuxingsun.util.MD5Util;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.view.views.WheelView;

import stubserver.StubServer;

/** The account: log in, register, forgotten password, personal info, log out. */
public class AccountTest extends AppTestBase {
	/**
	 * The toast shown once the server accepts a verification-code request; the register and
	 * forgotten-password screens both show this same text.
	 */
	private static final String CODE_SENT = "验证码已发送，请注意查收";
	/**
	 * Set by openLogin each time it starts the app; logIn, mainGoesBehind and mainComesBack act on
	 * whichever main screen the test started last.
	 */
	private MainNewActivity main;

	/**
	 * Login state lives in static fields, so without this a logged-in user would leak into the
	 * next test and change what the me tab shows.
	 */
	@After
	public void resetStatics() {
		PublicParams.isloging = false;
		PublicParams.userdata = null;
		PublicParams.token = null;
		PublicParams.phone_number = null;
	}

	@Test
	public void loginChecksTheInputAsWritten() throws Exception {
		LoginActivity login = openLogin();
		// Each input breaks exactly one rule, and the toast returned names that rule.
		assertEquals("用户名不能为空", submit(login, "", "secret"));
		assertEquals("电话号码格式不正确", submit(login, "12800000001", "secret"));
		assertEquals("密码不能为空", submit(login, "13800000001", ""));
		// Five and nineteen characters are both refused on the screen itself, while the
		// eighteen-character password below gets through to the server.
		assertEquals("密码格式不正确", submit(login, "13800000001", "12345"));
		assertEquals("密码格式不正确", submit(login, "13800000001", "1234567890123456789"));
		// 18 characters pass the check and reach the server
		assertEquals("该手机号未注册", submit(login, "13800000001", "123456789012345678"));
		// None of the refusals close the screen; submit returned a toast every time, never null.
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginStoresTheUserAndClosesTheScreen() throws Exception {
		String phone = "13800000002";
		// The server stores the salted hash, so hash must produce the same value the app computes
		// from the typed password.
		server.registerUser(phone, hash("secret"));
		logIn(phone, "secret"); // the login screen closes

		assertTrue(PublicParams.isloging);
		assertEquals(server.user(phone).userid, PublicParams.userdata.userid);
		assertEquals(server.user(phone).token, PublicParams.getToken());
		assertEquals(phone, PublicParams.getuserdata().user_name);
		// The me tab masks the middle four digits: 13800000002 shows as 138****0002.
		assertEquals("138****0002", text(main, R.id.tv_phoneNum));
		// With a user logged in, the me tab hides its login button; logOutFromPersonalInfo checks
		// that it comes back.
		assertEquals(View.GONE, main.findViewById(R.id.fragment_button_login).getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndClearsTheField() throws Exception {
		String phone = "13800000003";
		server.registerUser(phone, hash("secret"));
		LoginActivity login = openLogin();
		assertEquals("密码错误", submit(login, phone, "secret1"));
		// A refused password empties the password field, so a retry must type it again; submit
		// always retypes both fields.
		assertEquals("", text(login, R.id.id_et_login_pass));
		assertFalse(login.isFinishing());
		assertFalse(PublicParams.isloging);
	}

	@Test
	public void registerWithTheCheckedCodeThenLogIn() throws Exception {
		String phone = "13800000004";
		LoginActivity login = openLogin();
		RegisterInfoActivity reg = openFrom(login, R.id.tv_register_info, RegisterInfoActivity.class);
		Button getCode = (Button) reg.findViewById(R.id.gettestcode);
		// The code button checks the number before any code is sent: first an empty field, then a
		// ten-digit number.
		assertEquals("请您输入手机号码", toastAfterClick(reg, R.id.gettestcode));
		type(reg, R.id.mobile, "1380000004");
		assertEquals("手机号格式有错", toastAfterClick(reg, R.id.gettestcode));
		type(reg, R.id.mobile, phone);
		assertEquals(CODE_SENT, toastAfterClick(reg, R.id.gettestcode));
		// Once the code is sent, the button disables itself for its countdown.
		assertFalse(getCode.isEnabled());
		// idleFor advances the paused main looper's clock, which drives the countdown without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// 60 s count on the button (the stand-in clock may have moved a millisecond on the way)
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("(49|50)秒"));
		// 10 + 51 seconds passes the 60-second mark with room for the drift noted above, so the
		// button is enabled again and its label restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The code sent from the register screen is read under "0"; the forgotten-password test
		// reads its code under "1".
		String code = server.verificationCode(phone, "0");
		assertNotNull(code);
		type(reg, R.id.password, "secret");
		type(reg, R.id.passwords, "secret");
		type(reg, R.id.id_login_user_code, code);
		assertEquals("注册成功！！", toastAfterClick(reg, R.id.btn_register_sur));
		assertTrue(reg.isFinishing());
		// The server holds the same salted hash the test computes, so registration salts the
		// password the same way login does.
		assertEquals(hash("secret"), server.user(phone).password);

		// The register screen has closed, but the login screen opened earlier is still there; it
		// now accepts the new account and finishes, so submit returns null.
		assertEquals("login closes", null, submit(login, phone, "secret"));
		assertTrue(PublicParams.isloging);
	}

	@Test
	public void registerRefusesAWrongCodeAndATakenNumber() throws Exception {
		String phone = "13800000005";
		RegisterInfoActivity reg = openFrom(openLogin(), R.id.tv_register_info, RegisterInfoActivity.class);
		type(reg, R.id.mobile, phone);
		assertEquals(CODE_SENT, toastAfterClick(reg, R.id.gettestcode));
		String code = server.verificationCode(phone, "0");
		type(reg, R.id.password, "secret");
		type(reg, R.id.passwords, "secret");
		// Picks a six-digit code that is sure to differ from the one the server sent, whatever
		// that was.
		type(reg, R.id.id_login_user_code, "123456".equals(code) ? "654321" : "123456");
		assertEquals("验证码错误", toastAfterClick(reg, R.id.btn_register_sur));
		// A wrong code creates no account.
		assertEquals(null, server.user(phone));

		// meanwhile the number is registered elsewhere
		server.registerUser(phone, hash("other1"));
		// With the correct code the only refusal left is the taken number; the screen clears the
		// number field and stays open, and the other account's password is untouched.
		type(reg, R.id.id_login_user_code, code);
		assertEquals("该手机号已注册", toastAfterClick(reg, R.id.btn_register_sur));
		assertEquals("", text(reg, R.id.mobile));
		assertFalse(reg.isFinishing());
		assertEquals(hash("other1"), server.user(phone).password);
	}

	@Test
	public void forgottenPasswordIsResetWithACheckedCode() throws Exception {
		String phone = "13800000006";
		server.registerUser(phone, hash("oldpass"));
		LoginActivity login = openLogin();
		ForgetPassWordActivity forget = openFrom(login, R.id.tv_forget_passs, ForgetPassWordActivity.class);
		type(forget, R.id.mobile, "13800000016");
		// Unlike registration, this screen requires the number to have an account; 13800000016 has
		// none.
		assertEquals("该手机号未注册", toastAfterClick(forget, R.id.gettestcode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the button's 60 s count
		type(forget, R.id.mobile, phone);
		assertEquals(CODE_SENT, toastAfterClick(forget, R.id.gettestcode));
		type(forget, R.id.id_password_testcode, server.verificationCode(phone, "1"));
		assertEquals("验证成功！！", toastAfterClick(forget, R.id.btn_next));
		// A checked code finishes this screen and starts the new-password screen, which follow
		// picks up.
		assertTrue(forget.isFinishing());

		ForgetPassWordAgainActivity again = follow(forget, ForgetPassWordAgainActivity.class);
		assertEquals("请输入你的新密码", newPassword(again, "", "newpass"));
		assertEquals("请输入确认密码", newPassword(again, "newpass", ""));
		// Unlike login, this screen states its length bounds in the message; 5 and 19 characters
		// are both refused.
		assertEquals("你的新密码格式不对，最短6位，最长18位", newPassword(again, "12345", "12345"));
		assertEquals("你的新密码格式不对，最短6位，最长18位", newPassword(again, "1234567890123456789", "1234567890123456789"));
		assertEquals("两次密码输入不一致", newPassword(again, "newpass", "newpas1"));
		// None of the refused attempts reached the stored password.
		assertEquals(hash("oldpass"), server.user(phone).password);
		assertEquals("密码修改成功", newPassword(again, "newpass", "newpass"));
		assertTrue(again.isFinishing());
		assertEquals(hash("newpass"), server.user(phone).password);

		// The login screen opened at the start is still open, and the new password now logs in
		// there.
		assertEquals("login closes", null, submit(login, phone, "newpass"));
		assertTrue(PublicParams.isloging);
	}

	@Test
	public void personalInfoChangesSexAddressAndBirthday() throws Exception {
		String phone = "13800000007";
		server.registerUser(phone, hash("secret"));
		logIn(phone, "secret");
		PersonalInfoActivity info = openFrom(main, R.id.mydatum, PersonalInfoActivity.class);
		// A freshly registered user has no sex set, so the field shows its placeholder.
		assertEquals("请选择", text(info, R.id.my_sex));

		click(info, R.id.sex);
		// Item 1 is the second choice in the sex dialog; the app stores it as "1" both in
		// PublicParams and on the server.
		assertEquals("修改成功", toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)));
		assertEquals("女", text(info, R.id.my_sex));
		assertEquals("1", PublicParams.userdata.sex);
		assertEquals("1", server.user(phone).sex);

		click(info, R.id.attribution);
		Dialog address = ShadowDialog.getLatestDialog();
		// swipe moves by whole rows from each wheel's first entry: 22 rows on the province wheel,
		// then 5 on the city wheel.
		swipe((WheelView) address.findViewById(R.id.wv_address_province), 22); // 北京 → 四川
		swipe((WheelView) address.findViewById(R.id.wv_address_city), 5); // 成都 → 绵阳
		assertEquals("修改成功", toastAfter(() -> address.findViewById(R.id.btn_myinfo_sure).performClick()));
		assertEquals("四川 绵阳", text(info, R.id.my_attribution));
		assertEquals("四川", PublicParams.userdata.province);
		assertEquals("绵阳", PublicParams.userdata.city);
		StubServer.User stored = server.user(phone);
		// Besides the names, the server also stores a province code and a city code.
		assertEquals("四川 绵阳 510000 510700", stored.province + " " + stored.city + " " + stored.province_code + " " + stored.city_code);

		click(info, R.id.date_of_birth);
		Dialog birth = ShadowDialog.getLatestDialog();
		// A negative row count drags the finger down, towards earlier years.
		swipe((WheelView) birth.findViewById(R.id.wv_birth_year), -25); // 2015 → 1990
		swipe((WheelView) birth.findViewById(R.id.wv_birth_month), 2); // 3 → 5
		assertEquals("修改成功", toastAfter(() -> birth.findViewById(R.id.btn_myinfo_sure).performClick()));
		// The screen and PublicParams keep a zero-padded month, while the server receives it
		// unpadded, so the two are checked against different strings.
		assertEquals("1990-05-29", text(info, R.id.my_date_of_birth));
		assertEquals("1990-05-29", PublicParams.userdata.birthday);
		assertEquals("1990-5-29", server.user(phone).birthday);
	}

	@Test
	public void logOutFromPersonalInfo() throws Exception {
		String phone = "13800000008";
		server.registerUser(phone, hash("secret"));
		logIn(phone, "secret");
		PersonalInfoActivity info = openFrom(main, R.id.mydatum, PersonalInfoActivity.class);
		// The personal-info screen now covers main, so main is paused until mainComesBack resumes
		// it, as on a device.
		mainGoesBehind();

		click(info, R.id.button1);
		// Keeps the request the personal-info screen made, so the dialog's result can be handed
		// back to it by hand below.
		Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
		BreakOSDialog ask = follow(info, BreakOSDialog.class);
		assertEquals("是否退出登录", text(ask, R.id.Tv_title_exit));
		click(ask, R.id.Btn_okdialog_dialogask);
		assertTrue(ask.isFinishing());
		// The confirm button clears the login state itself and closes with result 333, before the
		// personal-info screen hears of it.
		assertEquals(333, shadowOf(ask).getResultCode());
		assertFalse(PublicParams.isloging);
		// Once logged out, getuserdata returns a user whose name is "-1" rather than null.
		assertEquals("-1", PublicParams.getuserdata().user_name);

		// Passing the original request together with the dialog's result intent makes personal
		// info react to 333 by finishing.
		shadowOf(info).receiveResult(asked, 333, shadowOf(ask).getResultIntent());
		assertTrue(info.isFinishing());
		mainComesBack();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_button_login).getVisibility());
		// Back on main, the login button reappears and the masked number is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_phoneNum).getVisibility());
	}

	// ---- helpers ----

	private static String hash(String password) {
		// Appends the fixed salt the app uses before hashing, so the result equals what the app
		// sends and the server stores.
		return MD5Util.MD5Encode(password + "!$asd", null);
	}

	/** Starts the app, opens the me tab and its login button's screen. */
	private LoginActivity openLogin() throws Exception {
		// Every call starts a fresh app and replaces main.
		main = startApp();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab 3 holds the login button; the tab's content exists only after the click and an idle.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		idle();
		return openFrom(main, R.id.fragment_button_login, LoginActivity.class);
	}

	/** Logs in on the login screen; the main screen then comes back to the front. */
	private void logIn(String phone, String password) throws Exception {
		LoginActivity login = openLogin();
		// Pausing main while login covers it lets mainComesBack run its resume step, after which
		// the me tab shows the stored user.
		mainGoesBehind();
		assertEquals("login closes", null, submit(login, phone, password));
		mainComesBack();
	}

	/** The main screen is paused while another screen covers it, and resumed when that one closes. */
	private void mainGoesBehind() {
		// Building one activity on top of another does not pause the lower one here, so the test
		// calls that lifecycle step itself.
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(main);
	}

	private void mainComesBack() {
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
		// Runs whatever the resume step posted to the looper.
		idle();
	}

	/** Types the number and password and presses 登录; returns the toast, or null if the screen closed. */
	private static String submit(LoginActivity login, String phone, String password) {
		type(login, R.id.id_login_user_et, phone);
		type(login, R.id.id_et_login_pass, password);
		// Counting toasts first means an older toast with the same text cannot be mistaken for
		// this answer.
		int shown = ShadowToast.shownToastCount();
		click(login, R.id.btn_login);
		// Either outcome ends the wait: success finishes the screen, and a refusal shows a new
		// toast. waitFor fails after 15 seconds of real time.
		waitFor("the login's answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
		// Finishing is checked first, so a toast shown on success is never returned.
		return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	private static String newPassword(ForgetPassWordAgainActivity again, String first, String second) {
		type(again, R.id.id_login_user_passwrod1, first);
		type(again, R.id.id_login_user_passwrod2, second);
		return toastAfterClick(again, R.id.ok_button);
	}

	/**
	 * The click must start an activity of the given type, which follow builds and returns.
	 */
	private static <T extends Activity> T openFrom(Activity from, int id, Class<T> type) {
		click(from, id);
		return follow(from, type);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfterClick(Activity a, int id) {
		return toastAfter(() -> click(a, id));
	}

	/** Runs the action and waits for the toast it leads to (the server's answer comes on another thread). */
	private static String toastAfter(Runnable action) {
		// Same counting as in submit: only a toast newer than the action counts.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
		// Returns the latest toast, so if the action leads to several toasts, the last one is
		// returned.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags a wheel by whole rows with the finger (positive: finger up, later items). */
	private static void swipe(WheelView wheel, int rows) {
		// The finger starts at y 400 and moves rows item heights up. With 40-pixel items, 5 rows
		// end at 400 − 200 = 200, and −2 rows end at 480.
		float x = 20, from = 400, to = from - rows * wheel.getItemHeight();
		long t = SystemClock.uptimeMillis();
		// Down at the start, a move to the midpoint, a move to the end, then up at that same end
		// point.
		float[] ys = { from, (from + to) / 2, to, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events are 50 ms apart, counted from the current uptime.
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0);
			wheel.dispatchTouchEvent(e);
			e.recycle();
		}
		// Runs any scroll callbacks the wheel posted before the test reads its value.
		idle();
	}
}
