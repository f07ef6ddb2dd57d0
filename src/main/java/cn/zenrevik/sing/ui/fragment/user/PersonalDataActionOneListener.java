/*
 * Callback for the avatar row, given to SingUtils.checkNetworkThen; its onClickConnect opens the
 * camera-or-album choice dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataActionOneListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataActionOneListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        fragment.showPhotoDialog();
    }
}
