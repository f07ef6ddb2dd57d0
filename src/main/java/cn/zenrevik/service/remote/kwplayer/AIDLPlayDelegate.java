/*
 * Passes the remote player's playback events to a listener over Binder. asInterface hands a caller
 * either the Stub itself, when the binder lives in the same process, or a Proxy that packs each
 * call's arguments with BinderCalls under a numeric code. On the receiving side, onTransact checks
 * the interface token, unpacks the same arguments in the same order, and calls the matching
 * abstract method, which a Stub subclass implements. The codes declared in Stub are the contract
 * both ends share.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.service.BinderCalls;

/**
 * Playback callbacks from the remote player to the UI process (one-way). Errors and the play type
 * cross as ordinals of PlayDelegate.ErrorCode and PlayDelegate.PlayContent.
 */
public interface AIDLPlayDelegate extends IInterface {

    void PlayDelegate_Continue() throws RemoteException;

    void PlayDelegate_DownloadFinished(String path) throws RemoteException;

    void PlayDelegate_Failed(int errorCode) throws RemoteException;

    void PlayDelegate_OnRestart() throws RemoteException;

    void PlayDelegate_Pause() throws RemoteException;

    void PlayDelegate_PlayProgress(int totalTime, int currentTime, int bufferTime) throws RemoteException;

    void PlayDelegate_PreStart(boolean isCache) throws RemoteException;

    void PlayDelegate_RealStart(long startTime) throws RemoteException;

    void PlayDelegate_SetMute(boolean mute) throws RemoteException;

    void PlayDelegate_SetVolume(int volume) throws RemoteException;

    void PlayDelegate_Stop(boolean isEnd, String savePath, int playType) throws RemoteException;

    void PlayDelegate_WaitForBuffering() throws RemoteException;

    void PlayDelegate_WaitForBufferingFinish() throws RemoteException;

    abstract class Stub extends Binder implements AIDLPlayDelegate {
        /**
         * DESCRIPTOR is both the token that enforceInterface checks and the key that
         * queryLocalInterface looks up, so both ends must use the same string.
         */
        static final String DESCRIPTOR = "cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate";
        /**
         * Proxy sends by these numbers and onTransact dispatches by them. The range check in
         * onTransact assumes they run without gaps from CONTINUE to WAIT_FOR_BUFFERING_FINISH, so
         * a new call needs the next highest code and a raised upper bound.
         */
        static final int CONTINUE = 1, DOWNLOAD_FINISHED = 2, FAILED = 3, ON_RESTART = 4, PAUSE = 5,
                PLAY_PROGRESS = 6, PRE_START = 7, REAL_START = 8, SET_MUTE = 9, SET_VOLUME = 10, STOP = 11,
                WAIT_FOR_BUFFERING = 12, WAIT_FOR_BUFFERING_FINISH = 13;

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface, in the same process, find
            // this object through queryLocalInterface and call it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLPlayDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process yields no local AIDLPlayDelegate here, so calls to it
            // go through a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLPlayDelegate) {
                return (AIDLPlayDelegate) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's standard descriptor query before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 13 go to Binder's own handling, which returns false for codes it
            // does not know.
            if (code < CONTINUE || code > WAIT_FOR_BUFFERING_FINISH) {
                return super.onTransact(code, data, reply, flags);
            }
            // Android throws SecurityException here if the parcel's interface token is not
            // DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            Object[] a;
            switch (code) {
            case CONTINUE:
                PlayDelegate_Continue();
                break;
            case DOWNLOAD_FINISHED:
                // Each argument is read back with readArgs in the order Proxy.send wrote it, then
                // converted with the BinderCalls helpers.
                PlayDelegate_DownloadFinished((String) BinderCalls.readArgs(data, 1)[0]);
                break;
            case FAILED:
                PlayDelegate_Failed(BinderCalls.toInt(BinderCalls.readArgs(data, 1)[0]));
                break;
            case ON_RESTART:
                PlayDelegate_OnRestart();
                break;
            case PAUSE:
                PlayDelegate_Pause();
                break;
            case PLAY_PROGRESS:
                // For example, send(PLAY_PROGRESS, 240000, 1000, 5000) arrives as three values,
                // passed on as totalTime 240000, currentTime 1000 and bufferTime 5000.
                a = BinderCalls.readArgs(data, 3);
                PlayDelegate_PlayProgress(BinderCalls.toInt(a[0]), BinderCalls.toInt(a[1]), BinderCalls.toInt(a[2]));
                break;
            case PRE_START:
                PlayDelegate_PreStart(BinderCalls.toBoolean(BinderCalls.readArgs(data, 1)[0]));
                break;
            case REAL_START:
                PlayDelegate_RealStart(BinderCalls.toLong(BinderCalls.readArgs(data, 1)[0]));
                break;
            case SET_MUTE:
                PlayDelegate_SetMute(BinderCalls.toBoolean(BinderCalls.readArgs(data, 1)[0]));
                break;
            case SET_VOLUME:
                PlayDelegate_SetVolume(BinderCalls.toInt(BinderCalls.readArgs(data, 1)[0]));
                break;
            case STOP:
                a = BinderCalls.readArgs(data, 3);
                // The order isEnd, savePath, playType must match the order in
                // Proxy.PlayDelegate_Stop; the path is taken by a plain cast.
                PlayDelegate_Stop(BinderCalls.toBoolean(a[0]), (String) a[1], BinderCalls.toInt(a[2]));
                break;
            case WAIT_FOR_BUFFERING:
                PlayDelegate_WaitForBuffering();
                break;
            // Only WAIT_FOR_BUFFERING_FINISH reaches default, because the range check above has
            // already filtered out every other code.
            default:
                PlayDelegate_WaitForBufferingFinish();
                break;
            }
            return true;
        }

