/*
 * Message posted through the observer manager that carries the blurred bitmap from AlbumBlurTask
 * to the fragment's header background.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.graphics.Bitmap;

import cn.zenrevik.observer.VersionedMessage;

class AlbumBlurResultTask extends VersionedMessage {
    final AlbumBlurTask task;
    final Bitmap bitmap;

    AlbumBlurResultTask(AlbumBlurTask task, Bitmap bitmap) {
        super();
        this.task = task;
        this.bitmap = bitmap;
    }

    public void call() {
        // A null bitmap leaves the header's current image in place.
        if (this.bitmap != null) {
            this.task.fragment.headerBg.setImageBitmap(this.bitmap);
        }
    }
}
