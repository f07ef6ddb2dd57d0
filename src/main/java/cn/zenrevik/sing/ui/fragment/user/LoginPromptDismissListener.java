/*
 * Cancel button of the login prompt opened from the Report action; it only dismisses that dialog,
 * so no report flow starts.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class LoginPromptDismissListener implements View.OnClickListener {
    final FollowConfirmClickListener owner;
    final KwDialog dialog;

    LoginPromptDismissListener(FollowConfirmClickListener owner, KwDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
