/*
 * Closes the given KwDialog when tapped; toggleFollow uses it as the cancel button of the login
 * prompt shown to users who are not logged in.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DismissDialogClickListener3 implements View.OnClickListener {
    final KSingUserFragment fragment;
    final KwDialog dialog;

    DismissDialogClickListener3(KSingUserFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
