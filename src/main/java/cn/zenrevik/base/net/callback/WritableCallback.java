package cn.zenrevik.base.net.callback;

/**
 * @see cn.zenrevik.base.net.DataSink#setWriteCallback(WritableCallback)
 */
public interface WritableCallback {
    /**
     * 可写入时
     */
    public void onWriteable();
}
