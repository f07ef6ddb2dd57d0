/*
 * Forwards a click on the photo row to the personal data fragment so that it shows its photo
 * dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataPhotoListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataPhotoListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showPhotoDialog();
    }
}
