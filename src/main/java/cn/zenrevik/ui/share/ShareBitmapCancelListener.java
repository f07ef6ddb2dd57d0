package cn.zenrevik.ui.share;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Cancel button of the chooser opened by ShareBitmapConnectListener: closes it.
 */
class ShareBitmapCancelListener implements View.OnClickListener {
    final ShareBitmapConnectListener outer;
    final KwDialog dialog;

    ShareBitmapCancelListener(ShareBitmapConnectListener outer, KwDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
