/*
 * Callback handed to WifiLimitHelper.showLimitDialog; when its connect action fires, it asks the
 * captured play control to play the previous k-sing work.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class PrePlayListener extends WifiLimitHelper.onClickConnnetNetworkListener {
   final ControlClickListener holder;
   final IPlayControl control;

   PrePlayListener(ControlClickListener holder, IPlayControl control) {
      this.holder = holder;
      this.control = control;
   }

   public void onClickConnnet() {
      this.control.ksingPlayPre();
   }
}
