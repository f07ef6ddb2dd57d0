/*
 * Callback for the birthday row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * date picker seeded from the shown birthday.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionFourListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionFourListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        // 选择日期
        fragment.showBirthdayDialog();
    }
}
