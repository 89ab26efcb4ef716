/*
 * Lets the user choose a start and an end station, each through a line spinner and a linked
 * station spinner, and passes the chosen StationInfo pair to BuyActivity. Lines come from
 * dbhelper.GetLine for the stored city number. Picking a line loads that line's station names into
 * the paired station spinner, and picking a station looks up its StationInfo in stationMaps.
 * choosestation is the shared flag that blocks the buy button while either side has no stations. A
 * RESULT_OK from BuyActivity is passed on to this screen's caller and closes the screen.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.bean.LineInfo;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectLinkActivity extends Activity implements Constans {

	private Activity activity;
	private static final long serialVersionUID = 1L;

	private Button mBtnBuy;
	private Spinner start_line;
	private Spinner start_station;
	private Spinner end_line;
	private Spinner end_station;
	private ImageView mImgLeft;
	private TextView mTxtTitle;

	private ArrayAdapter<String> adapterstart;
	private ArrayAdapter<String> adapterend;
	private ArrayAdapter<String> adapter;
	private List<LineInfo> list;
	private List<String> liststation = new ArrayList<String>();
	/**
	 * stationMaps maps a station name to its StationInfo; the station spinners hold names only, so
	 * this map turns a selection into the object sent to BuyActivity.
	 */
	private Map<String, StationInfo> stationMaps;
	private StationInfo stationStart;
	private StationInfo stationEnd;
	String cityno;
	/**
	 * choosestation is true while no valid pair can be formed: the city has no lines, or the
	 * station list on either side is empty.
	 */
	Boolean choosestation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecte_link);
		activity = this;
		stationMaps = SubwayApplication.getApplicationInstance()
				.getStationInfos(this);

		inint();
	}

	private void inint() {

		mTxtTitle = (TextView) findViewById(R.id.title_bar_title);
		mImgLeft = (ImageView) findViewById(R.id.title_bar_left_iv);
		mImgLeft.setClickable(true);
		start_line = (Spinner) findViewById(R.id.spinner1);
		start_station = (Spinner) findViewById(R.id.spinner2);
		end_line = (Spinner) findViewById(R.id.spinner3);
		end_station = (Spinner) findViewById(R.id.spinner4);
		mBtnBuy = (Button) findViewById(R.id.bt_up);

		mTxtTitle.setText("线路查询");
		mImgLeft.setImageResource(R.drawable.iamge_left);

		cityno = SharedPreferencesHelper.GetCityNo(this);
		// Lines are read for the city number saved in shared preferences.
		list = ((SubwayApplication) activity.getApplicationContext()).dbhelper
				.GetLine(cityno);

		// With no lines, no spinner callback resets the flag, so the buy button only shows the
		// empty-selection toast.
		if (list.size() == 0) {
			choosestation = true;
		}

		// limitStation removes entries from the same list object, so the end-line spinner built on
		// the next line also shows the filtered lines.
		spnnerStart(start_line, limitStation(list));
		spnnerEnd(end_line, list);

		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		mBtnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (choosestation) {
					Utils.showToast(activity, "选择站点不能为空");
				} else if (stationStart.stationname.equals(stationEnd.stationname)) {
					Utils.showToast(activity, "不能选择相同站点");
				} else {
					Intent intent = new Intent();
					intent.putExtra("startstation", stationStart);
					intent.putExtra("endstation", stationEnd);
					intent.setClass(activity, BuyActivity.class);
					// Request code 300 is sent, but onActivityResult checks only for RESULT_OK.
					startActivityForResult(intent, 300);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void spnnerStart(Spinner start_line, final List<LineInfo> list) {
		List<String> lt = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			String lname = list.get(i).linename;
			lt.add(lname);
		}

		adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				lt);
		start_line.setAdapter(adapter);
		start_line.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position plus one is used as the line id, so the second entry
				// queries line id "2"; the spinner order must match the database line ids.
				liststation = ((SubwayApplication) activity
						.getApplicationContext()).dbhelper.GetStartStation(
						cityno, String.valueOf(position + 1));

				// The flag is recomputed on each line change using the other side's current
				// station count, so it clears only when both station spinners have entries.
				choosestation = liststation.size() == 0 || end_station.getCount() == 0;

				adapterstart = new ArrayAdapter<String>(activity,
						R.layout.simple_spinner_item, liststation);
				// A new adapter replaces the old one, and the listener is attached again so that a
				// station selection updates stationStart.
				start_station.setAdapter(adapterstart);
				start_station.setOnItemSelectedListener(startStationListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		start_line.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the spinner's normal handling.
				return false;
			}

		});
		start_line.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
	}

	private void spnnerEnd(Spinner end_line, final List<LineInfo> list) {
		List<String> lt = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			String lname = list.get(i).linename;
			System.out.println("lname=" + lname);
			lt.add(lname);
		}

		adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				lt);
		end_line.setAdapter(adapter);
		end_line.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				liststation = ((SubwayApplication) activity
						.getApplicationContext()).dbhelper.GetEndStation(
						cityno, String.valueOf(position + 1));

				// This mirrors the start side: here the other side checked is start_station.
				choosestation = liststation.size() == 0 || start_station.getCount() == 0;

				adapterend = new ArrayAdapter<String>(activity,
						R.layout.simple_spinner_item, liststation);
				end_station.setAdapter(adapterend);
				end_station.setOnItemSelectedListener(endStationListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		end_line.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		end_line.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	// Drops lines that have no start stations for the current city
	private List<LineInfo> limitStation(List<LineInfo> list) {

		try {
			List<String> sst = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				// Each line is tested by its own lineid, and a line whose station list is null is
				// removed.
				String lineid = list.get(i).lineid;
				sst = ((SubwayApplication) activity.getApplicationContext()).dbhelper
						.GetStartStation(cityno, lineid);

				if (sst == null) {
					list.remove(i);
					// Stepping i back after a remove checks again the slot the next line moved
					// into; removing index 1 of three lines moves the third to index 1, which the
					// next pass then checks.
					i--;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while testing the lines makes the method return null.
			list = null;
		}

		return list;
	}

	private AdapterView.OnItemSelectedListener startStationListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			String stationname = adapterstart.getItem(position);

			LogUtil.d("wh", "stationname="+stationname);
			// A name that is not in stationMaps leaves stationStart null.
			stationStart = stationMaps.get(stationname);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private AdapterView.OnItemSelectedListener endStationListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String stationname = adapterend.getItem(position);

			// As on the start side, a name that is not in stationMaps leaves stationEnd null.
			stationEnd = stationMaps.get(stationname);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("wh", "BuyActivity resultCode" + resultCode);
		LogUtil.d("wh", "BuyActivity requestCode" + requestCode);
		// On success this screen also reports RESULT_OK to whatever started it and then closes, so
		// its caller sees the purchase result as well.
		if (resultCode == RESULT_OK) {
			activity.setResult(RESULT_OK);
			finish();
		}
	}

}
