package cn.zenrevik.service.local;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Messenger service the singing screen binds for calls across processes. A message with code 110
 * is answered with code 120 on its replyTo messenger.
 */
public class WebService extends Service {
    static final int MSG_CALL = 110;
    static final int MSG_REPLY = 120;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CALL && msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, MSG_REPLY));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
