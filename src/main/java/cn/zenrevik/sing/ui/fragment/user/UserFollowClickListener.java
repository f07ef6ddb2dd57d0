/*
 * Handles the follow button on the user page. When the clicked view is follow_btn, it runs
 * SingUtils' network check against the main activity and passes in a UserFollowConnectListener to
 * act on the click. Any other view id is ignored.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

/**
 * 关注/取消关注用户
 */
class UserFollowClickListener implements View.OnClickListener {

    final KSingUserFragment fragment;

    UserFollowClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new UserFollowConnectListener(this));
                break;
            default:
                break;
        }
    }
}
