package cn.zenrevik.base.net;

import cn.zenrevik.base.net.callback.CompletedCallback;
import cn.zenrevik.base.net.callback.WritableCallback;

/**
 * 数据接收端
 *
 */
public interface DataSink {
    /**
     * 写入数据
     *
     * @param bb
     */
    public void write(ByteBufferList bb);

    /**
     * 设置关闭回调
     *
     * @param callback
     */
    public void setClosedCallback(CompletedCallback callback);

    /**
     * 设置写入回调
     *
     * @param callback
     */
    public void setWriteCallback(WritableCallback callback);

    /**
     * 是否已打开
     *
     * @return
     */
    public boolean isOpen();
}
