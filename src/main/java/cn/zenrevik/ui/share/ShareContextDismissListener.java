/*
 * When the context share dialog closes, the static ShareUtils.isStartPic is reset to false unless
 * this ShareUtils instance's isItemClick flag is set.
 */
package cn.zenrevik.ui.share;

import android.content.DialogInterface;

class ShareContextDismissListener implements DialogInterface.OnDismissListener {
    final ShareContextConnectListener outer;

    ShareContextDismissListener(ShareContextConnectListener shareContextConnectListener) {
        outer = shareContextConnectListener;
    }

    public void onDismiss(DialogInterface dialog) {
        if (!outer.shareUtils.isItemClick) {
            ShareUtils.isStartPic = false;
        }
    }
}
