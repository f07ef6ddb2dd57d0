package cn.zenrevik.ui.share;

import android.content.DialogInterface;

class ShareChooserDismissListener implements DialogInterface.OnDismissListener {
    final ShareChooserConnectListener outer;

    ShareChooserDismissListener(ShareChooserConnectListener outer) {
        this.outer = outer;
    }

    /**
     * Clears the static isStartPic flag only when the chooser closed without an item being picked.
     */
    public void onDismiss(DialogInterface dialog) {
        if (!outer.shareUtils.isItemClick) {
            ShareUtils.isStartPic = false;
        }
    }
}
