package cn.zenrevik.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Marshalling shared by the hand-written binder interfaces (AIDLRemoteInterface, AIDLPlayDelegate,
 * AIDLDownloadDelegate, AIDLLocalInterface). A call writes the interface token and each argument
 * with Parcel.writeValue (callback interfaces as their binder); the stub reads them back in the
 * same order and writes the result the same way.
 */
public final class BinderCalls {
    private BinderCalls() {
    }

    /** Sends one call and returns its result, or null for void calls and one-way calls. */
    public static Object call(IBinder remote, String descriptor, int code, boolean oneway, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = oneway ? null : Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Object arg : args) {
                data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
            }
            remote.transact(code, data, reply, oneway ? IBinder.FLAG_ONEWAY : 0);
            if (reply == null) {
                return null;
            }
            reply.readException();
            return reply.readValue(BinderCalls.class.getClassLoader());
        } finally {
            data.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
    }

    /** Reads count arguments of a call whose token has been checked. */
    public static Object[] readArgs(Parcel data, int count) {
        Object[] args = new Object[count];
        for (int i = 0; i < count; i++) {
            args[i] = data.readValue(BinderCalls.class.getClassLoader());
        }
        return args;
    }

    /** Writes the result of a two-way call. */
    public static void writeResult(Parcel reply, Object result) {
        if (reply != null) {
            reply.writeNoException();
            reply.writeValue(result);
        }
    }

    public static int toInt(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }

    public static long toLong(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    public static boolean toBoolean(Object value) {
        return value != null && (Boolean) value;
    }

    public static float toFloat(Object value) {
        return value == null ? 0 : ((Number) value).floatValue();
    }
}
