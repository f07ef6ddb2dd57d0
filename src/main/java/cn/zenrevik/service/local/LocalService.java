package cn.zenrevik.service.local;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.service.connection.RemoteConnection;

/**
 * Service of the UI process that the remote process binds. Its onConnect is the second half of
 * the connect handshake of RemoteConnection; it also answers what only the UI process knows.
 */
public class LocalService extends Service {

    private final AIDLLocalInterface.Stub binder = new AIDLLocalInterface.Stub() {
        @Override
        public void onConnect() {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    RemoteConnection.getInstance().onConnectCallback();
                }
            });
        }

        @Override
        public boolean isEarPhone() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
        }

        @Override
        public boolean isBought(long rid) {
            return ConsumptionQueryUtil.getInstance().hasBought(rid);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
