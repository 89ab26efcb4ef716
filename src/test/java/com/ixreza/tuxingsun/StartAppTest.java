/*
 * Runs a first start of the app from the launcher and checks that the stored KEY preference goes
 * from empty to set before the main screen opens. It then reads the tab host, the city and title
 * texts and the map view of MainNewActivity, prints them, and compares them with the values a
 * first start should show. The decor view is rendered into a bitmap and saved as a PNG so the
 * screen can be inspected after the run. The later steps use the same activity and the files the
 * first start wrote, so they must run in this order: the area id, then the tickets tab, then the
 * second start.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.view.map.TileMapView;

/**
 * The start harness (README): a first start, launcher → key exchange → main screen on the map tab, printed and drawn
 * to target/main-screen.png; then the fixed-price tickets tab, and a second start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

	@Test
	public void launcherOpensMainScreenOnMapTabWithBundledCity() throws Exception {
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		// Checked before launch, so a non-empty key found after the main screen opens can only
		// have come from this start.
		assertTrue("a first start holds no key", TextUtils.isEmpty(prefs.getString("KEY")));
		Activity splash = launch();
		waitForMainScreen(splash);
		assertFalse("the key is stored before the main screen opens", TextUtils.isEmpty(prefs.getString("KEY")));
		MainNewActivity main = follow(splash, MainNewActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		TextView city = (TextView) main.findViewById(R.id.text_city);
		TextView start = (TextView) main.findViewById(R.id.title_start);
		TextView end = (TextView) main.findViewById(R.id.title_end);
		TileMapView map = (TileMapView) main.findViewById(R.id.activity_message_title_mapview);

		// The labels are indexed by tab position, so a fifth tab would throw
		// ArrayIndexOutOfBoundsException in the loop below before the count assertion could report
		// it.
		int[] labels = { R.string.str_station, R.string.str_tickets, R.string.str_orders, R.string.str_mine };
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			shown.append(' ').append(main.getString(labels[i]));
		}
		shown.append(" | current tab: ").append(tabs.getCurrentTabTag());
		shown.append(" | city: ").append(city.getText());
		shown.append(" | title: ").append(start.getText()).append(" → ").append(end.getText());
		// Printing comes before the assertions, so the output shows what the screen held even when
		// one of them fails.
		System.out.println(shown);

		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("chooses_tation", tabs.getCurrentTabTag());
		assertEquals("苏州", city.getText().toString());
		assertEquals("起点", start.getText().toString());
		assertEquals("终点", end.getText().toString());
		assertNotNull(map.zoomImageView);
		// The map image must already be on disk under Constans.SDPATH when the main screen is up.
		assertTrue(new File(com.ixreza.tuxingsun.interfaces.Constans.SDPATH + "suzhousubway/map/suzhou/1.png").isFile());

		View root = main.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, and FileOutputStream throws
		// FileNotFoundException if the target folder does not exist.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen drawn to " + png.getAbsolutePath());

		// the first start's requests hold the key: the fixed-price tickets come without a restart
		waitFor("the city's area id", () -> "A1".equals(SharedPreferencesHelper.GetAreaID(main)));
		// Index 1 is the second tab, the position of str_tickets in the labels array.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		GridView grid = (GridView) main.findViewById(R.id.fixed_grid);
		// The adapter is tested for null first, because getAdapter may return null until one is
		// set; exactly four fixed-price items are expected.
		waitFor("the fixed prices", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

		// a second start finds the map in place and makes no folder named as the map image
		startApp();
		assertFalse("a folder named as the map image", new File(com.ixreza.tuxingsun.interfaces.Constans.SDPATH + "suzhousubway/map/1.png").exists());
	}
}
