/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: its shared states and switches, written from
 * the app's calls. QianyuSystem sets appId, srThreshold and initSystem; the keyword list request
 * sets initKeyword.
 */
package com.pachira.common;

public class Common {
	/** States of the voice input screen. */
	public static final int NONE = 0;
	public static final int RECORDING = 1;
	public static final int PROCESS = 2;
	public static final int RESULT = 3;
	public static final int RETRY = 4;
	public static final int MODIFY = 5;
	public static final int DEBUG = 6;
	public static final int SYSTEMNOTINIT = 7;

	/** Request type of HttpGetRequest: fetch the keyword list. */
	public static final int getKeywordList = 1;

	/** Name prefix of the SDK's recording files on external storage. */
	public static final String PREFIX = "qianyu_rec_";

	public static boolean debug = false;
	/** Streaming and silence-detection modes; the screen starts its animation on showAnimation then. */
	public static boolean streaming = false;
	public static boolean silence = false;

	public static boolean initSystem = false;
	public static boolean initKeyword = false;

	public static int appId = 0;
	/** Weight (0 to 100) at or above which the top result is taken without asking. */
	public static int srThreshold = 100;
	/** Background noise energy; -1 means not measured yet. */
	public static int bgEnergy = -1;
}
