package cn.zenrevik.base.net.future;

/**
 * ValueFuture passes its stored exception and result together; a cancelled one passes a
 * CancellationException.
 */
public interface FutureCallback {
    /**
     * 当完成时
     *
     * @param e
     * @param result
     */
    public void onCompleted(Exception e, Object result);
}
