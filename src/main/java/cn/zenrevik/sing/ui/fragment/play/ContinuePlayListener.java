/*
 * Callback handed to WifiLimitHelper.showLimitDialog; when its connect action fires, it resumes
 * k-sing playback on the play control captured at click time.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class ContinuePlayListener extends WifiLimitHelper.onClickConnnetNetworkListener {
   final ControlClickListener holder;
   final IPlayControl control;

   ContinuePlayListener(ControlClickListener holder, IPlayControl control) {
      this.holder = holder;
      this.control = control;
   }

   public void onClickConnnet() {
      this.control.ksingContinuePlay();
   }
}
