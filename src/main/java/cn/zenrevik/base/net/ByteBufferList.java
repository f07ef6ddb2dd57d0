package cn.zenrevik.base.net;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/** Bytes received from or bound for a connection, as a queue of buffers. */
public class ByteBufferList {

    private final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<ByteBuffer>();

    public ByteBufferList() {
    }

    public ByteBufferList(byte[] data) {
        add(ByteBuffer.wrap(data));
    }

    public void add(ByteBuffer b) {
        if (b.hasRemaining()) {
            buffers.add(b);
        }
    }

    public int remaining() {
        int n = 0;
        for (ByteBuffer b : buffers) {
            n += b.remaining();
        }
        return n;
    }

    /** Takes every remaining byte out of the list. */
    public byte[] readAll() {
        byte[] out = new byte[remaining()];
        int off = 0;
        while (!buffers.isEmpty()) {
            ByteBuffer b = buffers.poll();
            int n = b.remaining();
            b.get(out, off, n);
            off += n;
        }
        return out;
    }
}
