/*
 * Routes a click on the resume row through the navigator, which opens the resume editor with the
 * personal data fragment passed in.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class PersonalDataResumeListener implements BaseQukuFragment.OnClickConnectListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataResumeListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.showEditResume(fragment);
    }
}
