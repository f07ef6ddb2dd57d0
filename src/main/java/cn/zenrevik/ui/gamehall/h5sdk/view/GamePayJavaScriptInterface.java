/*
 * Object exposed to page JavaScript that starts a native payment. Each call wraps its four strings
 * in a GamePayInfo, asks GamePayFactory for a matching IGamePay, and runs it with the finish
 * listener given at construction. A static timestamp throttles calls, so every instance shares the
 * same 3-second window.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePayInfo;
import cn.zenrevik.mod.gamehall.h5sdk.pay.GamePayFactory;
import cn.zenrevik.mod.gamehall.h5sdk.pay.IGamePay;
import cn.zenrevik.mod.gamehall.h5sdk.pay.OnPayFinishLisener;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;

public class GamePayJavaScriptInterface {
	// 防止重复点击支付按钮
	private static final long twoOperateFrequency = 3000L;
	/**
	 * Static, so a payment accepted in one web view also blocks calls from any other instance for
	 * the window.
	 */
	private static long lastPayTime = 0L;
	
	private Activity mActivity;
	private OnPayFinishLisener mPayFinishLisener;

	public GamePayJavaScriptInterface(Activity activity, OnPayFinishLisener payFinishLisener) {
		mActivity = activity;
		mPayFinishLisener = payFinishLisener;
	}

	@JavascriptInterface
	public synchronized void doLocalPay(String payType, String payName, String payPrice, String gameOrderId) {
		long now = System.currentTimeMillis();
		// The timestamp is updated only when a call is accepted; for example, calls at 1000, 3500
		// and 4000 ms give 2500 (rejected) and then 3000 (accepted).
		if (now - lastPayTime < twoOperateFrequency) {
			GameCommonUtil.openAlertTip(mActivity, "\u60a8\u7684\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			return;
		}
		// Recorded before the factory and network checks, so a call with an unknown type or no
		// network also starts a new window.
		lastPayTime = now;

		GamePayInfo payMode = new GamePayInfo(payType, payName, payPrice, gameOrderId);
		IGamePay payInstance = GamePayFactory.getGamePayInstance(payMode);
		// A null from the factory means no payment implementation exists for this type; the user
		// gets a tip and nothing is paid.
		if (payInstance == null) {
			GameCommonUtil.openAlertTip(mActivity, "\u6ca1\u6709\u8be5\u7c7b\u578b\u7684\u652f\u4ed8\u65b9\u5f0f");
		} else {
			if (!NetworkStateUtil.isAvailable()) {
				GameCommonUtil.openAlertTip(mActivity, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
			} else {
				payInstance.doPay(mActivity, payMode, mPayFinishLisener);
			}
		}
	}
}
