package cn.zenrevik.base.net.future;

public abstract class SafeFutureCallback extends ValueFuture implements FutureCallback {    
    @Override
    public void onCompleted(Exception e, Object result) {
        // Results that arrive after this callback or its source was cancelled are ignored; cancel()
        // then completes this future, releasing waiters and running its callback.
        if (isCancelled()) {
            cancel();
            return;
        }
        if (e != null) {
            onError(e);
            return;
        }
        // An exception from onResult becomes this future's error instead of propagating to whoever
        // completed the source.
        try {
            onResult(result);
        }
        catch (Exception ex) {
            onError(ex);
        }
    }

    protected abstract void onResult(Object result);
    
    protected void onError(Exception e) {
        setException(e);
    }
}
