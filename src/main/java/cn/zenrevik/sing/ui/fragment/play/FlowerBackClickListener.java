package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class FlowerBackClickListener implements KwTitleBar.OnBackClickListener {
  final KSingFlowerListFragment fragment;

  FlowerBackClickListener(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Back in the title bar closes the top fragment through FragmentControl.
   */
  @Override
  public void onBackStack() {
    FragmentControl.getInstance().closeFragment();
  }
}
