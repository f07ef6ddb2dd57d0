/*
 * Inflates zlib data held in a byte array from an offset to its end into a new array. It returns
 * null when memory runs out, the data is malformed or truncated, or a dictionary is needed.
 */
package cn.zenrevik.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public class ZipUtils {

	private static String TAG = "ZipUtils";

	/**
	 * 解压缓存
	 * @param b 缓存[解压缩缓存]
	 * @param start 偏移头
	 */
	public static byte[] decompress(byte[] b, int start, int count) {
		byte[] output = null;
		ByteArrayOutputStream bos = null;
		try {
			// The buffer starts at the input length and grows as needed; a memory error here
			// returns null.
			bos = new ByteArrayOutputStream(b.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return output;
		}
		Inflater decompresser = new Inflater();
		// Input runs from start to the array's end.
		decompresser.setInput(b, start, b.length - start);
		Log.d(TAG, "length : " + b.length + " start : " + start);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// truncated or dictionary-based data can never finish
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					return output;
				}
				bos.write(buf, 0, i);
			}
		} catch (Throwable e) {
			return output;
		} finally {
			// Releases the inflater's native memory on every path, early returns included.
			decompresser.end();
		}

		try {
			// A memory error while copying the result also yields null.
			output = bos.toByteArray();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			output = null;
		}
		try {
			bos.close();
		} catch (IOException e) {
		}

		return output;
	}
}
