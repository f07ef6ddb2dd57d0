/*
 * Typed form of the flower list load callback. On SUCCESS with a non-empty VIP list it refills
 * vipList, notifies the adapter and updates the user row, a non-null message refreshes the header,
 * and the loading dialog is dismissed in every state.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.sing.bean.msg.KSingFlowerBangMsg;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class FlowerStateViewListener implements KSingOnlineTask.OnUserStateViewListener<KSingFlowerBangMsg> {
  final KSingFlowerListFragment fragment;

  FlowerStateViewListener(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(OnlineFragmentState mState, boolean refresh, KSingFlowerBangMsg data) {
    switch (mState) {
      case SUCCESS:
        // If any check fails, the existing rows and user row stay unchanged.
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
    // This runs for every state, so a dialog opened by a reload or a login never stays on screen.
    fragment.dismissLoadingDialog();
  }
}
