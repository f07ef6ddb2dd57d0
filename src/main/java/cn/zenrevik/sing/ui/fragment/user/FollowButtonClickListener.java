package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.KSingUtils;

/**
 * Hands the follow flow to KSingUtils.doNetworkRequest, with FollowConnectListener as its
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
                KSingUtils.doNetworkRequest(MainActivity.getInstance(), new FollowConnectListener(this));
            default:
                break;
        }
    }
}
