package cn.zenrevik.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream and byte helpers. Binary ints are 4 bytes, little-endian unless said otherwise. */
public final class IoUtils {

    private IoUtils() {
    }

    /** The int in the first 4 bytes of b. */
    public static int bytesToInt(byte[] b, boolean bigEndian) {
        if (bigEndian) {
            return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
        }
        return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }

    /** The first index at or after from where pattern occurs in data, -1 when it does not. */
    public static int indexOf(byte[] data, int from, byte[] pattern) {
        if (data == null || pattern == null || pattern.length == 0) {
            return -1;
        }
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The rest of the stream as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The next len bytes as text (platform charset, as writeString writes it). */
    public static StringBuilder readString(InputStream in, int len) throws IOException {
        byte[] data = new byte[len];
        int off = 0;
        while (off < len) {
            int n = in.read(data, off, len - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
        return new StringBuilder(new String(data));
    }

    /** Writes text's bytes (platform charset). */
    public static void writeString(OutputStream out, String text) throws IOException {
        out.write(text.getBytes());
    }

    public static int readInt(InputStream in) throws IOException {
        byte[] b = new byte[4];
        int off = 0;
        while (off < 4) {
            int n = in.read(b, off, 4 - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
        return bytesToInt(b, false);
    }

    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }
}
