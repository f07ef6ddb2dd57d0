/*
 * Manages one bind to an Android service and tells callers when it is ready. connect queues a
 * listener, starts and binds the service, and sets status to BINDING so later calls only queue.
 * The shared trigger fires after two signals, normally the touch from onServiceConnected and the
 * one from onConnectCallback. When it fires, it marks the connection CONNECTED and drains the
 * listener queue. disconnect unbinds and stops the service, while onServiceDisconnected only
 * resets state; subclasses name the service and fill in the onConnected and onDisconnected hooks.
 */
package cn.zenrevik.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenrevik.base.utils.KwTrigger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.player.App;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;

import java.util.ArrayList;

public abstract class BaseServiceConnection implements ServiceConnection {
    public static final String TAG = "BaseServiceConnection";
    /**
     * Notifies the waiting connect listeners once two signals have been counted.
     */
    KwTrigger bindTrigger;
    /**
     * Raw list of ConnectListener objects waiting for the trigger; it is emptied each time the
     * trigger fires.
     */
    ArrayList listeners;
    protected AIDLPlayDelegate playDelegate;
    private IBinder service;
    /**
     * Set as soon as bindService has been called, even when it returned false, so disconnect knows
     * an unbindService is still owed.
     */
    private boolean bound;
    ConnectStatus status;

    public BaseServiceConnection() {
        this.status = ConnectStatus.NO_CONNECT;
        this.listeners = new ArrayList();
    }

    public final void connect(ConnectListener connectListener) {
        KwDebug.mustMainThread();
        if (connectListener != null) {
            this.listeners.add(connectListener);
        }
        // While a bind is pending, a second caller is only queued and is notified by the same
        // trigger as the first.
        if (this.status != ConnectStatus.BINDING) {
            if (this.bindTrigger == null) {
                this.bindTrigger = new KwTrigger(2, new KwTrigger.Listener() {
                    @Override
                    public void trigger() {
                        BaseServiceConnection.this.status = ConnectStatus.CONNECTED;
                        // Listeners are taken from the end of the list, so the last one added is
                        // told first; a listener added from inside onConnected is also drained by
                        // this loop.
                        while (!BaseServiceConnection.this.listeners.isEmpty()) {
                            ConnectListener connectListener = (ConnectListener) BaseServiceConnection.this.listeners.get(BaseServiceConnection.this.listeners.size() - 1);
                            connectListener.onConnected();
                            BaseServiceConnection.this.listeners.remove(connectListener);
                        }
                        // Dropping the trigger lets the next connect build a fresh one with its
                        // count reset.
                        BaseServiceConnection.this.bindTrigger = null;
                    }
                });
            }
            // A binder is already held, so no bind is needed and the trigger is started at once.
            if (this.service != null) {
                this.bindTrigger.start();
                return;
            }
            try {
                Context applicationContext = App.getInstance().getApplicationContext();
                Intent intent = new Intent(applicationContext, getServiceClass());
                // Starting the service before binding keeps it alive apart from the binding; this
                // is why disconnect also has to stop it.
                applicationContext.startService(intent);
                this.status = ConnectStatus.BINDING;
                // Flag 1 is Context.BIND_AUTO_CREATE.
                boolean bindResult = applicationContext.bindService(intent, this, 1);
                this.bound = true;
                if (!bindResult) {
                    KwDebug.classicAssert(false);
                    // On a refused bind, as on an exception below, the trigger is started without
                    // waiting for onServiceConnected.
                    this.bindTrigger.start();
                }
            } catch (Exception e) {
                this.bindTrigger.start();
            }
        }
    }

    public final void disconnect() {
        KwDebug.mustMainThread();
        // After onServiceDisconnected the status is already NO_CONNECT, but the binding is still
        // registered, so it is still released here.
        if (this.status != ConnectStatus.NO_CONNECT || this.bound) {
            this.status = ConnectStatus.NO_CONNECT;
            this.service = null;
            Context applicationContext = App.getInstance().getApplicationContext();
            if (this.bound) {
                this.bound = false;
                applicationContext.unbindService(this);
            }
            // Unbinding alone does not end a service started with startService, so it is stopped
            // here.
            applicationContext.stopService(new Intent(applicationContext, getServiceClass()));
        }
    }

    protected abstract Class getServiceClass();

    /**
     * Based on the binder rather than on status, so it turns true as soon as onServiceConnected
     * runs, before the listeners are notified.
     */
    public final boolean isConnected() {
        return this.service != null;
    }

    /**
     * Supplies the second trigger signal; it does nothing when no connect is pending and the
     * trigger is null.
     */
    public void onConnectCallback() {
        KwDebug.mustMainThread();
        if (this.bindTrigger != null) {
            this.bindTrigger.touch();
        }
    }

    protected void onConnected(IBinder iBinder) {
    }

    protected void onDisconnected() {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.service = iBinder;
        // The subclass hook runs before the touch, so its interfaces exist by the time listeners
        // are called.
        onConnected(iBinder);
        if (this.bindTrigger != null) {
            this.bindTrigger.touch();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Android calls this only when the service is lost, not after unbindService, so
        // onDisconnected never runs because of a disconnect call.
        this.status = ConnectStatus.NO_CONNECT;
        this.service = null;
        onDisconnected();
    }

    public void setPlayDelegate(AIDLPlayDelegate aIDLPlayDelegate) {
        this.playDelegate = aIDLPlayDelegate;
    }

    enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED
    }

    public interface ConnectListener {
        void onConnected();
    }
}
