/*
 * Static entry points implemented in native code. Their bodies are bound when the native library
 * is loaded, and calling one before that throws UnsatisfiedLinkError.
 */
package cn.zenrevik.p2p;

public class JNIP2P {
	public static native void cancel(long uid);

	public static native long down(long fileID, long fileSize, String md5,
			String filePath, int netsType, int enableP2P,
			String networkBusyReason, long reverved1, String reserved2,
			Object observer);

	public static native void enableNetwork(boolean enable);

	public static native void init();
	
	public static native void SetVersion(String version);
	
	public static native void SetInstallSource(String channel);
	
	public static native void SetUID(long uid);
	
	public static native void SetCachePath(String path);
}
