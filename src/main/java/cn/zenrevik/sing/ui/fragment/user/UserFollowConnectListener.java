/*
 * Acts on a follow click: when the user fragment's follow state equals 17 it shows the attention
 * tips, and in every other state it toggles following.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class UserFollowConnectListener implements BaseQukuFragment.OnClickConnectListener {

    final UserFollowClickListener outer;

    UserFollowConnectListener(UserFollowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClickConnect() {
        if (outer.fragment.followState == 17) {
            outer.fragment.showAttentionTips();
        } else {
            outer.fragment.toggleFollow();
        }
    }
}
