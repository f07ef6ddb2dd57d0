/*
 * Click handler that dismisses its own dialog on click; it keeps the user fragment, but the click
 * does nothing beyond closing the dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class UserDismissDialogListener2 implements View.OnClickListener {
    final KSingUserFragment fragment;
    final KwDialog dialog;

    UserDismissDialogListener2(KSingUserFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
