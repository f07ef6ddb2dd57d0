/*
 * Fixed-size circular byte buffer: writers append at endPos, readers consume from startPos, and
 * both wrap modulo the array length. One slot always stays empty so that equal positions mean
 * empty, which makes usable capacity one less than the size. Besides raw reads, it extracts an
 * HTTP header up to a blank line and decodes little-endian shorts and ints, the byte order
 * P2POutputStream writes.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.KwDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

public class P2PBuffer {
	private int startPos, endPos;
	private byte[] data;

	/**
	 * A size outside 1 byte to 1 MiB, or a failed allocation, leaves data null. freeSpace,
	 * read(len) and write(byte[]) detect this by asserting.
	 */
	public P2PBuffer(int size) {
		if (size <= 0 || size > 1024 * 1024) {
			KwDebug.classicAssert(false);
			return;
		}
		data = Memory.newByte(size);
	}

	public void clear() {
		startPos = endPos = 0;
	}

	public int freeSpace() {
		int free = 0;
		if (data == null) {
			KwDebug.classicAssert(false, "freeSpace data == null");
		} else {
			// With size 8 and six stored bytes, 8 - 6 - 1 = 1 byte is free.
			free = data.length - length() - 1;
		}
		return free;
	}

	/**
	 * Scans for "\r\n\r\n" using wrapped indexes. If found, it consumes and returns everything up
	 * to and including it; otherwise nothing is consumed and null is returned.
	 */
	public byte[] getHead() {
		byte[] res = null;
		for (int i = startPos; i <= startPos + length() - 4; ++i) {
			if (data[i % data.length] == (byte) '\r'
					&& data[(i + 1) % data.length] == (byte) '\n'
					&& data[(i + 2) % data.length] == (byte) '\r'
					&& data[(i + 3) % data.length] == (byte) '\n') {
				res = read(i - startPos + 4);
				return res;
			}
		}
		return res;
	}

	/**
	 * When the data wraps, for example size 8, start 6, end 2, the length is 2 + 8 - 6 = 4.
	 */
	public int length() {
		if (startPos <= endPos) {
			return endPos - startPos;
		} else {
			return endPos + data.length - startPos;
		}
	}

	/**
	 * Returns the next byte as 0 to 255, so -1 can signal an empty buffer.
	 */
	public int read() {
		int res = 0;
		if (length() <= 0) {
			KwDebug.classicAssert(false);
			return -1;
		}
		try {
			res = data[startPos];
		} finally {
			++startPos;
			startPos %= data.length;
		}
		res = res & 0xff;
		return res;
	}

	public byte[] read(int len) {
		byte[] res = null;
		if (data == null || length() < len) {
			KwDebug.classicAssert(false);
			return res;
		}
		res = Memory.newByte(len);
		if (res == null) {
			return res;
		}
		// When stored data wraps, the tail from startPos to the array end is copied first, then
		// the rest from index 0.
		if (startPos <= endPos) {
			System.arraycopy(data, startPos, res, 0, len);
		} else {
			int t = Math.min(data.length - startPos, len);
			System.arraycopy(data, startPos, res, 0, t);
			if (len > data.length - startPos) {
				System.arraycopy(data, 0, res, data.length - startPos, len
						- (data.length - startPos));
			}
		}
		startPos += len;
		startPos %= data.length;
		return res;
	}

	/**
	 * Discards len bytes without copying them.
	 */
	public boolean readAndLost(int len) {
		boolean res = false;
		if (data == null) {
			KwDebug.classicAssert(false);
			return res;
		}
		if (length() < len) {
			KwDebug.classicAssert(false);
			return res;
		}
		startPos += len;
		startPos %= data.length;
		res = true;
		return res;
	}

	byte readByte() throws IOException {
		int res = read();
		if (-1 == res) {
			throw new IOException();
		}
		return (byte) res;
	}

	/**
	 * Bytes are little-endian, so 04 03 02 01 decode to 0x01020304. Bytes already read stay
	 * consumed if a later one is missing.
	 */
	int readInt() throws IOException {
		int res = 0;
		res = read();
		if (-1 == res) {
			throw new IOException();
		}
		int lb = read();
		if (-1 == lb) {
			throw new IOException();
		}
		res += lb << 8;
		lb = read();
		if (-1 == lb) {
			throw new IOException();
		}
		res += lb << 16;
		lb = read();
		if (-1 == lb) {
			throw new IOException();
		}
		res += lb << 24;
		return res;
	}

	/**
	 * The short casts keep -1 from read, so the checks still catch an empty buffer.
	 */
	short readShort() throws IOException {
		short res = 0;
		res = (short) read();
		if (-1 == res) {
			throw new IOException();
		}
		short lb = (short) read();
		if (-1 == lb) {
			throw new IOException();
		}
		res += (short) (lb << 8);
		return res;
	}

	/**
	 * Copies the first limit() bytes of the backing array starting at index 0, whatever the
	 * buffer's position.
	 */
	public boolean write(ByteBuffer buffer) {
		boolean res = false;
		int len = buffer.limit();
		if (freeSpace() < len) {
			KwDebug.classicAssert(false, "fressSpace < len " + freeSpace() + "  " + len);
			return res;
		}
		byte[] newData = buffer.array();
		// If the space up to the array end is too small, the write is split and continues at index
		// 0.
		if (data.length - endPos >= len) {
			System.arraycopy(newData, 0, data, endPos, len);
		} else {
			System.arraycopy(newData, 0, data, endPos, data.length - endPos);
			System.arraycopy(newData, data.length - endPos, data, 0, len
					- (data.length - endPos));
		}
		endPos += len;
		endPos %= data.length;
		res = true;
		return res;
	}

	public boolean write(byte[] newData) {
		boolean res = false;
		if (data == null || newData == null) {
			KwDebug.classicAssert(false);
			return res;
		}
		if (freeSpace() < newData.length) {
			KwDebug.classicAssert(false, "freeSpace() < newData.length " + freeSpace() + "  " + newData.length);
			return res;
		}
		if (data.length - endPos >= newData.length) {
			System.arraycopy(newData, 0, data, endPos, newData.length);
		} else {
			System.arraycopy(newData, 0, data, endPos, data.length - endPos);
			System.arraycopy(newData, data.length - endPos, data, 0,
					newData.length - (data.length - endPos));
		}
		endPos += newData.length;
		endPos %= data.length;
		res = true;
		return res;
	}
}
