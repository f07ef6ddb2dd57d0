/*
 * Forwards a click on the area row to the personal data fragment, which shows its area selection
 * dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataAreaListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataAreaListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showAreaDialog();
    }
}
