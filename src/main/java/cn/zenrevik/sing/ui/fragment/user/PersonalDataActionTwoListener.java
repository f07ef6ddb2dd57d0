/*
 * Callback for the nickname row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * nickname editor and passes the fragment along.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionTwoListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionTwoListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.showEditNickName(fragment);
    }
}
