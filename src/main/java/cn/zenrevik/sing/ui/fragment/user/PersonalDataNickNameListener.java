/*
 * Routes a click on the nickname row through the navigator, which opens the nickname editor with
 * the personal data fragment passed in.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataNickNameListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataNickNameListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.showEditNickName(fragment);
    }
}
