/*
 * Closes the given KwDialog when tapped; KSingUserFragment.showReportThanks attaches it to the
 * only button of its thank-you message.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;
    final KwDialog dialog;

    DismissDialogClickListener(KSingUserFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
