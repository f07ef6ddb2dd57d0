/*
 * Callback for the gender row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * gender picker, which shows only while neither male nor female is set.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionThreeListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionThreeListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showGenderDialog();
    }
}
