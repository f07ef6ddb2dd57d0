/*
 * Dispatches taps on the now-playing action buttons by view id, fetching the current production
 * from the fragment on each click. Sending flowers, sharing and singing along act only when the
 * production and its curPro are present. The comment button calls SingUtils.openByRequestCode
 * without needing a production.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.share.ShareUtils;

/**
 * 处理送鲜花、评论、分享和唱同款按钮的点击。
 */
class NowPlayActionListener implements View.OnClickListener {
  final KSingNowPlayFragment nowPlayFragment;

  NowPlayActionListener(KSingNowPlayFragment nowPlayFragment) {
    this.nowPlayFragment = nowPlayFragment;
  }

  @Override
  public void onClick(View v) {
    KSingPlayProduction production = nowPlayFragment.getCurrentProduction();
    switch (v.getId()) {
      // 送鲜花按钮
      case R.id.send_flowers:
        if (production != null && production.curPro != null) {
          // The target is the current piece's work id and author uid, and FeatureLogger records
          // K_FLOWER along with the piece.
          SingUtils.startLoadTask(nowPlayFragment.getActivity(), production.curPro.getWid(),
              production.curPro.getUid());
          FeatureLogger.logFeature(LogEvent.K_FLOWER.toString(), null, production.curPro);
        }
        break;

      // 评论按钮
      case R.id.send_comment:
        SingUtils.openByRequestCode(101);
        break;
      // 分享作品按钮
      case R.id.share_ksing:
        if (production != null && production.curPro != null) {
          ShareUtils.getInstance().shareWProduction(production.curPro, "");
        }
        break;
      // 唱同款按钮
      case R.id.ksing_sing:
        if (production != null && production.curPro != null) {
          // Sing-along needs the base artist. While it is empty, the click goes on only when state
          // is 2; otherwise a loading toast shows and the click ends. Example: empty mBaseArtist
          // with state 1 shows the toast, while empty mBaseArtist with state 2 opens the
          // accompaniment with an empty artist.
          if (TextUtils.isEmpty(production.mBaseArtist) && production.state != 2) {
            ToastUtils2.show("正在加载，请稍后..");
            return;
          }
          SingUtils.playAccompany(nowPlayFragment.getActivity(), production.curPro.getRid(),
              production.curPro.getTitle(), production.mBaseArtist, "");
        }
        break;
      default:
        break;
    }
  }
}
