/*
 * Android service that builds the playback and download engines and hands out the binder from
 * AIDLRemoteInterfaceImpl. Its static initializer tries to load the p2p native library, and
 * gbLoadP2PLib then gates every JNIP2P call. onCreate creates the play thread, download thread and
 * binder once per process, sets up P2P, and attaches a network observer. onBind notifies or
 * connects the local interface and returns that shared binder. onDestroy detaches only the
 * observer and the connection, so the static threads and binder stay for reuse.
 */
package cn.zenrevik.service.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.p2p.JNIP2P;
import cn.zenrevik.player.App;
import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.local.AIDLLocalInterface;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.service.remote.kwplayer.PlayManager;

public final class RemoteService extends Service {
    /**
     * True only if the library loaded and JNIP2P was built; any Throwable along the way leaves it
     * false.
     */
    public static boolean gbLoadP2PLib = false;
    private static AIDLRemoteInterfaceImpl remoteInterface = null;
    private static MessageThread downloadThreadHandler = null;
    private static MessageThread playThreadHandler = null;
    private static JNIP2P p2p = null;
    /**
     * Ignores the callback's arguments and passes NetworkStateUtil.isAvailable() to P2P instead.
     */
    private AppObserver2 appObserver = new AppObserver2() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean network, boolean netFlow) {
            if (RemoteService.gbLoadP2PLib) {
                boolean enable = NetworkStateUtil.isAvailable();
                AppLogger.logDebugToFile(RemoteService.TAG, "JNIP2P.enableNetwork: " + enable);
                JNIP2P.enableNetwork(enable);
            }
        }
    };
    public static final String TAG = "RemoteService";

    static {
        // Catches Throwable because a failed load throws an Error such as UnsatisfiedLinkError,
        // not an Exception.
        try {
            System.loadLibrary("p2p");
            gbLoadP2PLib = true;
            p2p = new JNIP2P();
        } catch (Throwable th) {
            gbLoadP2PLib = false;
        }
    }

    public static MessageThread getPlayThreadHandler() {
        return playThreadHandler;
    }

    private void init(RemoteService service) {
        App.getInstance().init(null, false, TAG, service);
        BitmapSizeUtils.init(service);
        // The play thread must exist before the binder is built, because the
        // AIDLRemoteInterfaceImpl constructor stores it for all posted calls.
        if (playThreadHandler == null) {
            playThreadHandler = new MessageThread();
            PlayManager.getInstance().init(playThreadHandler);
        }
        if (downloadThreadHandler == null) {
            downloadThreadHandler = new MessageThread();
            DownloadMgr.init(downloadThreadHandler);
        }
        if (remoteInterface == null) {
            remoteInterface = new AIDLRemoteInterfaceImpl(playThreadHandler);
        }
        if (gbLoadP2PLib) {
            JNIP2P.init();
            JNIP2P.enableNetwork(NetworkStateUtil.isAvailable());
            JNIP2P.SetCachePath(PathUtils.getDir(2) + "/p2pcache");
            // UID stays 0 when AppEnvironment.getUid() is not a parseable number.
            long uid = 0;
            try {
                uid = Long.parseLong(AppEnvironment.getUid());
            } catch (Exception e) {
            }
            JNIP2P.SetUID(uid);
            JNIP2P.SetInstallSource(AppEnvironment.apkFileName);
            JNIP2P.SetVersion(AppEnvironment.baseName);
        }
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_APP, this.appObserver);
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // If the client's interface is already known, it is told of the connection; otherwise a
        // connection is started.
        AIDLLocalInterface ali = LocalConnection.getInstance().getInterface();
        if (ali != null) {
            try {
                ali.onConnect();
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        } else {
            LocalConnection.getInstance().connect(null);
        }
        return remoteInterface;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        LocalConnection.getInstance().disconnect();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_APP, this.appObserver);
    }
}
