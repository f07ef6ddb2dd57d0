package cn.zenrevik.ui.share;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Cancel button of the chooser opened by ShareChooserConnectListener: closes it.
 */
class ShareChooserCancelListener implements View.OnClickListener {
    final ShareChooserConnectListener outer;
    final KwDialog dialog;

    ShareChooserCancelListener(ShareChooserConnectListener outer, KwDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
