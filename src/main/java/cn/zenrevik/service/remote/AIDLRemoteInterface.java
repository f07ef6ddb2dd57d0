/*
 * Declares the remote process's player and downloader calls and carries them over binder. Proxy
 * turns each method into a transaction whose code is FIRST_CALL_TRANSACTION plus a fixed index,
 * hands the arguments to BinderCalls.call, and converts the returned Object with toInt, toBoolean
 * or a cast. Stub.onTransact reverses this: it checks the code range and the descriptor, reads the
 * expected number of arguments, calls the implementation and writes its result, or null for void
 * methods. The index a method has in the switch and in Proxy must match, so both change together.
 */
package cn.zenrevik.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.BinderCalls;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * The player and downloader of the remote process as the UI process calls them. Served by
 * AIDLRemoteInterfaceImpl; enums cross as ordinals, callbacks as their binders.
 */
public interface AIDLRemoteInterface extends IInterface {
    /**
     * The 38 methods, updateVolume through setHTTPProxy, use indexes 0 to 37 in this same order,
     * both in onTransact and in Proxy.
     */
    void updateVolume() throws RemoteException;
    /**
     * Returns the player state as an ordinal, which PlayProxy maps onto PlayProxy.Status.
     */
    int getStatus() throws RemoteException;
    boolean isUseDSP() throws RemoteException;
    void setUseDSP(boolean isUse) throws RemoteException;
    PlayLogInfo getPlayLogInfo() throws RemoteException;
    int getDuration() throws RemoteException;
    int getCurrentPos() throws RemoteException;
    int getBufferPos() throws RemoteException;
    int getPreparingPercent() throws RemoteException;
    void stopNow() throws RemoteException;
    void stop() throws RemoteException;
    void play(Music music, boolean isRadio, int continuePos) throws RemoteException;
    void playKSing(KSingProduction production, int continuePos) throws RemoteException;
    void prefetch(Music music) throws RemoteException;
    void prefetchKSing(KSingProduction production) throws RemoteException;
    void canclePrefetch() throws RemoteException;
    void resume() throws RemoteException;
    void seek(int pos) throws RemoteException;
    void pause() throws RemoteException;
    void cancel() throws RemoteException;
    void setNoRecoverPause() throws RemoteException;
    boolean isMute() throws RemoteException;
    void setMute(boolean isMute) throws RemoteException;
    int getVolume() throws RemoteException;
    void setVolume(int volume) throws RemoteException;
    int getMaxVolume() throws RemoteException;
    void setStrength(int strength) throws RemoteException;
    void addToDownloadTask(long wid, String url) throws RemoteException;
    /**
     * The callback crosses as a binder; the Stub side rebuilds it with
     * AIDLDownloadDelegate.Stub.asInterface before calling the implementation.
     */
    int addTask(Music music, boolean isReplace, int downType, int quality, AIDLDownloadDelegate callback) throws RemoteException;
    int addTask1(int groupType, String url, String downFile, int downType, AIDLDownloadDelegate callback) throws RemoteException;
    void removeTask(int group) throws RemoteException;
    void setRemoteProxy(boolean isOpen) throws RemoteException;
    void killYourself() throws RemoteException;
    void setEqulizer(EqualizerItem item) throws RemoteException;
    void setUseAudioEffect(boolean isUseAudioEffect) throws RemoteException;
    /**
     * The delegate crosses as a binder and is rebuilt with AIDLPlayDelegate.Stub.asInterface on
     * the receiving side, which lets the remote player call back into the UI process.
     */
    void setDelegate(AIDLPlayDelegate delegate) throws RemoteException;
    void onConnect() throws RemoteException;
    void setHTTPProxy(String host, int port) throws RemoteException;
    abstract class Stub extends Binder implements AIDLRemoteInterface {
        /**
         * attachInterface, queryLocalInterface and enforceInterface all key on this string, so it
         * must match in both processes.
         */
        static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLRemoteInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder is in this process, so calls skip the parcel;
         * otherwise it wraps the binder in Proxy. Null in gives null out.
         */
        public static AIDLRemoteInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLRemoteInterface) {
                return (AIDLRemoteInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled before the range check and enforceInterface, because the describe query
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the 38 known ones go to Binder's default handling; with
            // FIRST_CALL_TRANSACTION equal to 1, this accepts codes 1 to 38.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 37) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked once for every call code, before any argument is read, so a parcel written
            // for another interface is rejected before dispatch.
            data.enforceInterface(DESCRIPTOR);
            // Stays null for void methods, so the single writeResult at the end sends null for
            // them.
            Object result = null;
            Object[] a;
            // The index is the code minus FIRST_CALL_TRANSACTION: a seek from Proxy arrives as
            // FIRST_CALL_TRANSACTION + 17, which is code 18, and lands in case 17.
            switch (code - FIRST_CALL_TRANSACTION) {
            case 0:
                updateVolume();
                break;
            case 1:
                // Boxed as an Integer; the Proxy turns it back with toInt.
                result = getStatus();
                break;
            case 2:
                result = isUseDSP();
                break;
            case 3:
                // Each readArgs count must equal the number of arguments Proxy passes for that
                // index, here one.
                a = BinderCalls.readArgs(data, 1);
                setUseDSP(BinderCalls.toBoolean(a[0]));
                break;
            case 4:
                result = getPlayLogInfo();
                break;
            case 5:
                result = getDuration();
                break;
            case 6:
                result = getCurrentPos();
                break;
            case 7:
                result = getBufferPos();
                break;
            case 8:
                result = getPreparingPercent();
                break;
            case 9:
                stopNow();
                break;
            case 10:
                stop();
                break;
            case 11:
                // Three arguments in Proxy's order: the Music is cast, the flag goes through
                // toBoolean and the position through toInt.
                a = BinderCalls.readArgs(data, 3);
                play((Music) a[0], BinderCalls.toBoolean(a[1]), BinderCalls.toInt(a[2]));
                break;
            case 12:
                a = BinderCalls.readArgs(data, 2);
                playKSing((KSingProduction) a[0], BinderCalls.toInt(a[1]));
                break;
            case 13:
                a = BinderCalls.readArgs(data, 1);
                prefetch((Music) a[0]);
                break;
            case 14:
                a = BinderCalls.readArgs(data, 1);
                prefetchKSing((KSingProduction) a[0]);
                break;
            case 15:
                canclePrefetch();
                break;
            case 16:
                resume();
                break;
            case 17:
                a = BinderCalls.readArgs(data, 1);
                seek(BinderCalls.toInt(a[0]));
                break;
            case 18:
                pause();
                break;
            case 19:
                cancel();
                break;
            case 20:
                setNoRecoverPause();
                break;
            case 21:
                result = isMute();
                break;
            case 22:
                a = BinderCalls.readArgs(data, 1);
                setMute(BinderCalls.toBoolean(a[0]));
                break;
            case 23:
                result = getVolume();
                break;
            case 24:
                a = BinderCalls.readArgs(data, 1);
                setVolume(BinderCalls.toInt(a[0]));
                break;
            case 25:
                result = getMaxVolume();
                break;
            case 26:
                a = BinderCalls.readArgs(data, 1);
                setStrength(BinderCalls.toInt(a[0]));
                break;
            case 27:
                a = BinderCalls.readArgs(data, 2);
                // The wid is read back with toLong to match the long the Proxy sends, and the url
                // is cast.
                addToDownloadTask(BinderCalls.toLong(a[0]), (String) a[1]);
                break;
            case 28:
                a = BinderCalls.readArgs(data, 5);
                // The fifth argument is read as an IBinder and rebuilt into a download callback.
                // The int that addTask returns is written back for the Proxy's toInt.
                result = addTask((Music) a[0], BinderCalls.toBoolean(a[1]), BinderCalls.toInt(a[2]), BinderCalls.toInt(a[3]), AIDLDownloadDelegate.Stub.asInterface((IBinder) a[4]));
                break;
            case 29:
                a = BinderCalls.readArgs(data, 5);
                // Same layout as addTask: four plain values, then the callback read as an IBinder
                // in the fifth position.
                result = addTask1(BinderCalls.toInt(a[0]), (String) a[1], (String) a[2], BinderCalls.toInt(a[3]), AIDLDownloadDelegate.Stub.asInterface((IBinder) a[4]));
                break;
            case 30:
                a = BinderCalls.readArgs(data, 1);
                removeTask(BinderCalls.toInt(a[0]));
                break;
            case 31:
                a = BinderCalls.readArgs(data, 1);
                setRemoteProxy(BinderCalls.toBoolean(a[0]));
                break;
            case 32:
                killYourself();
                break;
            case 33:
                a = BinderCalls.readArgs(data, 1);
                setEqulizer((EqualizerItem) a[0]);
                break;
            case 34:
                a = BinderCalls.readArgs(data, 1);
                setUseAudioEffect(BinderCalls.toBoolean(a[0]));
                break;
            case 35:
                a = BinderCalls.readArgs(data, 1);
                // The one argument is read as an IBinder and rebuilt with
                // AIDLPlayDelegate.Stub.asInterface before setDelegate receives it.
                setDelegate(AIDLPlayDelegate.Stub.asInterface((IBinder) a[0]));
                break;
            case 36:
                onConnect();
                break;
            case 37:
                a = BinderCalls.readArgs(data, 2);
                setHTTPProxy((String) a[0], BinderCalls.toInt(a[1]));
                break;
            default:
                break;
            }
            // Written for every call, void ones included, so every Proxy call has a reply to read.
            BinderCalls.writeResult(reply, result);
            return true;
        }

        /**
         * Used when the binder lives in another process; each method is one call through the
         * private call helper.
         */
        private static final class Proxy implements AIDLRemoteInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Adds FIRST_CALL_TRANSACTION to the index so the code lands in the range onTransact
             * accepts; args go in the order the matching case reads them.
             */
            private Object call(int index, Object... args) throws RemoteException {
                return BinderCalls.call(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION + index, false, args);
            }

            @Override
            public void updateVolume() throws RemoteException {
                call(0);
            }

            @Override
            public int getStatus() throws RemoteException {
                // toInt undoes the boxing of the Integer that the Stub wrote.
                return BinderCalls.toInt(call(1));
            }

            @Override
            public boolean isUseDSP() throws RemoteException {
                return BinderCalls.toBoolean(call(2));
            }

            @Override
            public void setUseDSP(boolean isUse) throws RemoteException {
                call(3, isUse);
            }

            @Override
            public PlayLogInfo getPlayLogInfo() throws RemoteException {
                // A plain cast, so the reply must hold a PlayLogInfo or null.
                return (PlayLogInfo) call(4);
            }

            @Override
            public int getDuration() throws RemoteException {
                return BinderCalls.toInt(call(5));
            }

            @Override
            public int getCurrentPos() throws RemoteException {
                return BinderCalls.toInt(call(6));
            }

            @Override
            public int getBufferPos() throws RemoteException {
                return BinderCalls.toInt(call(7));
            }

            @Override
            public int getPreparingPercent() throws RemoteException {
                return BinderCalls.toInt(call(8));
            }

            @Override
            public void stopNow() throws RemoteException {
                call(9);
            }

            @Override
            public void stop() throws RemoteException {
                call(10);
            }

            @Override
            public void play(Music music, boolean isRadio, int continuePos) throws RemoteException {
                call(11, music, isRadio, continuePos);
            }

            @Override
            public void playKSing(KSingProduction production, int continuePos) throws RemoteException {
                call(12, production, continuePos);
            }

            @Override
            public void prefetch(Music music) throws RemoteException {
                call(13, music);
            }

            @Override
            public void prefetchKSing(KSingProduction production) throws RemoteException {
                call(14, production);
            }

            @Override
            public void canclePrefetch() throws RemoteException {
                call(15);
            }

            @Override
            public void resume() throws RemoteException {
                call(16);
            }

            @Override
            public void seek(int pos) throws RemoteException {
                call(17, pos);
            }

            @Override
            public void pause() throws RemoteException {
                call(18);
            }

            @Override
            public void cancel() throws RemoteException {
                call(19);
            }

            @Override
            public void setNoRecoverPause() throws RemoteException {
                call(20);
            }

            @Override
            public boolean isMute() throws RemoteException {
                return BinderCalls.toBoolean(call(21));
            }

            @Override
            public void setMute(boolean isMute) throws RemoteException {
                call(22, isMute);
            }

            @Override
            public int getVolume() throws RemoteException {
                return BinderCalls.toInt(call(23));
            }

            @Override
            public void setVolume(int volume) throws RemoteException {
                call(24, volume);
            }

            @Override
            public int getMaxVolume() throws RemoteException {
                return BinderCalls.toInt(call(25));
            }

            @Override
            public void setStrength(int strength) throws RemoteException {
                call(26, strength);
            }

            @Override
            public void addToDownloadTask(long wid, String url) throws RemoteException {
                // The wid is boxed as a Long; the Stub reads it back with toLong.
                call(27, wid, url);
            }

            @Override
            public int addTask(Music music, boolean isReplace, int downType, int quality, AIDLDownloadDelegate callback) throws RemoteException {
                // The callback is passed as an object; in this position the Stub casts what it
                // reads to IBinder.
                return BinderCalls.toInt(call(28, music, isReplace, downType, quality, callback));
            }

            @Override
            public int addTask1(int groupType, String url, String downFile, int downType, AIDLDownloadDelegate callback) throws RemoteException {
                return BinderCalls.toInt(call(29, groupType, url, downFile, downType, callback));
            }

            @Override
            public void removeTask(int group) throws RemoteException {
                call(30, group);
            }

            @Override
            public void setRemoteProxy(boolean isOpen) throws RemoteException {
                call(31, isOpen);
            }

            @Override
            public void killYourself() throws RemoteException {
                call(32);
            }

            @Override
            public void setEqulizer(EqualizerItem item) throws RemoteException {
                call(33, item);
            }

            @Override
            public void setUseAudioEffect(boolean isUseAudioEffect) throws RemoteException {
                call(34, isUseAudioEffect);
            }

            @Override
            public void setDelegate(AIDLPlayDelegate delegate) throws RemoteException {
                // Index 35; on the other side the Stub reads an IBinder here and rebuilds the
                // delegate from it.
                call(35, delegate);
            }

            @Override
            public void onConnect() throws RemoteException {
                call(36);
            }

            @Override
            public void setHTTPProxy(String host, int port) throws RemoteException {
                // Index 37, the highest, which is the upper bound onTransact checks.
                call(37, host, port);
            }
        }
    }
}
