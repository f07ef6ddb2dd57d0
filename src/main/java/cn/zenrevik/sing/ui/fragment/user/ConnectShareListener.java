/*
 * Opens a web page about the fragment's current user when the connect entry is clicked. The URL is
 * built from itemId, and the fragment's page source code is passed along.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class ConnectShareListener implements BaseQukuFragment.OnClickConnectListener {
    final KSingUserFragment fragment;

    ConnectShareListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.jumpToWebNoNavAlt(KSingUrls.buildMatchUserInfoUrl(fragment.itemId), "",
          fragment.getPageSourceCode());
    }
}
