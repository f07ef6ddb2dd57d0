package cn.zenrevik.ui.share;

import android.content.DialogInterface;

/**
 * Dismiss listener of the chooser built by ShareUtils$1: closing it without a pick ends the
 * welcome-picture share mode.
 */
class ShareUtils$1$2 implements DialogInterface.OnDismissListener {
    final ShareUtils$1 this$1;

    ShareUtils$1$2(ShareUtils$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.this$1.this$0.isItemClick) {
            ShareUtils.isStartPic = false;
        }
    }
}
