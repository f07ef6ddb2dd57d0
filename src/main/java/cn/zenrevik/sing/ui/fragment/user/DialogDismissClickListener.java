/*
 * Click listener that only dismisses the dialog it was built with. confirmGender uses it as the
 * cancel button, so cancelling sends no request.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final KSingPersonalDataFragment fragment;
    final KwDialog dialog;

    DialogDismissClickListener(KSingPersonalDataFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
