/*
 * Forwards a click on the birthday row to the personal data fragment, which then shows its
 * birthday picker dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataBirthdayListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataBirthdayListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showBirthdayDialog();
    }
}
