/*
 * Runs after the network check started by tapping either level view; it opens the level URL for
 * the displayed user with the fixed title and the page's source code through
 * KSingNavigator.jumpToWebNoNav.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class UserLevelConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final KSingUserFragment fragment;

    UserLevelConnectListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.jumpToWebNoNav(
                KSingUrls.getUserLevelUrl(fragment.getUserId()),
                "等级说明", fragment.getPageSourceCode());
    }
}
