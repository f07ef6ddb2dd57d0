/*
 * Callback for the region row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * area picker dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionFiveListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionFiveListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showAreaDialog();
    }
}
