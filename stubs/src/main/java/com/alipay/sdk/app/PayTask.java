/*
 * Stand-in for the Alipay payment SDK (PayTask), written from the app's calls. It is a billing
 * stand-in: no payment is made and pay() answers unpaid. Only a test's own call to
 * setAnswerForTest may change that answer; with a paid answer (PAID, resultStatus 9000 as Alipay
 * answers a paid order) pay() first requests the order's notify_url, as Alipay's server tells the
 * merchant's server of the payment. Every order string passed to pay() is kept in ORDERS.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
	/** The answer while no test has set another: fields separated by ';', as the app reads it. */
	public static final String UNPAID = "resultStatus={unpaid};memo={no payment was made};result={}";

	/** Alipay's answer for a paid order (resultStatus 9000), for a test to set. */
	public static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

	/** Order strings passed to pay(), oldest first. */
	public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's pay screen would, and answers with the current answer. */
	public String pay(String orderInfo) {
		ORDERS.add(orderInfo);
		String result = answer;
		int at = orderInfo.indexOf("notify_url=\"");
		if (result.startsWith("resultStatus={9000}") && at >= 0) {
			// Paid: Alipay's server requests the order's notify_url; its answer is not the app's.
			try {
				InputStream in = new URL(orderInfo.substring(at + 12, orderInfo.indexOf('"', at + 12))).openStream();
				while (in.read() >= 0) {
				}
				in.close();
			} catch (IOException e) {
				// the merchant's server was not reached: nothing is credited
			}
		}
		return result;
	}

	/** For tests only: the answer later pay() calls give; null restores UNPAID. */
	public static void setAnswerForTest(String result) {
		answer = result == null ? UNPAID : result;
	}
}
