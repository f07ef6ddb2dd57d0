/*
 * Declares the three calls the remote process makes into the UI process, along with their binder
 * plumbing. Proxy, held by the caller, sends each call as a transaction with a fixed code through
 * BinderCalls. Stub, which LocalService subclasses, receives the transaction in onTransact, checks
 * the descriptor, runs the method and writes its result back. Both sides must keep the codes and
 * the argument order in step.
 */
package cn.zenrevik.service.local;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.service.BinderCalls;

/**
 * What the remote process asks of the UI process, served by LocalService.
 */
public interface AIDLLocalInterface extends IInterface {

    void onConnect() throws RemoteException;

    boolean isEarPhone() throws RemoteException;

    boolean isBought(long rid) throws RemoteException;

    abstract class Stub extends Binder implements AIDLLocalInterface {
        /**
         * Must be the same on both sides: attachInterface registers it, queryLocalInterface looks
         * it up and enforceInterface checks it.
         */
        static final String DESCRIPTOR = "cn.zenrevik.service.local.AIDLLocalInterface";
        /**
         * Each code is paired with one method in both onTransact and Proxy; changing it on one
         * side only sends calls to the wrong method.
         */
        static final int ON_CONNECT = 1, IS_EAR_PHONE = 2, IS_BOUGHT = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process, so local calls skip
         * marshalling; otherwise it wraps the binder in Proxy. Null in gives null out.
         */
        public static AIDLLocalInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLLocalInterface) {
                return (AIDLLocalInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answered before any enforceInterface, because this describe query carries no
            // interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case ON_CONNECT:
                data.enforceInterface(DESCRIPTOR);
                onConnect();
                // The void call still writes a result, null, so the reply looks the same as for
                // the other codes.
                BinderCalls.writeResult(reply, null);
                return true;
            case IS_EAR_PHONE:
                data.enforceInterface(DESCRIPTOR);
                BinderCalls.writeResult(reply, isEarPhone());
                return true;
            case IS_BOUGHT:
                data.enforceInterface(DESCRIPTOR);
                // Reads exactly one argument, the rid, and converts it with toLong to match the
                // long the Proxy sends.
                BinderCalls.writeResult(reply, isBought(BinderCalls.toLong(BinderCalls.readArgs(data, 1)[0])));
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements AIDLLocalInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnect() throws RemoteException {
                BinderCalls.call(remote, DESCRIPTOR, ON_CONNECT, false);
            }

            @Override
            public boolean isEarPhone() throws RemoteException {
                return BinderCalls.toBoolean(BinderCalls.call(remote, DESCRIPTOR, IS_EAR_PHONE, false));
            }

            @Override
            public boolean isBought(long rid) throws RemoteException {
                return BinderCalls.toBoolean(BinderCalls.call(remote, DESCRIPTOR, IS_BOUGHT, false, rid));
            }
        }
    }
}
