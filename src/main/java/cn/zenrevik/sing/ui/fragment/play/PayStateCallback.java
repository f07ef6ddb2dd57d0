/*
 * Applies a pay result to the now-playing like layout and always shows msg as a toast. Success
 * tags the layout 1, hides it and sets isPayAtt to 1 on the current production. Failure tags it 2
 * and keeps it visible and enabled, so it can be tapped again. NowPlayClickListener checks this
 * tag before acting.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.ui.callback.PayCallback;

class PayStateCallback implements PayCallback {
  final KSingNowPlayFragment nowPlayFragment;

  PayStateCallback(KSingNowPlayFragment nowPlayFragment) {
    this.nowPlayFragment = nowPlayFragment;
  }

  @Override
  public void onPayResult(boolean success, String msg) {
    if (success) {
      if (nowPlayFragment.likeLayout != null) {
        nowPlayFragment.likeLayout.setTag(Integer.valueOf(1));
        nowPlayFragment.likeLayout.setEnabled(true);
        nowPlayFragment.likeLayout.setVisibility(View.GONE);
      }
      KSingPlayProduction p = nowPlayFragment.getCurrentProduction();
      if (p != null) {
        p.isPayAtt = 1;
      }
    } else {
      if (nowPlayFragment.likeLayout != null) {
        nowPlayFragment.likeLayout.setTag(Integer.valueOf(2));
        nowPlayFragment.likeLayout.setEnabled(true);
        nowPlayFragment.likeLayout.setVisibility(View.VISIBLE);
      }
    }
    ToastUtils2.show(msg);
  }
}
