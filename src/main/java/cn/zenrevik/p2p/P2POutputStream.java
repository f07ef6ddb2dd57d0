/*
 * Byte stream that encodes shorts and ints little-endian, matching P2PBuffer.readShort and
 * readInt; writeInt(0x01020304) emits 04 03 02 01. Out-of-memory errors while the stream grows are
 * caught and asserted.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.KwDebug;

import java.io.ByteArrayOutputStream;

public class P2POutputStream extends ByteArrayOutputStream {
	public void writeByte(byte res) {
		try {
			super.write(res);
		} catch (OutOfMemoryError e) {
			KwDebug.classicAssert(false);
		}
	}

	public void writeInt(int res) {
		byte mod = (byte) (255 & res);
		try {
			super.write(mod);
			super.write((byte) (255 & res >>> 8));
			super.write((byte) (255 & res >>> 16));
			super.write((byte) (255 & res >>> 24));
		} catch (OutOfMemoryError e) {
			KwDebug.classicAssert(false);
		}
	}

	public void writeShort(short res) {
		byte mod = (byte) (255 & res);
		try {
			super.write(mod);
			super.write((byte) (255 & res >>> 8));
		} catch (OutOfMemoryError e) {
			KwDebug.classicAssert(false);
		}
	}
}
