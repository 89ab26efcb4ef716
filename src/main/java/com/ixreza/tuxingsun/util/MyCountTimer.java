/*
 * Counts down one minute in one-second ticks and drives a Button: each tick disables it and shows
 * the whole seconds left, and finishing restores it. Nothing happens until start() is called.
 */
package com.ixreza.tuxingsun.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 60-second countdown on the "get code" button: while it runs the button is disabled and shows the
 * seconds left ("59秒"); at the end it is enabled again with its original text.
 */
public class MyCountTimer extends CountDownTimer {

	private static final long MILLIS_IN_FUTURE = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private final Button button;
	private final CharSequence originalText;

	public MyCountTimer(Button button) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.button = button;
		// Captured once so onFinish can restore the label that onTick overwrites.
		this.originalText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates: with 59400 ms left it shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(originalText);
	}
}
