package cn.zenrevik.base.net.callback;

/**
 * @see cn.zenrevik.base.net.DataSink#setClosedCallback(CompletedCallback)
 */
public interface CompletedCallback {
    /**
     * 当完成时
     *
     * @param ex
     */
    public void onCompleted(Exception ex);
}
