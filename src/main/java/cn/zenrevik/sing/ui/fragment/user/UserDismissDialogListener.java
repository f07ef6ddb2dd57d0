/*
 * Click handler that closes the dialog it was built with; the fragment reference is stored, but
 * clicking only dismisses that dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class UserDismissDialogListener implements View.OnClickListener {
    final KSingUserFragment fragment;
    final KwDialog dialog;

    UserDismissDialogListener(KSingUserFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
