/*
 * Routes clicks on the now-playing controls by view id. Return closes the fragment. More and
 * collect run through SingUtils.startSingTask with a callback. Next, previous and resume go
 * through WifiLimitHelper.showLimitDialog, while play mode, pause and the match link act at once.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class ControlClickListener implements View.OnClickListener {
   final KSingNowPlayFragment fragment;

   ControlClickListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * A null view is ignored; the play control is fetched once per click and shared by the
    * callbacks built below.
    */
   public void onClick(View v) {
      if(v != null) {
         IPlayControl pc = UserManager.getPlayControl();
         switch(v.getId()) {
         case R.id.Nowplay_BtnReturn:
            FragmentControl.getInstance().closeFragment();
            break;
         case R.id.Nowplay_BtnMore:
            SingUtils.startSingTask(new MoreDoneCallback(this), this.fragment.getActivity());
            break;
         case R.id.join_to_match:
            KSingPlayProduction production = this.fragment.getCurrentProduction();
            // The match page opens only when the production has a non-empty match title and a
            // positive match id; otherwise the click does nothing.
            if(production != null && !TextUtils.isEmpty(production.mMatchTitle) && production.mMatchId > 0L) {
               String url = KSingUrls.buildMatchDetailUrl(production.mMatchId);
               KSingNavigator.jumpToWebNoNav(url, production.mMatchTitle, this.fragment.getPageTag());
            }
            break;
         // Unknown ids return without action; every other case ends in break or is last, so its
         // position in the switch does not matter.
         default:
            return;
         case R.id.ksing_nowplay_playmode:
            this.fragment.togglePlayMode();
            break;
         case R.id.ksing_nowplay_next:
            WifiLimitHelper.showLimitDialog(new NextPlayListener(this, pc));
            break;
         case R.id.ksing_nowplay_pre:
            WifiLimitHelper.showLimitDialog(new PrePlayListener(this, pc));
            break;
         case R.id.ksing_nowplay_play:
            // Pausing needs no confirmation, but any other status, not only paused, resumes
            // through the Wi-Fi limit dialog.
            PlayProxy.Status status = pc.getStatus();
            if(status == PlayProxy.Status.PLAYING) {
               pc.pause();
            } else {
               WifiLimitHelper.showLimitDialog(new ContinuePlayListener(this, pc));
            }
            break;
         case R.id.ksing_nowplay_collection:
            KSingPlayProduction curPlayInfo = this.fragment.getCurrentProduction();
            // The collect click is logged only when a production is present, and before the
            // collection task starts; the task runs either way.
            if(curPlayInfo != null) {
               FeatureLogger.logFeature(LogEvent.K_COLLECT.toString(), null, curPlayInfo.curPro);
            }

            SingUtils.startSingTask(new CollectDoneCallback(this), this.fragment.getActivity());
         }

      }
   }
}
