package cn.zenrevik.observer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns a dedicated looper thread; work posted to its handler runs serially off the main thread.
 */
public final class MessageThread {
    private HandlerThread thread = null;
    private Handler handler = null;

    public MessageThread() {
        this.thread = new HandlerThread("core.ThreadMessageHandler");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public Handler getHandler() {
        return this.handler;
    }
}
