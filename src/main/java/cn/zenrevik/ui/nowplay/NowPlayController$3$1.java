/*
 * Message posted after a background blur finishes; it shows the new blurred bitmap, frees the one
 * it replaced, and marks the blur work as complete.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.VersionedMessage;

class NowPlayController$3$1 extends VersionedMessage {
    final NowPlayController$3 outer;

    NowPlayController$3$1(NowPlayController$3 outer) {
        this.outer = outer;
    }

    @Override
    public void call() {
        // The blur is applied only if it succeeded and the controller's current background is
        // still the bitmap that was blurred; a stale result from an older source is not shown.
        boolean swapped = !(this.outer.controller.blurBmp == null || this.outer.controller.mCurrentBgBitmap != this.outer.srcBmp);
        if (swapped) {
            this.outer.controller.isRebuildBitmap = false;
            this.outer.controller.showImageView.setImageBitmap(this.outer.controller.blurBmp);
        }
        if (swapped && !(this.outer.controller.tempBitmap == null || this.outer.controller.tempBitmap.isRecycled())) {
            this.outer.controller.tempBitmap.recycle();
            this.outer.controller.tempBitmap = null;
        }
        // Set on every path, including a failed or stale blur.
        this.outer.controller.isComplete = true;
    }
}
