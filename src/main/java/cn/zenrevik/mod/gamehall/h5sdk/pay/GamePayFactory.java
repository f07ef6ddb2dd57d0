/*
 * Picks the IGamePay implementation for a payment by its pay type; only "alipay" maps to one, and
 * any other type, including null, yields null, so callers must check the result.
 */
package cn.zenrevik.mod.gamehall.h5sdk.pay;

import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePayInfo;
import cn.zenrevik.mod.gamehall.h5sdk.pay.alipay.GamePayAlipayImp;

public class GamePayFactory {
	public static final String ALIPAY = "alipay";
	
	public static IGamePay getGamePayInstance(GamePayInfo gamePayInfo) {
		IGamePay gamePayImp = null;
		if(ALIPAY.equals(gamePayInfo.getPayType())) {
			gamePayImp = new GamePayAlipayImp();
		}
		return gamePayImp;
	}
}
