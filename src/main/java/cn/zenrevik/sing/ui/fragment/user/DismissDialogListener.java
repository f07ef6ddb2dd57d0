/*
 * Click handler that closes the given dialog; it holds the owning more-menu listener, but clicking
 * only dismisses the dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DismissDialogListener implements View.OnClickListener {
    final UserMoreClickListener owner;
    final KwDialog dialog;

    DismissDialogListener(UserMoreClickListener owner, KwDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
