package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.VersionedMessage;

class NowPlayController$3$1 extends VersionedMessage {
    final NowPlayController$3 this$1;

    NowPlayController$3$1(NowPlayController$3 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call() {
        // The new blur is applied only if the source is still the current background. This keeps a
        // late blur of an older picture from replacing a newer one.
        boolean swapped = !(this.this$1.this$0.blurBmp == null || this.this$1.this$0.mCurrentBgBitmap != this.this$1.val$srcBmp);
        if (swapped) {
            this.this$1.this$0.isRebuildBitmap = false;
            this.this$1.this$0.showImageView.setImageBitmap(this.this$1.this$0.blurBmp);
        }
        // The previous blur is recycled only after the swap, so the view never shows a recycled
        // bitmap.
        if (swapped && !(this.this$1.this$0.tempBitmap == null || this.this$1.this$0.tempBitmap.isRecycled())) {
            this.this$1.this$0.tempBitmap.recycle();
            this.this$1.this$0.tempBitmap = null;
        }
        this.this$1.this$0.isComplete = true;
    }
}
