package cn.zenrevik.ui.share;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Cancel button of the chooser opened by ShareContextConnectListener: closes it.
 */
class ShareContextCancelListener implements View.OnClickListener {
    final ShareContextConnectListener outer;
    final KwDialog dialog;

    ShareContextCancelListener(ShareContextConnectListener outer, KwDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
