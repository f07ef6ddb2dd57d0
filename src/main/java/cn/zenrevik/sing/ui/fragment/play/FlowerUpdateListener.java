/*
 * On each timing tick, ignores the tick's arguments, shows the flower list's loading dialog and
 * then reloads the list.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.observer2.TimingObserver;

class FlowerUpdateListener implements TimingObserver {
   final KSingFlowerListFragment fragment;

   FlowerUpdateListener(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   public void onTick(int second, long wid, long fuid, long liveId) {
       this.fragment.showLoadingDialog();
       this.fragment.reload();
   }
}
