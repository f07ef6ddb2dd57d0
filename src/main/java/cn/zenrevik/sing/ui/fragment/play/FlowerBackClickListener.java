/*
 * Back handler for the flower list title bar: pressing back closes the current fragment through
 * FragmentControl, and the stored fragment is not used.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class FlowerBackClickListener implements KwTitleBar.OnBackClickListener {
   final KSingFlowerListFragment fragment;

   FlowerBackClickListener(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   public void onBackStack() {
      FragmentControl.getInstance().closeFragment();
   }
}
