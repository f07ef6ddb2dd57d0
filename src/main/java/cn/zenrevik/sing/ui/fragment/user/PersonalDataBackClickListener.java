/*
 * Back-button handler of the title bar; pressing it closes the current fragment through the shared
 * FragmentControl instance.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class PersonalDataBackClickListener implements KwTitleBar.OnBackClickListener {

    final KSingPersonalDataFragment fragment;

    PersonalDataBackClickListener(KSingPersonalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

}
