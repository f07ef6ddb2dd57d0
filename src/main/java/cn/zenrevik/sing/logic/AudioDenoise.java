/*
 * Wraps a native noise-suppression object behind a Java handle. The static block loads the native
 * library once, preferring the V7 build on armeabi-v7a and falling back to the generic one. If
 * neither loads, the constructor skips native setup and the instance methods return their fallback
 * values. Callers construct an instance, run preprocess on a file or buffer, then call release.
 */
package cn.zenrevik.sing.logic;

import android.os.Build;

public class AudioDenoise {
	/**
	 * Stays false if both loads fail; the native calls below are guarded by this flag or by the
	 * handle.
	 */
	private static boolean libLoaded = false;

	public static final int NOISE_SUPPRESS_10 = -10;
	public static final int NOISE_SUPPRESS_5 = -5;
	
	static {
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			try {
				System.loadLibrary("kuwoaudiorecordV7");
				libLoaded = true;
			} catch (Throwable e) {
			}
		}

		if (!libLoaded) {
			try {
				System.loadLibrary("kuwoaudiorecord");
				libLoaded = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Native handle from init; 0 means it was never created or was already released, and each
	 * instance call tests it.
	 */
	private long mNativeObj;
	
	private static native void release(long nativeObj);
	
	private static native long init(int samplerate, int channels, int suppression, int aggressiveness);
	
	public static native boolean preprocessFile(long nativeObj, String wavPath, String encodePath);
	
	private static native boolean preprocessBuf(long nativeObj, byte[] buffer, int offset, int size);

	private static native int nativeGetBytesPerFrame(int sampleRate, int numChannels, int format);

	/**
	 * 降噪处理
	 * 
	 * @param samplerate -- 采样率
	 * @param channels -- 声道数量
	 * @param suppression -- 噪声抑制dB{{@link #NOISE_SUPPRESS_10} , {@link #NOISE_SUPPRESS_5}}
	 * @param aggressiveness -- 降噪程度
	 */
	public AudioDenoise(int samplerate, int channels, int suppression, int aggressiveness) {
		if (libLoaded) {
			mNativeObj = init(samplerate, channels, suppression, aggressiveness);
		}
	}

	public boolean preprocess(String wavPath, String encodePath) {
		return mNativeObj != 0L ? preprocessFile(mNativeObj, wavPath, encodePath) : false;
	}
	
	public boolean preprocess(byte[] buffer, int offset, int size) {
		return libLoaded ? mNativeObj != 0L ? preprocessBuf(mNativeObj, buffer, offset, size) : false : false;
	}

	public int getBytesPerFrame() {
		// Falls back to 1 byte per frame when no native object exists, so callers get a nonzero
		// value instead of a native call.
		return libLoaded && mNativeObj != 0L ? getBytesPerFrame(mNativeObj) : 1;
	}

	public static int getBytesPerFrame(int sampleRate, int numChannels, int format) {
		return libLoaded ? nativeGetBytesPerFrame(sampleRate, numChannels, format) : 1;
	}

	private static native int getBytesPerFrame(long mNativeObj);
	
	public void release() {
		if (mNativeObj != 0L) {
			release(mNativeObj);
			// Clearing the handle makes a second release a no-op and keeps later preprocess calls
			// from using a released handle.
			mNativeObj = 0L;
		}
	}
}
