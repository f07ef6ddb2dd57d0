/*
 * On each give-flower tick, whatever the error code or ids, shows the fragment's loading dialog
 * and reloads the flower list.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.observer2.TimingObserver;

/**
 * 监听送鲜花成功的事件。
 */
class GiveFlowerSuccessListener implements TimingObserver {
  final KSingFlowerListFragment fragment;

  GiveFlowerSuccessListener(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTick(int errorCode, long pid, long touid, long times) {
    // 更新内容
    fragment.showLoadingDialog();
    fragment.reload();
  }
}
