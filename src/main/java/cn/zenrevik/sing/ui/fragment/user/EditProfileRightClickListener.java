/*
 * Title-bar right-button handler that setupTitleBar installs only on the viewer's own page; it
 * opens the personal-data screen through KSingNavigator.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwTitleBar;

class EditProfileRightClickListener implements KwTitleBar.OnRightClickListener {
    final KSingUserFragment fragment;

    EditProfileRightClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        KSingNavigator.showPersonalData();
    }
}
