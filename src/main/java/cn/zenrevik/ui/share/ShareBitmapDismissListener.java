package cn.zenrevik.ui.share;

import android.content.DialogInterface;

class ShareBitmapDismissListener implements DialogInterface.OnDismissListener {
    final ShareBitmapConnectListener outer;

    ShareBitmapDismissListener(ShareBitmapConnectListener outer) {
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
