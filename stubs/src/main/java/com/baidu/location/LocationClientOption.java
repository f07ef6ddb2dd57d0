/*
 * Stand-in for the Baidu location SDK: the options of a LocationClient. The stand-in client uses
 * the scan span (0 or under 1000 ms: one answer per start), whether GPS may be used, and whether
 * the address is wanted; the other options are kept only.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	LocationMode mode;
	String coorType;
	boolean needAddress;
	int scanSpan;
	boolean openGps;
	boolean ignoreCacheException;
	boolean locationNotify;
	boolean ignoreKillProcess;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setScanSpan(int scanSpanMs) {
		this.scanSpan = scanSpanMs;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		this.ignoreCacheException = ignore;
	}

	public void setLocationNotify(boolean notify) {
		this.locationNotify = notify;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		this.ignoreKillProcess = ignore;
	}
}
