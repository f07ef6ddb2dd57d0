/*
 * Routes clicks in the user info row by the clicked view's id. The song button opens the singing
 * main page. The row itself, given id Integer.MAX_VALUE by KSingUserInfoAdapter2, opens the user's
 * page, or, when not logged in, runs a network check followed by the login screen.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

class UserInfoClickListener implements View.OnClickListener{

    final KSingUserInfoAdapter2 outer;
	/**
	 * Replaced by the adapter on every bind, so it reflects the last bound section.
	 */
	private KSingUserInfoSection section;

    public UserInfoClickListener(KSingUserInfoAdapter2 outer, KSingUserInfoSection section) {
		this.outer = outer;
		this.section = section;
	}

	public void setSection(KSingUserInfoSection section) {
		this.section = section;
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.layout_click_song:
            KSingNavigator.showSongMain("唱歌", "", -1L);
            break;
        case Integer.MAX_VALUE:
            if (section.isLogin()) {
                KSingNavigator.showUserMain("", section.getName(), section.getUserId());
            } else {
                MainActivity activity = MainActivity.getInstance();
                SingUtils.checkNetworkThen(activity, new LoginJumpListener(this));
            }
            break;
        default:
            break;
        }
	}
}
