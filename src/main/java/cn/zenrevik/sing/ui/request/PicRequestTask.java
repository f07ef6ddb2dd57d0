/*
 * Runs as a task that KSingNetHelper queues on the NET executor. It fetches the bytes with
 * HttpClient2, decodes them, and posts the bitmap to the listener through
 * ObserverManager.postTask. The cancel flag is checked before decoding and again when the result
 * is delivered.
 */
package cn.zenrevik.sing.ui.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.observer.ObserverManager;

/**
 * Downloads one picture of a work and hands the decoded bitmap (null on failure) to the listener
 * on the main thread, unless cancelled first.
 */
public class PicRequestTask implements Runnable {

    final long wid;
    final String url;
    final PicResultListener listener;
    /**
     * Volatile, so a cancel made on another thread is seen by the worker and by the posted
     * runnable.
     */
    private volatile boolean cancelled;

    PicRequestTask(long wid, String url, PicResultListener listener) {
        this.wid = wid;
        this.url = url;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            byte[] data = new HttpClient2().fetchBytes(url);
            // Empty data and a cancelled task skip decoding. decodeByteArray returns null for
            // bytes it cannot decode, so the listener may receive null.
            if (data != null && data.length > 0 && !cancelled) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        final Bitmap result = bitmap;
        ObserverManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Checked again because cancel may arrive after the download but before delivery.
                if (!cancelled && listener != null) {
                    listener.onResult(wid, result);
                }
            }
        });
    }
}
