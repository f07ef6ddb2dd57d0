/*
 * Receives load results for the flower list, registered through setCallback in onCreate. On
 * SUCCESS with a non-empty VIP list it refills the fragment's vipList in place, notifies the
 * adapter and updates the user row. Any non-null message also refreshes the header. Every state,
 * success or not, ends by dismissing the loading dialog.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.sing.bean.msg.KSingFlowerBangMsg;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class FlowerListStateListener implements KSingOnlineTask.OnUserStateViewListener {
  final KSingFlowerListFragment fragment;

  FlowerListStateListener(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  public void onStateChanged(OnlineFragmentState mState, boolean refresh, KSingFlowerBangMsg data) {
    switch (mState) {
      case SUCCESS:
        // All four checks must hold; an empty or missing VIP list keeps the previous rows and user
        // row, while the header below still updates.
        if (data != null && data.getViplist() != null && data.getViplist().size() > 0
            && fragment.vipList != null) {
          fragment.vipList.clear();
          fragment.vipList.addAll(data.getViplist());
          if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
          }
          fragment.setUserInfo(data.getUser());
        }
        if (data != null) KSingFlowerListFragment.callShowBangInfo(fragment, data);

        break;
      default:
        break;
    }
    fragment.dismissLoadingDialog();

  }

  @Override
  public void onRefresh(OnlineFragmentState mState, boolean refresh, Object data) {
    // The raw data must be a KSingFlowerBangMsg or null, because it is cast before being handed
    // on.
    onStateChanged(mState, refresh, (KSingFlowerBangMsg) data);
  }
}
