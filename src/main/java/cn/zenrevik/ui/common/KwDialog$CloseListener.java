package cn.zenrevik.ui.common;

import android.view.View;

/**
 * Uses cancel() rather than dismiss(), so the dialog's OnCancelListener also fires.
 */
class KwDialog$CloseListener implements View.OnClickListener {
    final KwDialog dialog;

    KwDialog$CloseListener(KwDialog kwDialog) {
        this.dialog = kwDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
