/*
 * Payment callback that shows the received URL string as a toast. It ignores whether sharing was
 * clicked and never uses the stored fragment.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.ui.callback.PayCallback;

/**
 * 以吐丝提示结果
 * 
 */
class NowPlayToastListener implements PayCallback {
    final KSingNowPlayFragment fragment;

    NowPlayToastListener(KSingNowPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPayResult(boolean isShareClick, String shareUrl) {
        ToastUtils2.show(shareUrl);
    }
}
