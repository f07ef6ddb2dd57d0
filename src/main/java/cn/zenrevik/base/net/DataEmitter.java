package cn.zenrevik.base.net;

import cn.zenrevik.base.net.callback.DataCallback;

/**
 * 数据发送
 *
 */
public interface DataEmitter {
    /**
     * 设置数据回调
     *
     * @param callback
     */
    public void setDataCallback(DataCallback callback);

    /**
     * 获取数据回调
     *
     * @return
     */
    public DataCallback getDataCallback();

    /**
     * 是否暂停
     *
     * @return
     */
    public boolean isPaused();

    /**
     * 结束
     */
    public void end();
}
