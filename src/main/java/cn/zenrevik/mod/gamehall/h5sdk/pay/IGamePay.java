/*
 * Contract for a payment channel: doPay starts a payment from an Activity and reports the outcome
 * through the listener, while the int constants serve as status codes passed between threads.
 */
package cn.zenrevik.mod.gamehall.h5sdk.pay;

import android.app.Activity;

import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePayInfo;

public interface IGamePay {
	static final String PRIVATE_KEY = "";
	static final int PAY_PREPARE                       = 1;//准备状态
	static final int PAY_FINISH                         = 2;//完成状态
	static final int PAY_FAIL                                = 3;//支付失败
	public void doPay(Activity context, GamePayInfo gamePayInfo,OnPayFinishLisener payFinishLisener);
}
