/*
 * Decides what a follow-button tap does: with followState 17 (followed) it asks for confirmation
 * through showAttentionTips, and otherwise it calls toggleFollow directly.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class FollowConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final FollowButtonClickListener owner;

    FollowConnectListener(FollowButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        if (owner.fragment.followState == 17) {
            owner.fragment.showAttentionTips();
        } else {
            owner.fragment.toggleFollow();
        }
    }
}
