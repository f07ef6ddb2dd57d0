/*
 * Delivers a blur result to the cover view. When blurring returned null, it shows the unblurred
 * source bitmap instead.
 */
package cn.zenrevik.sing.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.sing.util.SingUtils;

class BlurResultTask extends VersionedMessage {
    final BlurTask blurTask;
    final Bitmap blur;

    BlurResultTask(BlurTask blurTask, Bitmap blur) {
        this.blurTask = blurTask;
        this.blur = blur;
    }

    public void call() {
        if (blur!=null) {
            blurTask.task.coverView.setImageBitmap(blur);
            // The superseded cover is recycled and replaced, so release() later recycles the
            // blurred bitmap instead.
            SingUtils.recycleBitmap(blurTask.task.coverBitmap);
            blurTask.task.coverBitmap = blur;
        } else {
            blurTask.task.coverView.setImageBitmap(blurTask.bitmap);
        }
    }
}
