/*
 * Exercises the main screen's map tab and the launcher's database copy, against the StubServer and
 * the app's SQLite database. Tests tap stations by turning database coordinates into screen points
 * through the ZoomImageView's scale and translation. They read popup labels by reflection and the
 * overlay's button bounds from its fields, then check spinners, toasts and started activities.
 * City tests change what the shared server publishes and restore it in finally. settle waits until
 * no dialog has shown for five looper rounds in a row, so the app's start requests are answered
 * before a test acts.
 */
package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixreza.tuxingsun.activity.BuyActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.activity.SelectLinkActivity;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.db.IssDBFactory;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.Utils;
import com.ixreza.tuxingsun.view.map.DrawOverlay;
import com.ixreza.tuxingsun.view.map.TileMapView;
import com.ixreza.tuxingsun.view.map.ZoomImageView;

/** The map tab (picking start/end on the map, zoom, city switch, route query) and the local database copy. */
public class MapTabTest extends AppTestBase {

	@Test
	public void tapsOnStationsPickStartAndEndAndOpenPurchase() throws Exception {
		MainNewActivity main = startApp();
		// The main screen's start requests must be answered before the map can be tapped.
		settle();
		TileMapView map = (TileMapView) main.findViewById(R.id.activity_message_title_mapview);
		TextView start = (TextView) main.findViewById(R.id.title_start);
		TextView end = (TextView) main.findViewById(R.id.title_end);

		// 南湖 (line 2) may not be a start: its popup shows it, its start button only gives the notice.
		tapStation(map, 1410, 1400);
		// The popup's line number and name come from TileMapView's private text views, read
		// through popupText.
		assertEquals("2", popupText(map, "mTxtLineNum"));
		assertEquals("南湖", popupText(map, "mTxtLineName"));
		tapStartButton(map);
		assertEquals("南湖站暂未提供兑票设备，请您选择其他站点作为出发站，为您带来不便敬请谅解！", ShadowToast.getTextOfLatestToast());
		// The refused start leaves the start label at its placeholder.
		assertEquals("起点", start.getText().toString());

		tapStation(map, 410, 1000);
		assertEquals("1", popupText(map, "mTxtLineNum"));
		assertEquals("西门", popupText(map, "mTxtLineName"));
		tapStartButton(map);
		assertEquals("西门", start.getText().toString());
		// Choosing a start closes the popup, so no overlay is left.
		assertNull(overlay(map));

		tapStation(map, 1410, 1800);
		assertEquals("南站", popupText(map, "mTxtLineName"));
		tapEndButton(map);
		assertEquals("南站", end.getText().toString());
		// Choosing the end opens nothing straight away; purchase starts only after the delay idled
		// below.
		assertNull(shadowOf(main).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		IntentForResult buy = purchaseOpened(main, "西门", "南站");
		assertEquals(300, buy.requestCode);
		// Opening purchase resets both labels to their placeholders.
		assertEquals("起点", start.getText().toString());
		assertEquals("终点", end.getText().toString());
	}

	@Test
	public void zoomButtonsStepBetweenLeastAndGreatestScale() throws Exception {
		MainNewActivity main = startApp();
		settle();
		ZoomImageView z = ((TileMapView) main.findViewById(R.id.activity_message_title_mapview)).zoomImageView;
		View in = main.findViewById(R.id.acivity_button_zoombig);
		View out = main.findViewById(R.id.acivity_button_zoomsmall);
		// The starting scale is the least one, so zoom-out begins disabled.
		float least = z.getTotalRatio();
		assertTrue(in.isEnabled());
		assertFalse(out.isEnabled());

		in.performClick();
		idle();
		float middle = z.getTotalRatio();
		assertTrue(middle > least);
		assertTrue(in.isEnabled());
		assertTrue(out.isEnabled());

		in.performClick();
		idle();
		// Two steps reach the greatest scale and disable zoom-in; zooming out then retraces the
		// same ratios to within 0.0001.
		assertTrue(z.getTotalRatio() > middle);
		assertFalse(in.isEnabled());
		assertTrue(out.isEnabled());

		out.performClick();
		idle();
		assertEquals(middle, z.getTotalRatio(), 0.0001f);
		assertTrue(in.isEnabled());
		out.performClick();
		idle();
		assertEquals(least, z.getTotalRatio(), 0.0001f);
		assertTrue(in.isEnabled());
		assertFalse(out.isEnabled());
	}

	@Test
	public void choosingCityFetchesNewerStationsAndMapFromServer() throws Exception {
		MainNewActivity main = startApp();
		settle();
		TileMapView map = (TileMapView) main.findViewById(R.id.activity_message_title_mapview);
		TextView label = (TextView) main.findViewById(R.id.text_city);
		// Copies the seed SQL so the finally block can republish it unchanged.
		List<String> seedSql = new ArrayList<String>(server.city("1").station_sql);
		List<String> newSql = new ArrayList<String>();
		for (String sql : seedSql) {
			// Renaming one station shows whether the new SQL actually ran on the device database.
			newSql.add(sql.replace("'东门'", "'东门站'"));
		}
		// Raises city 1's published versions to 2, with the renamed SQL and no other change.
		server.publishCity("1", "2", "2", "2", newSql, null);
		try {
			ListView cities = openCityList(label);
			// Item 0 is 苏州, city 1; choosing it makes the app fetch the newer data.
			cities.performItemClick(null, 0, 0);
			idle();
			File newMap = new File(Constans.SDPATH + "suzhousubway/map/suzhou/2.png");
			// The new map is saved under the city's alias folder and named after its version.
			waitFor("the new map file", newMap::isFile);
			waitFor("the station SQL", () -> "东门站".equals(query("select stationname from station1 where stationid=4")));
			waitFor("the map to reload", () -> map.getMap() != null
					&& newMap.getPath().equals(shadowOf(map.getMap()).getCreatedFromPath()));
			settle();
			assertEquals("苏州", label.getText().toString());
			assertEquals("A1", SharedPreferencesHelper.GetAreaID(main));
			assertTrue(ShadowToast.showedToast("苏州地铁购票已开通"));
			assertEquals("2", query("select stationversion from citylist where cityno='1'"));
			assertEquals("2", query("select priceversion from citylist where cityno='1'"));
			assertEquals("2", query("select mapversion from citylist where cityno='1'"));
		} finally {
			// Restores version 1 and the seed SQL for later tests in this class, which share the
			// server.
			server.publishCity("1", "1", "1", "1", seedSql, null);
		}
	}

	@Test
	public void choosingDisabledCityShowsNoticeAndKeepsFirstCity() throws Exception {
		MainNewActivity main = startApp();
		settle();
		TextView label = (TextView) main.findViewById(R.id.text_city);
		ListView cities = openCityList(label);
		// Item 1 is 示例城, which the server has not enabled.
		cities.performItemClick(null, 1, 1);
		idle();
		assertEquals("暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertEquals("苏州", label.getText().toString());
		assertEquals("1", SharedPreferencesHelper.GetCityNo(main));
		// Lets requests still running finish, so they do not carry into the next test.
		settle();
	}

	@Test
	public void storedCityNoLongerEnabledFallsBackToFirstCityOnStart() throws Exception {
		// The launcher runs only for its setup; the main screen is then built directly, so it
		// reads the city written below.
		launch();
		// the city last used was 示例城, which is not enabled (any more)
		SharedPreferencesHelper.ChangeCityno(RuntimeEnvironment.getApplication(), "2", "demo", "示例城", "1");
		// On start, main checks the stored city against the enabled ones and falls back to the
		// first.
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		settle();
		assertTrue(ShadowToast.showedToast("暂未开通，敬请期待！"));
		assertEquals("苏州", text(main, R.id.text_city));
		assertEquals("1", SharedPreferencesHelper.GetCityNo(main));
		assertEquals("suzhou", SharedPreferencesHelper.GetCityalias(main));
	}

	@Test
	public void cityLabelWithOneCityOnlyShowsNotice() throws Exception {
		launch();
		// Leaves 苏州 as the only row in citylist, so the label has nowhere to switch to.
		IssDBFactory.getInstance().open().execSQL("DELETE FROM citylist WHERE cityno='2'");
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		settle();
		main.findViewById(R.id.text_city).performClick();
		assertEquals("亲~，暂无可切换城市", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeQueryListsLinesAndStationsAndOpensPurchase() throws Exception {
		MainNewActivity main = startApp();
		settle();
		main.findViewById(R.id.layout_title).performClick();
		SelectLinkActivity query = follow(main, SelectLinkActivity.class);
		Spinner startLine = (Spinner) query.findViewById(R.id.spinner1);
		Spinner startStation = (Spinner) query.findViewById(R.id.spinner2);
		Spinner endLine = (Spinner) query.findViewById(R.id.spinner3);
		Spinner endStation = (Spinner) query.findViewById(R.id.spinner4);
		assertEquals("[1号线, 2号线]", items(startLine));
		assertEquals("[西门, 中山路, 人民广场, 东门]", items(startStation));
		assertEquals("[西门, 中山路, 人民广场, 东门]", items(endStation));

		query.findViewById(R.id.bt_up).performClick();
		// Both station spinners start on 西门, so the first query is refused and nothing opens.
		assertEquals("不能选择相同站点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());

		endLine.setSelection(1);
		idle();
		// Changing the end line refills only the end station spinner.
		assertEquals("[北站, 文化宫, 人民广场, 南湖, 南站]", items(endStation));
		startStation.setSelection(1);
		endStation.setSelection(3);
		idle();
		query.findViewById(R.id.bt_up).performClick();
		IntentForResult buy = purchaseOpened(query, "中山路", "南湖");
		// posx carries the station's x from the database, 455 for 中山路.
		assertEquals("the station's place on the map", 455, ((StationInfo) buy.intent.getSerializableExtra("startstation")).posx);
	}

	@Test
	public void routeQueryRefusesALineWithoutStartStationsOnlyWhileItIsChosen() throws Exception {
		MainNewActivity main = startApp();
		settle();
		IssDBFactory.getInstance().open().execSQL("UPDATE station1 SET isstartstation='N' WHERE lineid=2");
		main.findViewById(R.id.layout_title).performClick();
		SelectLinkActivity query = follow(main, SelectLinkActivity.class);
		Spinner startLine = (Spinner) query.findViewById(R.id.spinner1);
		startLine.setSelection(1);
		idle();
		assertEquals("[]", items((Spinner) query.findViewById(R.id.spinner2)));
		query.findViewById(R.id.bt_up).performClick();
		assertEquals("选择站点不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());

		startLine.setSelection(0);
		((Spinner) query.findViewById(R.id.spinner3)).setSelection(1);
		idle();
		query.findViewById(R.id.bt_up).performClick();
		purchaseOpened(query, "西门", "北站");
	}

	@Test
	public void launcherCopiesBundledDatabaseOnlyWhenFlagChanges() throws Exception {
		// The flag file holds the config flag of the database last copied; a launch copies again
		// only when it differs from getDBConfigFlag.
		File flag = new File(Utils.getDBfullName() + "db_config");
		launch();
		assertTrue(new File(Utils.getDBfullName() + "tuxingsun_p_1.db").isFile());
		assertEquals(Utils.getDBConfigFlag(RuntimeEnvironment.getApplication()),
				new String(Files.readAllBytes(flag.toPath()), StandardCharsets.US_ASCII));
		// The marker table shows whether a later launch replaced the database file.
		IssDBFactory.getInstance().open().execSQL("CREATE TABLE marker (x TEXT)");

		launch();
		// With the flag unchanged, the second launch keeps the database and the marker.
		assertEquals("marker", query("select name from sqlite_master where name='marker'"));

		// A saved search row (whattype 1) that must survive the recopy.
		IssDBFactory.getInstance().open().execSQL("INSERT INTO searchstation (stationid, stationname, whattype) VALUES (2, '中山路', 1)");
		try (FileOutputStream out = new FileOutputStream(flag)) {
			// Writing any other flag makes the next launch copy the bundled database again.
			out.write("older".getBytes(StandardCharsets.US_ASCII));
		}
		launch();
		// The marker is gone and the bundled city list is back, yet the saved station was carried
		// over.
		assertNull(query("select name from sqlite_master where name='marker'"));
		assertEquals("苏州", query("select cityname from citylist where cityno='1'"));
		assertEquals("the saved station moves to the new copy", "中山路", query("select stationname from searchstation where whattype=1"));
	}

	// ---- helpers ----

	/** Waits until the app's requests are answered: no request's progress dialog shows for a few rounds of the looper. */
	private void settle() {
		// An array, so the lambda can keep its counter across waitFor's rounds.
		int[] same = { 0 };
		waitFor("the app's requests to be answered", () -> {
			boolean quiet = true;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				quiet &= !d.isShowing();
			}
			// Any showing dialog resets the count to zero; five quiet rounds in a row end the
			// wait, which covers a request that starts just after another ends.
			same[0] = quiet ? same[0] + 1 : 0;
			return same[0] >= 5;
		});
	}

	/** Asserts that the activity started the purchase screen with these start and end stations. */
	private static IntentForResult purchaseOpened(Activity from, String startName, String endName) {
		// Removes the started intent, so each purchase can be checked only once.
		IntentForResult buy = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(startName, ((StationInfo) buy.intent.getSerializableExtra("startstation")).stationname);
		assertEquals(endName, ((StationInfo) buy.intent.getSerializableExtra("endstation")).stationname);
		return buy;
	}

	/** First column of the first row in the app's database, or null. */
	private String query(String sql) {
		Cursor c = IssDBFactory.getInstance().open().rawQuery(sql, null);
		try {
			// Returns null when the query has no rows; the cursor is closed either way.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Taps the city label and returns the city list of the dialog it opens. */
	private ListView openCityList(TextView label) {
		label.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.listView_city);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView builds each row afresh, since the dialog's list may not have laid out its
			// children yet.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cityname)).getText().toString());
		}
		// Every test that opens the list expects exactly these two cities, in this order.
		assertEquals("[苏州, 示例城]", names.toString());
		return list;
	}

	private String items(Spinner spinner) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// String.valueOf turns a null item into "null" instead of failing.
			names.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return names.toString();
	}

	/** Taps the map at a station given in database coordinates (the map bitmap holds them × 0.5). */
	private void tapStation(TileMapView map, int dbx, int dby) {
		ZoomImageView z = map.zoomImageView;
		// dbx / 2 is integer division, so an odd coordinate drops half a pixel. 1410 becomes 705,
		// then scale and translation give the screen point.
		tap(z, dbx / 2 * z.getTotalRatio() + z.getTotalTranslateX(), dby / 2 * z.getTotalRatio() + z.getTotalTranslateY());
	}

	private void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, count as a tap.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle();
	}

	/** Taps the open popup's left half (设为起点), as drawn. */
	private void tapStartButton(TileMapView map) {
		DrawOverlay o = overlay(map);
		// The overlay's button bounds are in the zoom view's own coordinates, so their centre is
		// tapped as is.
		tap(map.zoomImageView, (o.startleft + o.startright) / 2, (o.starttop + o.startbottom) / 2);
	}

	private void tapEndButton(TileMapView map) {
		DrawOverlay o = overlay(map);
		tap(map.zoomImageView, (o.endleft + o.endright) / 2, (o.endtop + o.endbottom) / 2);
	}

	private DrawOverlay overlay(TileMapView map) {
		// Child 1 of the map holds the popup overlay while one is open, and is empty otherwise.
		ViewGroup layer = (ViewGroup) map.getChildAt(1);
		return layer.getChildCount() == 0 ? null : (DrawOverlay) layer.getChildAt(0);
	}

	private String popupText(TileMapView map, String field) throws Exception {
		// The popup's text views are private fields of TileMapView.
		java.lang.reflect.Field f = TileMapView.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((TextView) f.get(map)).getText().toString();
	}
}
