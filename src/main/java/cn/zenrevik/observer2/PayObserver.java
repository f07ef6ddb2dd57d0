/*
 * Callback contract for payments: a start with a list and AuthType, a failure that names the
 * Client, and success callbacks for VIP, client, music and album purchases, each of which carries
 * an order id.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.pay.BATClientPayImpl.Client;

import java.util.List;

public interface PayObserver extends Observer{

    void IKwPay_Start(List cmsList, AuthType authType);

    void IkwPay_Fail(Client payClient);

    void IKwPay_BuyVip_Success(String orderId);

    void IKwPay_ClientBuy_Success(String orderId);

    void IKwPay_BuyMusics_Success(List cmsList, String orderId, AuthType authType);

    void IKwPay_BuyAlbums_Success(List albums, String orderId);
}
