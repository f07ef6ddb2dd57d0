/*
 * Confirm button of the unfollow prompt from showAttentionTips; it calls toggleFollow, which with
 * followState 17 sends a cancel request.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class FollowOnlyClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    FollowOnlyClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleFollow();
    }
}
