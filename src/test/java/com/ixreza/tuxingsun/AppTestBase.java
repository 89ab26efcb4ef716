/*
 * Shared setup for the app tests. It starts one StubServer per test class, and before each test it
 * sets up a fresh external-storage tree and the content provider. Helpers launch the manifest's
 * launcher, follow started activities, and click or read views. Every helper runs Robolectric's
 * paused main looper by hand. waitFor adds real sleeps, because HTTP answers come from background
 * threads and reach the UI only when the looper runs. Each screen is built with follow after the
 * previous one asked to start it.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.db.SuZhouMetroProvider;
import com.ixreza.tuxingsun.interfaces.Constans;

import stubserver.StubServer;

/** Does the host's part for every test: the server stand-in, mounted storage, the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public abstract class AppTestBase {
	/** Robolectric's own TabHost shadow fakes tabs (no TabWidget, no first-tab callback); run the real one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow here as well, so the real TabSpec code builds tab indicators and contents.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Static, so one server serves every test in a class; tests keep apart by using different
	// phone numbers.
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start();
	}

	@Before
	public void setUpHost() {
		// Reports storage as mounted before each test, then removes the app's folder there, so
		// copied databases and downloaded maps from an earlier test are gone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		deleteTree(new File(Constans.SDPATH, "suzhousubway"));
		// Creates SuZhouMetroProvider and registers it under the authority "com.subway".
		Robolectric.setupContentProvider(SuZhouMetroProvider.class, "com.subway");
	}

	/** Starts the manifest's launcher activity and follows it to the main screen. */
	protected MainNewActivity startApp() throws Exception {
		Activity splash = launch();
		// The launcher opens the main screen only after its own work finishes, so the test waits
		// for it rather than idling once.
		waitForMainScreen(splash);
		return follow(splash, MainNewActivity.class);
	}

	/** Runs the looper until the launcher has started the main screen (after the key exchange). */
	protected static void waitForMainScreen(Activity splash) {
		waitFor("the launcher to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
	}

	/** Starts the manifest's launcher activity. */
	protected static Activity launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Follows the next activity the given one started. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start", next != null
				&& next.getComponent().getClassName().equals(type.getName()));
		T a = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return a;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 seconds of real time, independent of the looper's paused clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// Sleeps briefly so background threads can answer between looper runs.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so clicking an inert
		// view fails the test here.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void deleteTree(File f) {
		// listFiles returns null for a plain or missing file, which ends the recursion there.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		// Runs after the children are gone, since File.delete does not remove a non-empty
		// directory.
		f.delete();
	}
}