        /**
         * Holds only the remote binder and keeps no state between calls.
         */
        private static final class Proxy implements AIDLPlayDelegate {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Object... args) throws RemoteException {
                // Every call goes through BinderCalls.call with the same descriptor and the flag
                // true, writing args in the order given, which onTransact mirrors.
                BinderCalls.call(remote, DESCRIPTOR, code, true, args);
            }

            @Override
            public void PlayDelegate_Continue() throws RemoteException {
                send(CONTINUE);
            }

            @Override
            public void PlayDelegate_DownloadFinished(String path) throws RemoteException {
                send(DOWNLOAD_FINISHED, path);
            }

            @Override
            public void PlayDelegate_Failed(int errorCode) throws RemoteException {
                send(FAILED, errorCode);
            }

            @Override
            public void PlayDelegate_OnRestart() throws RemoteException {
                send(ON_RESTART);
            }

            @Override
            public void PlayDelegate_Pause() throws RemoteException {
                send(PAUSE);
            }

            @Override
            public void PlayDelegate_PlayProgress(int totalTime, int currentTime, int bufferTime) throws RemoteException {
                send(PLAY_PROGRESS, totalTime, currentTime, bufferTime);
            }

            @Override
            public void PlayDelegate_PreStart(boolean isCache) throws RemoteException {
                send(PRE_START, isCache);
            }

            @Override
            public void PlayDelegate_RealStart(long startTime) throws RemoteException {
                send(REAL_START, startTime);
            }

            @Override
            public void PlayDelegate_SetMute(boolean mute) throws RemoteException {
                send(SET_MUTE, mute);
            }

            @Override
            public void PlayDelegate_SetVolume(int volume) throws RemoteException {
                send(SET_VOLUME, volume);
            }

            @Override
            public void PlayDelegate_Stop(boolean isEnd, String savePath, int playType) throws RemoteException {
                send(STOP, isEnd, savePath, playType);
            }

            @Override
            public void PlayDelegate_WaitForBuffering() throws RemoteException {
                send(WAIT_FOR_BUFFERING);
            }

            @Override
            public void PlayDelegate_WaitForBufferingFinish() throws RemoteException {
                send(WAIT_FOR_BUFFERING_FINISH);
            }
        }
    }
}
