/*
 * Status codes for sing operations. STATUS_FAILED equals -1 as an int, and the others are small
 * positive values.
 */
package cn.zenrevik.sing.util;

public class SingStatusCodes {

	/**
	 * 操作成功
	 */
	public static int STATUS_OK = 0x0001;
	/**
	 * 操作失败
	 */
	public static int STATUS_FAILED = 0xffffffff;
	/**
	 * 操作将要进行
	 */
	public static int STATUS_PENDING = 0x00ad;
	/**
	 * 繁忙中
	 */
	public static int STATUS_BUSY = 0x00ae;
	/**
	 * 操作被中止
	 */
	public static int STATUS_CANCELLED = 0x00af;
}
