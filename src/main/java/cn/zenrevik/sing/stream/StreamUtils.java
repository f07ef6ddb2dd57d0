/*
 * Static helpers that read little-endian ints, doubles, fixed-length blocks, whole streams and
 * text lines from an InputStream, and convert between little-endian bytes and shorts through
 * ByteBuffer views. readInt and readDouble mark the stream before reading, so a short read can be
 * rewound.
 */
package cn.zenrevik.sing.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class StreamUtils {

	public static int readInt(InputStream in) throws IOException {
		int ret = Integer.MIN_VALUE;

		byte[] data = new byte[4];
		if (in.markSupported()) {
			in.mark(4);
		}

		int count = in.read(data, 0, 4);

		if (count > 0) { // 读取了一定数量的字节
			// A partial read is rewound to the mark. A full read puts data[0] in the lowest byte,
			// so bytes 01 02 00 00 give 513.
			if (count < 4) // 字节不足
				in.reset();
			else
				ret = ((data[3] << 24) & 0xff000000)
						| ((data[2] << 16) & 0x00ff0000)
						| ((data[1] << 8) & 0x0000ff00)
						| (data[0] & 0x000000ff);
		}

		return ret;
	}

	public static void copyBytesToShorts(byte[] readBuffer, int readOffset,
			int readLen, short[] destBuffer, int destOffset, int shortCount) {

		ByteBuffer bb;
		ShortBuffer tshorts;
		bb = ByteBuffer.wrap(readBuffer, readOffset, readLen);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The short view starts at readOffset and holds readLen/2 shorts, so a shortCount beyond
		// that throws BufferUnderflowException.
		tshorts = bb.asShortBuffer();
		tshorts.get(destBuffer, destOffset, shortCount);
		tshorts.clear();
	}

	public static byte[] readBytes(InputStream in, int len) throws IOException {
		// A non-positive len gives null. If the stream ends early, the unread tail stays zero and
		// the full-length array is still returned.
		if (len > 0) {
			// 预分配
			byte[] data = new byte[len];
			int offset = 0;
			do {
				int count;
				count = in.read(data, offset, len - offset);
				if (count <= 0)
					break;
				offset += count;
			} while (offset < len);
			return data;
		}
		return null;
	}

	public static byte[] shortsToBytes(short[] shorts, int offset, int count) {
		byte[] bytes = new byte[count * 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts, offset, count);
		return bytes;
	}

	public static short[] bytesToShorts(byte[] bytes, int offset, int count) {
		// An odd count drops its last byte, so 5 bytes give 2 shorts.
		short[] shorts = new short[count / 2];
		ByteBuffer bb = ByteBuffer.wrap(bytes, offset, count);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		sb.get(shorts);
		sb.clear();
		return shorts;
	}

	public static String readLine(InputStream in) {
		StringBuffer sb = new StringBuffer();
		int c = -1;
		try {
			// A carriage return is skipped and a newline ends the line, which is returned with CR
			// LF appended. Each byte becomes one char.
			while (-1 != (c = in.read())) {
				if ('\n' == c) {
					sb.append("\r\n");
					break;
				} else if ('\r' == c)
					continue;
				sb.append((char) c);
			}
		} catch (Exception e) {
		}

		// If nothing was kept and the last read value is -1, the result is null, which marks end
		// of stream.
		if (0 == sb.length()) {
			return (-1 == c ? null : "");
		}
		return sb.toString();
	}

	public static double readDouble(InputStream in) throws IOException {
		double ret = Double.NaN;

		byte[] data = new byte[8];
		if (in.markSupported()) {
			in.mark(8);
		}

		int count = in.read(data, 0, 8);

		if (count > 0) { // 读取了一定数量的字节
			if (count < 8) // 字节不足
				in.reset();
			else {
				long value = 0L;
				int b = 0;
				int s = b;
				while (b < 64) {
					// The & 0xFF stops sign extension. Byte b/8 is shifted left by b bits, so
					// data[7] fills bits 56 to 63.
					value |= (long) (data[(b / 8)] & 0xFF) << s;
					b += 8;
					s += 8;
				}

				ret = Double.longBitsToDouble(value);
			}
		}
		return ret;

	}

	public static byte[] readAllBytes(InputStream in) throws IOException {

		if (in == null) {
			return null;
		}

		byte[] buf = new byte[2048];
		boolean over = false;
		ByteArrayOutputStream baos = null;
		byte[] array = null;

		baos = new ByteArrayOutputStream(buf.length);
		int i = 0;
		// Reads 2 KB at a time and pauses 10 ms after each chunk. An interrupt during the pause
		// makes the result null.
		while (true) {
			i = in.read(buf, 0, buf.length);
			if (i <= 0) {
				break;
			}
			baos.write(buf, 0, i);
			try {

				Thread.sleep(10);

			} catch (InterruptedException e) {
				over = true;
				break;
			}

		}

		if (!over) {
			array = baos.toByteArray();
		}

		// The caller's stream is closed too, so it cannot be read again.
		baos.close();
		in.close();

		return array;
	}

}
