package com.ixreza.tuxingsun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
	// 省份及其城市 (name and administrative code)
	private static final String[] PROVINCE_NAMES = { "北京", "上海", "江苏", "浙江", "广东", "河南" };
	private static final String[] PROVINCE_CODES = { "110000", "310000", "320000", "330000", "440000", "410000" };
	private static final String[][] CITY_NAMES = {
			{ "东城区", "西城区", "朝阳区", "海淀区" },
			{ "黄浦区", "徐汇区", "浦东新区" },
			{ "南京", "无锡", "苏州" },
			{ "杭州", "宁波" },
			{ "广州", "深圳" },
			{ "郑州", "洛阳" } };
	private static final String[][] CITY_CODES = {
			{ "110101", "110102", "110105", "110108" },
			{ "310101", "310104", "310115" },
			{ "320100", "320200", "320500" },
			{ "330100", "330200" },
			{ "440100", "440300" },
			{ "410100", "410300" } };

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

		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) findViewById(R.id.wv_address_city);
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);

		wvProvince.setVisibleItems(5);
		wvCitys.setVisibleItems(5);
		wvProvince.setAdapter(new ArrayWheelAdapter(PROVINCE_NAMES));
		wvCitys.setAdapter(new ArrayWheelAdapter(CITY_NAMES[0]));
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 城市跟随省份
				wvCitys.setAdapter(new ArrayWheelAdapter(CITY_NAMES[newValue]));
				wvCitys.setCurrentItem(0);
			}
		});
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Preselects a province and one of its cities; unknown names leave the wheels where they are.
	 */
	public void setAddress(String province, String city) {
		for (int i = 0; i < PROVINCE_NAMES.length; i++) {
			if (PROVINCE_NAMES[i].equals(province)) {
				wvProvince.setCurrentItem(i);
				String[] citys = CITY_NAMES[i];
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
			LogUtil.d("wh", "address=" + PROVINCE_NAMES[p] + " " + CITY_NAMES[p][c]);
			if (onAddressCListener != null) {
				onAddressCListener.onClick(PROVINCE_NAMES[p], CITY_NAMES[p][c], CITY_CODES[p][c], PROVINCE_CODES[p]);
			}
		}
		dismiss();
	}

	public interface OnAddressCListener {
		public void onClick(String provinces, String citys, String citycode, String provincecode);
	}
}
