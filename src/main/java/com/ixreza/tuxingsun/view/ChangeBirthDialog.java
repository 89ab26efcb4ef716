/*
 * Shows a bottom-anchored date picker whose year wheel runs from 1900 to the current year, while
 * the month and day wheels count from 1, so each shown value is its index plus an offset. A shared
 * listener on the year and month wheels rebuilds the day wheel through updateDays. The new adapter
 * keeps the day index but clamps it to the new month length. Sure turns the three indexes back
 * into numbers for the listener.
 */
package com.ixreza.tuxingsun.view;

import java.util.Calendar;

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
 * 出生日期选择对话框: year, month and day wheels; the day count follows the month and year.
 * Sure hands the plain numbers (e.g. "2015", "3", "29") to the listener.
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
	private static final int START_YEAR = 1900;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private Button btnSure;
	private Button btnCancel;
	private int endYear;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		setContentView(R.layout.dialog_myinfo_changebirth);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);

		// Read once, when the dialog is built; the year wheel holds endYear - 1900 + 1 entries,
		// and index i means year 1900 + i.
		endYear = Calendar.getInstance().get(Calendar.YEAR);
		wvYear.setVisibleItems(5);
		wvMonth.setVisibleItems(5);
		wvDay.setVisibleItems(5);
		wvYear.setAdapter(new ArrayWheelAdapter(numbers(START_YEAR, endYear)));
		wvMonth.setAdapter(new ArrayWheelAdapter(numbers(1, 12)));
		wvDay.setAdapter(new ArrayWheelAdapter(numbers(1, 31)));
		OnWheelChangedListener dayFollows = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The day wheel gets no listener, since only year and month change the number of days.
		wvYear.addChangingListener(dayFollows);
		wvMonth.addChangingListener(dayFollows);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Preselects a date; month is 1..12. Values outside the wheels' ranges are clamped.
	 */
	public void setDate(int year, int month, int day) {
		// Out-of-range values are clamped by setCurrentItem, e.g. a year before 1900 becomes index
		// 0.
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month - 1);
		// Called directly because setCurrentItem sends no event when year and month already match.
		// The day must be set after the count is right: for February 29 of a leap year, a day
		// wheel still holding 28 entries would clamp index 28 to 27.
		updateDays();
		wvDay.setCurrentItem(day - 1);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	/** Day wheel gets as many days as the chosen month of the chosen year has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops today's fields, so the day of month is 1 and getActualMaximum measures the
		// chosen month. Calendar.MONTH is 0-based like the wheel index: index 1 is February and
		// gives 28 or 29.
		calendar.clear();
		calendar.set(Calendar.YEAR, START_YEAR + wvYear.getCurrentItem());
		calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// setAdapter keeps the chosen day, clamped to the new count
		wvDay.setAdapter(new ArrayWheelAdapter(numbers(1, days)));
	}

	/** "from" .. "to" as text, for a wheel. */
	static String[] numbers(int from, int to) {
		// Both ends are inclusive, e.g. numbers(1, 12) gives the 12 entries "1".."12", so to must
		// be at least from - 1.
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			String year = String.valueOf(START_YEAR + wvYear.getCurrentItem());
			// Indexes are 0-based, so index 0 is month 1 and day 1.
			String month = String.valueOf(wvMonth.getCurrentItem() + 1);
			String day = String.valueOf(wvDay.getCurrentItem() + 1);
			LogUtil.d("wh", "birth=" + year + "-" + month + "-" + day);
			if (onBirthListener != null) {
				onBirthListener.onClick(year, month, day);
			}
		}
		// Cancel and any other click close the dialog without calling the listener.
		dismiss();
	}

	public interface OnBirthListener {
		public void onClick(String year, String month, String day);
	}
}
