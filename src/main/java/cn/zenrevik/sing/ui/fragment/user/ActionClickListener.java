/*
 * Forwards a click on its view to the fragment's toggleFollow, which starts the follow or unfollow
 * action.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    ActionClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleFollow();
    }
}
