package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.ByteBufferList;
import cn.zenrevik.base.net.DataEmitter;

/**
 * 数据回调接口
 *
 */
public interface DataCallback {
    /**
     * 当数据有时
     *
     * @param emitter
     * @param byteBufferList
     */
    void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList);
}
