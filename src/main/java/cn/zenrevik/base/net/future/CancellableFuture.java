package cn.zenrevik.base.net.future;

import java.util.concurrent.Future;

/**
 * A raw Future that can also be cancelled through cancel() and report to one FutureCallback.
 */
public interface CancellableFuture extends Cancellable, Future {
    /**
     * 设置回调
     *
     * @param callback
     * @return
     */
    public FutureCallback setCallback(FutureCallback callback);
}
