/*
 * Java front end for a native PCM resampler, loading the V7 library on armeabi-v7a and falling
 * back to the generic build. init creates a native resampler state and stores the index it
 * returns. Each resample overload forwards byte or short buffers together with that index, and
 * release tears the state down.
 */
package cn.zenrevik.sing.logic;

import android.os.Build;

public class LibSamplerateNative {
	private static boolean libLoaded = false;
	static {
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			try {
				System.loadLibrary("kwpcmV7");
				libLoaded = true;
			} catch (Throwable e) {}
		}

		if (!libLoaded) {
			try {
				System.loadLibrary("kwpcm");
				libLoaded = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Index returned by pcmResampleInit; it stays 0 until init runs and is reset to 0 by release,
	 * so init must run before resample.
	 */
	private int resampleDataIndex;

	public LibSamplerateNative() {
	}
	
	public boolean init(int input_sample_rate, int output_sample_rate, int channels, int quality) {
		resampleDataIndex = this.pcmResampleInit(input_sample_rate, output_sample_rate, channels, quality);
		// Reports true whatever index the native init returned.
		return true;
	}
	
	public void release() {
		this.pcmResampleUnInit(resampleDataIndex);
		// Resetting keeps later calls from passing the released index.
		resampleDataIndex = 0;
	}

	/**
	 * Returns the native result unchanged; the three overloads differ only in whether input and
	 * output are bytes or shorts.
	 */
	public int resample(byte[] buf, int offset, byte[] buf2, int offset2) {
		return this.pcmResampleProcess(resampleDataIndex, buf, offset, buf2, offset2);
	}

	public int resample(short[] buf, int offset, byte[] buf2, int offset2) {
		return this.pcmResampleProcess(resampleDataIndex, buf, offset, buf2, offset2);
	}

	public int resample(short[] buf, int offset, short[] buf2, int offset2) {
		return this.pcmResampleProcess(resampleDataIndex, buf, offset, buf2, offset2);
	}

	private native int pcmResampleInit(int input_sample_rate, int output_sample_rate, int channels, int quality);

	private native int pcmResampleUnInit(int index);

	private native int pcmResampleProcess(int index, byte[] inBuf, int inLen, byte[] outBuf, int outLen);

	private native int pcmResampleProcess(int index, short[] inBuf, int inLen, byte[] outBuf, int outLen);

	private native int pcmResampleProcess(int index, short[] inBuf, int inLen, short[] outBuf, int outLen);

}
