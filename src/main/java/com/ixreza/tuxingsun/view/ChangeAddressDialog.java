/*
 * Builds a bottom-anchored picker dialog from a JSON asset that lists provinces and their cities,
 * shown on two linked wheels. The constructor reads the asset into four parallel arrays, indexed
 * [province] and [province][city]. It fills the province wheel, and fills the city wheel with
 * province 0's cities. A change listener on the province wheel swaps in the new province's cities
 * and resets the city wheel to its first entry. setAddress can preselect both wheels, and Sure
 * turns the two indexes back into names and codes for the listener before the dialog closes.
 */
package com.ixreza.tuxingsun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.view.views.ArrayWheelAdapter;
import com.ixreza.tuxingsun.view.views.OnWheelChangedListener;
import com.ixreza.tuxingsun.view.views.WheelView;

/**
 * 所在地选择对话框: a province wheel and a city wheel that follows it. Sure hands the names and
 * their codes to the listener.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {
	// 省份及其城市 (name and administrative code), from assets/china_divisions.json:
	// [{"name":"江苏","code":"320000","cities":[["南京","320100"],...]},...]
	private String[] provinceNames, provinceCodes;
	/**
	 * cityNames[i] and cityCodes[i] belong to provinceNames[i] and provinceCodes[i], and all four
	 * arrays are always read with the same indexes.
	 */
	private String[][] cityNames, cityCodes;

	private WheelView wvProvince;
	private WheelView wvCitys;
	private Button btnSure;
	private Button btnCancel;
	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		// Must run before the adapters below are set, because they read the arrays; cityNames[0]
		// requires the asset to list at least one province.
		readDivisions(context);

		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) findViewById(R.id.wv_address_city);
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);

		wvProvince.setVisibleItems(5);
		wvCitys.setVisibleItems(5);
		wvProvince.setAdapter(new ArrayWheelAdapter(provinceNames));
		wvCitys.setAdapter(new ArrayWheelAdapter(cityNames[0]));
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 城市跟随省份
				wvCitys.setAdapter(new ArrayWheelAdapter(cityNames[newValue]));
				// The new province's list starts at its first city, not at the old index, which
				// setAdapter alone would only have clamped to the new count.
				wvCitys.setCurrentItem(0);
			}
		});
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Fills the province and city arrays from the assets file.
	 */
	private void readDivisions(Context context) {
		// Any failure to open, read or parse the asset leaves the constructor as an
		// IllegalStateException, so no dialog is built.
		try {
			InputStream in = context.getAssets().open("china_divisions.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				// The whole file is collected before decoding at the next step, so a multi-byte
				// UTF-8 character split across two reads still decodes correctly.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			int count = provinces.length();
			provinceNames = new String[count];
			provinceCodes = new String[count];
			cityNames = new String[count][];
			cityCodes = new String[count][];
			for (int i = 0; i < count; i++) {
				JSONObject province = provinces.getJSONObject(i);
				provinceNames[i] = province.getString("name");
				provinceCodes[i] = province.getString("code");
				JSONArray cities = province.getJSONArray("cities");
				cityNames[i] = new String[cities.length()];
				cityCodes[i] = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					cityNames[i][j] = cities.getJSONArray(j).getString(0);
					// Each city is a two-element array: the name at 0 and the code at 1.
					cityCodes[i][j] = cities.getJSONArray(j).getString(1);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read assets/china_divisions.json", e);
		}
	}

	/**
	 * Preselects a province and one of its cities; unknown names leave the wheels where they are.
	 */
	public void setAddress(String province, String city) {
		for (int i = 0; i < provinceNames.length; i++) {
			if (provinceNames[i].equals(province)) {
				// Selecting the province fires the wheel listener, which replaces the city adapter
				// and resets the city to 0, so the city has to be searched and set after this. If
				// the province is already current, no event fires and the city wheel already holds
				// that province's list.
				wvProvince.setCurrentItem(i);
				String[] citys = cityNames[i];
				for (int j = 0; j < citys.length; j++) {
					if (citys[j].equals(city)) {
						wvCitys.setCurrentItem(j);
						break;
					}
				}
				break;
			}
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			int p = wvProvince.getCurrentItem();
			int c = wvCitys.getCurrentItem();
			LogUtil.d("wh", "address=" + provinceNames[p] + " " + cityNames[p][c]);
			if (onAddressCListener != null) {
				// Argument order: province name, city name, city code, province code.
				onAddressCListener.onClick(provinceNames[p], cityNames[p][c], cityCodes[p][c], provinceCodes[p]);
			}
		}
		// Cancel and any other click close the dialog without calling the listener.
		dismiss();
	}

	public interface OnAddressCListener {
		public void onClick(String provinces, String citys, String citycode, String provincecode);
	}
}
