/*
 * Reacts to taps on the follow button that showProfile wires up; only a view with id follow_btn
 * starts the flow, and any other id does nothing.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

/**
 * Hands the follow flow to SingUtils.checkNetworkThen, with FollowConnectListener as its
 * callback.
 */
class FollowButtonClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    FollowButtonClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                // FollowConnectListener keeps this listener as its owner and reaches the fragment
                // through the fragment field, so that field must stay set.
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new FollowConnectListener(this));
            default:
                break;
        }
    }
}
