/*
 * Binds the local service as a process-wide singleton, exposes its AIDL interface and calls its
 * onConnect on each bind. When the service is lost, it clears the interface and posts a message
 * that stops downloads except play. For KSING content, that message also cancels playback on the
 * play thread. It then rebinds and restarts playback if the player was active or its status
 * changed in the meantime.
 */
package cn.zenrevik.service.connection;

import android.os.IBinder;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.AIDLLocalInterface;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.service.remote.kwplayer.PlayManager;

public class LocalConnection extends BaseServiceConnection {
    /**
     * Created at class load, so the main-thread check in the constructor requires this class to be
     * first used on the main thread.
     */
    private static LocalConnection instance = new LocalConnection();
    private AIDLLocalInterface localInterface;

    public LocalConnection() {
        KwDebug.mustMainThread();
    }

    public static LocalConnection getInstance() {
        return instance;
    }

    public AIDLLocalInterface getInterface() {
        return this.localInterface;
    }

    @Override
    protected Class getServiceClass() {
        return LocalService.class;
    }

    @Override
    protected void onConnected(IBinder iBinder) {
        this.localInterface = AIDLLocalInterface.Stub.asInterface(iBinder);
        try {
            this.localInterface.onConnect();
        } catch (Throwable e) {
            KwDebug.classicAssert(false, e);
        }
    }

    @Override
    protected void onDisconnected() {
        this.localInterface = null;
        // Read now, before the posted message runs, so the message can tell whether the status
        // changed in between.
        final PlayProxy.Status status = PlayManager.getInstance().getStatus();
        ObserverManager.getInstance().post(new VersionedMessage() {
            @Override
            public void call() {
                DownloadMgr.stopAllExceptPlay();
                int playContentType = PlayManager.getInstance().getPlayContentType();
                // The stored type is an ordinal into PlayContent; the cancel is only posted when
                // the play thread has a handler.
                if (PlayDelegate.PlayContent.values()[playContentType] == PlayDelegate.PlayContent.KSING && RemoteService.getPlayThreadHandler().getHandler() != null) {
                    ObserverManager.getInstance().postTo(RemoteService.getPlayThreadHandler().getHandler(), new VersionedMessage() {
                        @Override
                        public void call() {
                            PlayManager.getInstance().cancel();
                        }
                    });
                }
                PlayProxy.Status currentStatus = PlayManager.getInstance().getStatus();
                // && binds tighter than ||: rebind if the status changed, or if it was neither
                // INIT nor STOP. For example, INIT then INIT skips the rebind, while STOP then
                // INIT rebinds.
                if (status != currentStatus || status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP) {
                    LocalConnection.this.connect(new ConnectListener() {
                        @Override
                        public void onConnected() {
                            try {
                                // Runs only after the rebind completes and uses the delegate set
                                // through setPlayDelegate; failures only raise a debug assertion.
                                LocalConnection.this.playDelegate.PlayDelegate_OnRestart();
                            } catch (Throwable e) {
                                KwDebug.classicAssert(false, e);
                            }
                        }
                    });
                }
            }
        });
    }
}
