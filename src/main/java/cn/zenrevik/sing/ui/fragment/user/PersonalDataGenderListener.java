/*
 * Forwards a click on the gender row to the personal data fragment so that it shows its gender
 * dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataGenderListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataGenderListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showGenderDialog();
    }
}
