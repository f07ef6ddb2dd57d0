/*
 * Binds the remote service as a singleton and wires it up on each bind. It registers one
 * AIDLPlayDelegateImpl as the service's delegate and calls onConnect. For one SIM operator on a
 * mobile network, it also passes in an HTTP proxy taken from saved config. Its onConnectCallback
 * holds back the second trigger signal until the user's lists have loaded. When the service is
 * lost while the app is not exiting, it rebinds and then reports a SERVICEREST failure through the
 * delegate.
 */
package cn.zenrevik.service.connection;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.ApnType;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.local.AIDLPlayDelegateImpl;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.RemoteService;

public class RemoteConnection extends BaseServiceConnection {
    private static RemoteConnection instance = new RemoteConnection();
    private AIDLPlayDelegateImpl aidlPlayDelegate;
    ListObserverAdapter listObserver;
    private AIDLRemoteInterface remoteInterface;

    public static RemoteConnection getInstance() {
        return instance;
    }

    private void setRemoteHTTPProxy(AIDLRemoteInterface aIDLRemoteInterface) {
        Context applicationContext = App.getInstance().getApplicationContext();
        // Only this operator on a mobile network gets a proxy; in every other case the method does
        // nothing.
        if (FlowUtils.getSimOperator() == SimOperator.UNICOM && FlowUtils.isMobileNetwork()) {
            String proxyHost = null;
            int proxyPort = 0;
            ApnType apnAccessPoint = FlowUtils.getApnAccessPoint();
            // Host and port come from config keyed by APN type; any other APN type leaves the host
            // null and the port 0.
            if (apnAccessPoint == ApnType.WAP) {
                proxyHost = CfgStore.getString(applicationContext, "agentWapIp", "");
                proxyPort = CfgStore.getInt(applicationContext, "agentWapPort", -1);
            } else if (apnAccessPoint == ApnType.NET) {
                proxyHost = CfgStore.getString(applicationContext, "agentNetIp", "");
                proxyPort = CfgStore.getInt(applicationContext, "agentNetPort", -1);
            }
            // The defaults of an empty host and port -1 mean unset config is skipped; for example,
            // a host that is set with port -1 still skips, and a failed remote call leaves the
            // service without a proxy.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                try {
                    aIDLRemoteInterface.setHTTPProxy(proxyHost, proxyPort);
                } catch (RemoteException e) {
                }
            }
        }
    }

    public AIDLRemoteInterface getInterface() {
        // Must be read on the main thread; it is null before the first bind and after the service
        // is lost.
        KwDebug.mustMainThread();
        return this.remoteInterface;
    }

    @Override
    protected Class getServiceClass() {
        return RemoteService.class;
    }

    @Override
    public void onConnectCallback() {
        // When the lists are ready, the signal is counted at once.
        if (UserManager.getListManager().isReady()) {
            super.onConnectCallback();
            return;
        }
        // Wait until the lists have loaded before finishing the connect callback
        this.listObserver = new ListObserverAdapter() {
            @Override
            public void IListObserver_loadComplete() {
                // Detached on the first load so that this observer gives the signal only once.
                ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LIST, RemoteConnection.this.listObserver);
                RemoteConnection.this.listObserver = null;
                // Posted rather than called inside the observer callback; super is named so the
                // ready check is not run again.
                ObserverManager.getInstance().post(new VersionedMessage() {
                    @Override
                    public void call() {
                        RemoteConnection.super.onConnectCallback();
                    }
                });
            }
        };
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LIST, this.listObserver);
    }

    @Override
    protected void onConnected(IBinder iBinder) {
        this.remoteInterface = AIDLRemoteInterface.Stub.asInterface(iBinder);
        // Created once and kept across rebinds, and stored as the base playDelegate so reconnect
        // listeners can reach it.
        if (this.aidlPlayDelegate == null) {
            this.aidlPlayDelegate = new AIDLPlayDelegateImpl();
            setPlayDelegate(this.aidlPlayDelegate);
        }
        try {
            // The delegate is set before onConnect; if any step throws, the later ones are skipped
            // and only a debug assertion is raised.
            this.remoteInterface.setDelegate(this.aidlPlayDelegate);
            this.remoteInterface.onConnect();
            setRemoteHTTPProxy(this.remoteInterface);
        } catch (Throwable e) {
            KwDebug.classicAssert(false, e);
        }
    }

    @Override
    protected void onDisconnected() {
        this.remoteInterface = null;
        // No rebind happens while the app is exiting.
        if (!App.isExiting()) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    RemoteConnection.this.connect(new ConnectListener() {
                        @Override
                        public void onConnected() {
                            try {
                                // Runs only once the rebind completes, so playDelegate is the one
                                // set in onConnected; any throwable is ignored.
                                RemoteConnection.this.playDelegate.PlayDelegate_Failed(PlayDelegate.ErrorCode.SERVICEREST.ordinal());
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            });
        }
    }
}
