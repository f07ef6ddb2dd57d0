/*
 * Handles taps on the now-playing author area and on the like layout. The avatar, header layout
 * and name open the author's home page when the current piece has a positive uid. The like layout,
 * when its tag is an Integer, goes through SingUtils.startSingTask with a LikeConfirmCallback that
 * later calls followUser with that tag.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

class NowPlayClickListener implements View.OnClickListener {
  final KSingNowPlayFragment nowPlayFragment;

  NowPlayClickListener(KSingNowPlayFragment nowPlayFragment) {
    this.nowPlayFragment = nowPlayFragment;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_user_header:
      case R.id.layout_user_header:
      case R.id.tv_user_name:
        KSingPlayProduction production = nowPlayFragment.getCurrentProduction();
        if (production != null && production.curPro != null && production.curPro.getUid() > 0) {
          // The page tag is passed along as the source of the visit.
          String attSource = nowPlayFragment.getPageTag();
          KSingNavigator.showUserMain(attSource, production.curPro.getWartist(),
              production.curPro.getUid());
        }
        break;
      case R.id.layout_clickto_like:
        Object obj = v.getTag();
        // PayStateCallback sets this tag to 1 or 2; without an Integer tag the tap is ignored.
        if (obj != null && obj instanceof Integer) {
          SingUtils.startSingTask(new LikeConfirmCallback(this, v), nowPlayFragment.getActivity());
        }
        break;
      default:
        break;
    }
  }
}
