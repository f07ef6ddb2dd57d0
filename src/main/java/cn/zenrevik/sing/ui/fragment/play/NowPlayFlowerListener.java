/*
 * On each timing tick asks the play control to refresh now-playing info. Then, when there is no
 * current production or its state is 2 and user info exists, it uses the flower ranking to decide
 * whether to refresh again.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.TimingObserver;
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.KSingPlayProduction;

class NowPlayFlowerListener implements TimingObserver {
   final KSingNowPlayFragment fragment;

   NowPlayFlowerListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void onTick(int second, long wid, long fuid, long liveId) {
      UserManager.getPlayControl().updateNowPlayInfo();
      KSingPlayProduction psp = this.fragment.getCurrentProduction();
      if(psp == null || psp.state == 2) {
         UserInfo userInfo2 = UserManager.getUserInfoMgr().getUserInfo();
         if(userInfo2 != null) {
            // The tick matches only when the user's uid equals wid, the production's uid equals
            // fuid and its wid equals liveId. Any mismatch, including no production, refreshes
            // again.
            if(userInfo2.getUid() == wid && psp != null && psp.curPro != null && psp.curPro.getUid() == fuid && psp.curPro.getWid() == liveId) {
               int rankingSize = 0;
               if(psp.flowerUserList != null) {
                  rankingSize = psp.flowerUserList.size();
               }

               KSingFlowerListUser flowerUser = null;
               if(rankingSize > 0) {
                  flowerUser = (KSingFlowerListUser)psp.flowerUserList.get(rankingSize - 1);
               }

               boolean existRanking = false;
               // With six or more ranked users and a last entry that gave more flowers than
               // second, a refresh happens only if the user is already listed. For example, last
               // 10 and second 3 with the user absent makes no call. Second 12 or a shorter list
               // always refreshes.
               if(rankingSize >= 6 && (flowerUser == null || second < flowerUser.getGiveFlowerNum())) {
                  if(psp.flowerUserList != null) {
                     for(int i = 0; i < psp.flowerUserList.size(); ++i) {
                        KSingFlowerListUser listUser = (KSingFlowerListUser)psp.flowerUserList.get(i);
                        if(listUser != null && listUser.getUid() == wid) {
                           existRanking = true;
                           break;
                        }
                     }

                     if(existRanking) {
                        UserManager.getPlayControl().updateNowPlayInfo();
                     }
                  }
               } else {
                  UserManager.getPlayControl().updateNowPlayInfo();
               }

            } else {
               UserManager.getPlayControl().updateNowPlayInfo();
            }
         }
      }
   }
}
