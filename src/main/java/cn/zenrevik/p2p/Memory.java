/*
 * Allocates byte arrays, returning null instead of throwing for non-positive lengths or
 * OutOfMemoryError, so callers must check for null.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.KwDebug;

public class Memory {
	public static byte[] newByte(int length) {
		byte[] buffer = null;
		if (length <= 0) {
			KwDebug.classicAssert(false);
			return buffer;
		}
		try {
			buffer = new byte[length];
		} catch (OutOfMemoryError e) {
		}
		return buffer;
	}
}
