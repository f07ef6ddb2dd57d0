/*
 * Stand-in for the Alipay payment SDK (PayTask), written from the app's calls. It is a billing
 * stand-in: no payment is made and pay() answers unpaid. Only a test's own call to
 * setAnswerForTest may change that answer. Every order string passed to pay() is kept in ORDERS.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
	/** The answer while no test has set another: fields separated by ';', as the app reads it. */
	public static final String UNPAID = "resultStatus={unpaid};memo={no payment was made};result={}";

	/** Order strings passed to pay(), oldest first. */
	public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's pay screen would, and answers with the current answer. */
	public String pay(String orderInfo) {
		ORDERS.add(orderInfo);
		return answer;
	}

	/** For tests only: the answer later pay() calls give; null restores UNPAID. */
	public static void setAnswerForTest(String result) {
		answer = result == null ? UNPAID : result;
	}
}
