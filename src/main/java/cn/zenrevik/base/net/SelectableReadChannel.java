/*
 * Wraps a selectable channel behind read-channel interfaces and switches it to non-blocking mode
 * at construction. Subclasses supply the scattering read and the connection state, while close and
 * isOpen go to the wrapped channel.
 */
package cn.zenrevik.base.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * 基于非阻塞通道的读取流
 *
 */
abstract class SelectableReadChannel implements ReadableByteChannel, ScatteringByteChannel {
    private AbstractSelectableChannel channel;

    /**
     * 初始化读取流，并将通道设置为非阻塞模式
     *
     * @param channel
     * @throws IOException
     */
    SelectableReadChannel(AbstractSelectableChannel channel) throws IOException {
        // If the channel cannot switch modes, this throws before the field is set and no wrapper
        // is built.
        channel.configureBlocking(false);
        this.channel = channel;
    }

    public abstract int readBuffers(ByteBuffer[] array) throws IOException;

    /**
     * 是否已连接到网络
     *
     * @return
     */
    public abstract boolean isConnected();

    /**
     * 是否在尽头
     *
     * @return
     */
    public boolean isEndOfStream() {
        // Always false here; subclasses may override it.
        return false;
    }

    public void close() throws IOException {
        channel.close();
    }

    public boolean isOpen() {
        return channel.isOpen();
    }
}
