package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * The OK button of KSingDialogHelper's message dialog: it only closes the dialog.
 */
final class DialogOkListener implements View.OnClickListener {

    final KwDialog dialog;

    DialogOkListener(KwDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
