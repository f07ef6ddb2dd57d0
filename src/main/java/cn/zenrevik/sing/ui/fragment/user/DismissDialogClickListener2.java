/*
 * Closes the given KwDialog when tapped; showAttentionTips uses it as the cancel button, so
 * cancelling leaves followState and the follow button as they were.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DismissDialogClickListener2 implements View.OnClickListener {
    final KSingUserFragment fragment;
    final KwDialog dialog;

    DismissDialogClickListener2(KSingUserFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
