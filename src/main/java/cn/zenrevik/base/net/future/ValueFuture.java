/*
 * Adds a result or exception, a single completion callback and blocking get to SimpleFuture.
 * setResult and cancel() store the outcome, wake any thread waiting in get through a WaitSignal,
 * and take the callback through takeCallback, so each stored callback runs at most once and
 * outside the lock. A callback set after the end runs immediately. get returns the result, or
 * throws ExecutionException wrapping the stored exception.
 */
package cn.zenrevik.base.net.future;

import cn.zenrevik.base.net.WaitSignal;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ValueFuture extends SimpleFuture implements ChainableFuture {
    /**
     * Created by the first get that has to wait, and set to null once released.
     */
    WaitSignal signal;
    Exception exception;
    Object result;
    FutureCallback callback;

    private void invokeCallback(FutureCallback toInvoke) {
        if (toInvoke != null)
            toInvoke.onCompleted(exception, result);
    }


    private Object getResult() throws ExecutionException {
        if (exception != null)
            throw new ExecutionException(exception);
        return result;
    }

    private FutureCallback takeCallback() {
        FutureCallback ret = callback;
        callback = null;
        return ret;
    }

    @Override
    public ChainableCancellable setCancellable(Cancellable cancellable) {
        return withCancelCallback(cancellable);
    }

    @Override
    public FutureCallback setCallback(FutureCallback callback) {
        // A chainable callback gets this future as its child, so cancelling the callback cancels
        // this future, and the callback reports cancelled when this future is cancelled.
        if (callback instanceof ChainableCancellable)
            ((ChainableCancellable) callback).setCancellable(this);
        setFinalCallback(callback);
        return callback;
    }

    public boolean setException(Exception exception) {
        return setResult(exception, null);
    }

    public SimpleFuture setCancelCallback(Cancellable cancellable) {
        return withCancelCallback(cancellable);
    }

    public ValueFuture setFinalCallback(FutureCallback callback) {
        FutureCallback toInvoke;
        synchronized (this) {
            this.callback = callback;
            // While the future is unfinished, the callback is kept for setResult or cancel() to
            // take.
            if (!isDone() && !isCancelled())
                return this;
            toInvoke = takeCallback();
        }
        invokeCallback(toInvoke);
        return this;
    }

    @Override
    public boolean cancel() {
        // The exception is stored before the cancelled flag is set, so a get or setFinalCallback
        // that sees the flag also sees it; a completion that comes first replaces it. An effective
        // cancel then wakes waiters; get throws ExecutionException wrapping the exception.
        synchronized (this) {
            if (!isDone())
                exception = new CancellationException();
        }
        if (!super.cancel())
            return false;
        FutureCallback toInvoke;
        synchronized (this) {
            exception = new CancellationException();
            releaseSignal();
            toInvoke = takeCallback();
        }
        invokeCallback(toInvoke);
        return true;
    }

    public boolean setResult(Exception exception, Object result) {
        FutureCallback toInvoke;
        synchronized (this) {
            // The super call is needed because this class's setComplete calls setValue, which
            // would lead back here; it fails once the future is cancelled, so a late result is
            // dropped.
            if (!super.setComplete())
                return false;
            this.result = result;
            this.exception = exception;
            releaseSignal();
            toInvoke = takeCallback();
        }
        invokeCallback(toInvoke);
        return true;
    }

    public boolean setValue(Object value) {
        return setResult(null, value);
    }

    public ValueFuture withCancelCallback(Cancellable cancellable) {
        super.setCancelCallback(cancellable);
        return this;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return cancel();
    }

    @Override
    public boolean setComplete() {
        // Completing without a value records a null result and still wakes waiters and runs the
        // callback.
        return setValue(null);
    }

    void releaseSignal() {
        // Nothing to release when no get has waited.
        if (signal == null)
            return;
        signal.release();
        signal = null;
    }

    WaitSignal ensureSignal() {
        if (signal == null)
            signal = new WaitSignal();
        return signal;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        WaitSignal s;
        synchronized (this) {
            // A finished or cancelled future returns or throws at once, without creating a signal.
            if (isCancelled() || isDone())
                return getResult();
            s = ensureSignal();
        }
        // This blocks outside the lock, so setResult or cancel() can take it to release the signal.
        s.block();
        return getResult();

    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        WaitSignal s = null;
        synchronized (this) {
            if (isCancelled() || isDone())
                return getResult();
            s = ensureSignal();
        }
        // On timeout the signal is left in place for setResult or cancel() to release.
        if (!s.blockFor(timeout, unit))
            throw new TimeoutException();
        return getResult();
    }
}
