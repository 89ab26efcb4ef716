// Stand-in for the Alipay SDK (a billing service): pay answers UNPAID (6001, cancelled)
// unless a test calls answerPaid(true), then 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	private final Activity activity;

	/** Test hook only: true makes later payments answer paid (9000); false restores unpaid. */
	public static void answerPaid(boolean answerPaid) {
		// This is a test hook only.
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocking call; callers run it off the main thread. */
	public String pay(String orderInfo) {
		// The result is always a fixed string, without contacting Alipay or showing any payment
		// page, unlike the real PayTask.
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
