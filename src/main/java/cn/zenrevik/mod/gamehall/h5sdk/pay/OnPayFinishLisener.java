/*
 * Callback receiving a payment's outcome: success, or failure with a reason string that may be
 * empty.
 */
package cn.zenrevik.mod.gamehall.h5sdk.pay;

public interface OnPayFinishLisener {
	public void onPaySucc(); 
	public void onPayFail(String reason);
 
}
