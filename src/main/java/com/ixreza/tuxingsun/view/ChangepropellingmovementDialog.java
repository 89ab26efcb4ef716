/*
 * Shows a bottom-anchored dialog with two hour wheels, 0 to 23, that choose the start and end of a
 * push window. The wheels open at the hours held by PublicParams, or at 8 and 22 when the start is
 * "-1". Sure passes the two selected indexes, which equal the hours, to the listener, and every
 * click closes the dialog.
 */
package com.ixreza.tuxingsun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.view.views.ArrayWheelAdapter;
import com.ixreza.tuxingsun.view.views.WheelView;

/**
 * 推送时间选择对话框: start and end hour wheels (0..23). They open at the stored push window, or
 * at 8 and 22 when none is stored ("-1" = all day). Sure hands the two hours to the listener.
 */
public class ChangepropellingmovementDialog extends Dialog implements View.OnClickListener {
	private WheelView wvStart;
	private WheelView wvEnd;
	private Button btnSure;
	private Button btnCancel;
	private OnPropellingmovementListener onPropellingmovementListener;

	public ChangepropellingmovementDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		setContentView(R.layout.dialog_myinfo_change_propellingmovement);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		wvStart = (WheelView) findViewById(R.id.wv_propellingmovement_start);
		wvEnd = (WheelView) findViewById(R.id.wv_propellingmovement_end);
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);

		// The list borrows ChangeBirthDialog.numbers. Entries run 0..23, so an index equals its
		// hour: a stored hour is used directly as an index, and the index is returned as the hour.
		String[] hours = ChangeBirthDialog.numbers(0, 23);
		wvStart.setVisibleItems(5);
		wvEnd.setVisibleItems(5);
		wvStart.setAdapter(new ArrayWheelAdapter(hours));
		wvEnd.setAdapter(new ArrayWheelAdapter(hours));
		// Only the start is tested for "-1"; the end is read only when the start holds an hour.
		if ("-1".equals(PublicParams.getPushStart())) {
			wvStart.setCurrentItem(8);
			wvEnd.setCurrentItem(22);
		} else {
			// Stored values must parse as ints, or the constructor throws NumberFormatException; a
			// number outside 0..23 is clamped by setCurrentItem.
			wvStart.setCurrentItem(Integer.parseInt(PublicParams.getPushStart()));
			wvEnd.setCurrentItem(Integer.parseInt(PublicParams.getPushEnd()));
		}
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void setpropellingListener(OnPropellingmovementListener onPropellingmovementListener) {
		this.onPropellingmovementListener = onPropellingmovementListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			int start = wvStart.getCurrentItem();
			int end = wvEnd.getCurrentItem();
			LogUtil.d("wh", "push time=" + start + "-" + end);
			if (onPropellingmovementListener != null) {
				onPropellingmovementListener.onClick(start, end);
			}
		}
		// Cancel and any other click close the dialog without calling the listener.
		dismiss();
	}

	public interface OnPropellingmovementListener {
		public void onClick(int start, int end);
	}
}
