/*
 * Callback for the brief row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * resume editor and passes the fragment along.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionSixListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionSixListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.showEditResume(fragment);
    }
}
