/*
 * Carries download events between processes over a binder. Stub.asInterface gives back the Stub
 * itself when the binder lives in the caller's process. Otherwise it wraps the binder in a Proxy,
 * whose methods hand their arguments to BinderCalls.call under a transaction code. On the
 * receiving side, Stub.onTransact checks the descriptor, reads the same number of values back with
 * BinderCalls.readArgs, converts them and calls the implementor's method. Both sides depend on the
 * same codes and the same argument order.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.service.BinderCalls;

/**
 * Download callbacks from the remote downloader to the UI process (one-way). The error and the
 * data source cross as ordinals of DownloadDelegate.ErrorCode and DownloadDelegate.DataSrc.
 */
public interface AIDLDownloadDelegate extends IInterface {

    void DownloadDelegate_Start(int taskId, String url, String savePath, int fileSize, int startPos, int bitrate, int dataSrc) throws RemoteException;

    void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed) throws RemoteException;

    void DownloadDelegate_Finish(int taskId, int errorCode, String savePath) throws RemoteException;

    abstract class Stub extends Binder implements AIDLDownloadDelegate {
        static final String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";
        /**
         * Transaction codes shared by Proxy and onTransact; a code that matches none of them falls
         * through to Binder's default handling.
         */
        static final int START = 1, PROGRESS = 2, FINISH = 3;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object within its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLDownloadDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the same process, so calls go straight to the object without
            // parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLDownloadDelegate) {
                return (AIDLDownloadDelegate) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query before any method code is matched.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            Object[] a;
            switch (code) {
            case START:
                data.enforceInterface(DESCRIPTOR);
                // Seven values in the order Proxy sends them: indexes 1 and 2 are the url and save
                // path, and the rest are integers.
                a = BinderCalls.readArgs(data, 7);
                DownloadDelegate_Start(BinderCalls.toInt(a[0]), (String) a[1], (String) a[2], BinderCalls.toInt(a[3]),
                        BinderCalls.toInt(a[4]), BinderCalls.toInt(a[5]), BinderCalls.toInt(a[6]));
                return true;
            case PROGRESS:
                data.enforceInterface(DESCRIPTOR);
                a = BinderCalls.readArgs(data, 4);
                // Index 3 is the speed, the only float argument.
                DownloadDelegate_Progress(BinderCalls.toInt(a[0]), BinderCalls.toInt(a[1]), BinderCalls.toInt(a[2]), BinderCalls.toFloat(a[3]));
                return true;
            case FINISH:
                data.enforceInterface(DESCRIPTOR);
                a = BinderCalls.readArgs(data, 3);
                DownloadDelegate_Finish(BinderCalls.toInt(a[0]), BinderCalls.toInt(a[1]), (String) a[2]);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements AIDLDownloadDelegate {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Gives back the remote binder rather than the proxy, so handing this delegate on
                // passes the original binder.
                return remote;
            }

            @Override
            public void DownloadDelegate_Start(int taskId, String url, String savePath, int fileSize, int startPos, int bitrate, int dataSrc) throws RemoteException {
                BinderCalls.call(remote, DESCRIPTOR, START, true, taskId, url, savePath, fileSize, startPos, bitrate, dataSrc);
            }

            @Override
            public void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed) throws RemoteException {
                BinderCalls.call(remote, DESCRIPTOR, PROGRESS, true, taskId, fileSize, currentSize, speed);
            }

            @Override
            public void DownloadDelegate_Finish(int taskId, int errorCode, String savePath) throws RemoteException {
                BinderCalls.call(remote, DESCRIPTOR, FINISH, true, taskId, errorCode, savePath);
            }
        }
    }
}
