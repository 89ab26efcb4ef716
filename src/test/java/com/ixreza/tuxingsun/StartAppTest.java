package com.ixreza.tuxingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.view.map.TileMapView;

/** The start harness (README): launcher → main screen on the map tab, printed and drawn to target/main-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

	@Test
	public void launcherOpensMainScreenOnMapTabWithBundledCity() throws Exception {
		MainNewActivity main = startApp();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		TextView city = (TextView) main.findViewById(R.id.text_city);
		TextView start = (TextView) main.findViewById(R.id.title_start);
		TextView end = (TextView) main.findViewById(R.id.title_end);
		TileMapView map = (TileMapView) main.findViewById(R.id.activity_message_title_mapview);

		int[] labels = { R.string.str_station, R.string.str_tickets, R.string.str_orders, R.string.str_mine };
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			shown.append(' ').append(main.getString(labels[i]));
		}
		shown.append(" | current tab: ").append(tabs.getCurrentTabTag());
		shown.append(" | city: ").append(city.getText());
		shown.append(" | title: ").append(start.getText()).append(" → ").append(end.getText());
		System.out.println(shown);

		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("chooses_tation", tabs.getCurrentTabTag());
		assertEquals("苏州", city.getText().toString());
		assertEquals("起点", start.getText().toString());
		assertEquals("终点", end.getText().toString());
		assertNotNull(map.zoomImageView);
		assertTrue(new File(com.ixreza.tuxingsun.interfaces.Constans.SDPATH + "suzhousubway/map/suzhou/1.png").isFile());

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen drawn to " + png.getAbsolutePath());
	}
}
