/*
 * A Handler that passes each message to a MessageHandler it holds only through a weak reference.
 * After that receiver is collected, messages are silently dropped.
 */
package cn.zenrevik.ui.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {
    private WeakReference<MessageHandler> mMessageHandler;

    public CommonHandler(MessageHandler handler) {
        this.mMessageHandler = new WeakReference<>(handler);
    }

    public void handleMessage(Message msg) {
        MessageHandler handler = (MessageHandler)this.mMessageHandler.get();
        if(handler != null) {
            handler.handleMessage(msg);
        }
    }

    public interface MessageHandler {
        void handleMessage(Message msg);
    }
}
