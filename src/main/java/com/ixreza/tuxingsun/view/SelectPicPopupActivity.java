/*
 * Shows a share panel: a grid of icon-and-label entries built from two parallel arrays. Choosing
 * an entry hands a fixed plain-text message to the system share chooser and closes the activity.
 * The cancel button, or a touch outside the panel, closes it without sharing.
 */
package com.ixreza.tuxingsun.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;

/**
 * 分享弹出框：选择分享方式后交给系统分享.
 */
public class SelectPicPopupActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Parallel to shareNames index by index; the loop in onCreate runs over shareNames, so this
	 * array needs at least as many entries.
	 */
	private int[] shareImages = { R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_qzone_on,
			R.drawable.umeng_socialize_share_to_button };
	private String[] shareNames = { "微信好友", "朋友圈", "QQ空间", "更多" };

	private View layout;
	private Button but;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindowlayout);
		layout = findViewById(R.id.pop_layout);
		but = (Button) findViewById(R.id.but);
		gridView = (GridView) findViewById(R.id.sharegridview);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", shareImages[i]);
			map.put("name", shareNames[i]);
			list.add(map);
		}
		// The keys "image" and "name" fill the item layout's shareimage and sharename views,
		// matched by position in the two arrays.
		gridView.setAdapter(new SimpleAdapter(this, list, R.layout.popupwindowlayout_item,
				new String[] { "image", "name" }, new int[] { R.id.shareimage, R.id.sharename }));
		gridView.setOnItemClickListener(this);
		but.setOnClickListener(this);
		// 面板本身吃掉点击，面板以外的点击由onTouchEvent关闭
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click on the panel itself reaches here and does nothing, which keeps the activity
		// open.
		if (v == but) {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity only receives touches that no view consumed. The panel consumes its own
		// through its click listener, so these come from outside it.
		finish();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.d("wh", "分享到" + shareNames[position]);
		// Every entry sends the same text through the system chooser. The entry only sets the
		// chooser's title; it does not pick the target app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我在地铁购票，订单已生成，扫码即可进站乘车。");
		startActivity(Intent.createChooser(intent, shareNames[position]));
		finish();
	}
}
