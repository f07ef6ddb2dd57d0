package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Closes the current fragment through FragmentControl when back is pressed on the title bar.
 */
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
