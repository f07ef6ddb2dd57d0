/*
 * Payment observer for WebActivity that acts only on client purchase success, by loading the
 * returned address in the page. Every other payment event, failure included, is ignored.
 */
package cn.zenrevik.player.activities;

import android.text.TextUtils;

import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.pay.BATClientPayImpl;

import java.util.List;

class PayCallbackListener implements PayObserver {
    final WebActivity activity;

    PayCallbackListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IKwPay_Start(List list, MusicChargeConstant.AuthType authType) {
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IKwPay_ClientBuy_Success(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.toLowerCase().startsWith("http://") || str.toLowerCase().startsWith("https://")) {
                this.activity.loadUrl(str);
            }
        }
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IKwPay_BuyVip_Success(String str) {
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IKwPay_BuyMusics_Success(List list, String str, MusicChargeConstant.AuthType authType) {
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IKwPay_BuyAlbums_Success(List list, String str) {
    }

    @Override // cn.zenrevik.observer2.PayObserver
    public void IkwPay_Fail(BATClientPayImpl.Client client) {
    }
}
