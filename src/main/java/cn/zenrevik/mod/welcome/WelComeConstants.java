/*
 * Shared settings for the welcome-picture code: the config file name and line format, field
 * counts, validation patterns, and mutable static fields that record the current picture's URL,
 * music ID and file.
 */
package cn.zenrevik.mod.welcome;

import cn.zenrevik.base.utils.PathUtils;

import java.io.File;

public class WelComeConstants {
    public static final int DATE_LOAD_DURATION = 7;

    /**
     * addPicInfo drops lines with fewer than four tab-separated fields. A fifth field, the music
     * ID, is read only when present, tested as length > MIN_BTN_INFO_COUNT - 1.
     */
    public static final int MIN_INFO_COUNT = 4;
    public static final int MIN_BTN_INFO_COUNT = 5;

    public static final String PIC_TYPE_AD = "MOBILEAD";//广告对应的类型;
    public static final String PIC_TYPE_OT = "OT";//其它;

    public static final String TAG = "WelcomeConfig";

    public static final long FETCH_CONFIG_DELAY = 10 * 60 * 1000; // 10分钟;
    public static final String INFO_SPLIT_LINE = "\r\n";
    public static final String INFO_SPLIT_ATTR = "\t";

    /**
     * This pattern also matches an empty field; addPicInfo rejects that with a separate empty
     * check.
     */
    public static final String EXPRESSION_DATE = "[0-9]*";
    public static final String EXPRESSION_URL = "http://.*";

    public static final String FILE_NAME = "welcome.cfg";

    /**
     * Overwritten by WelcomeMgrImpl.addPicInfo for the parsed line whose date gives remainingDays
     * of 1. CUR_PIC_FILE is set by getTodayPic and is null when no picture exists.
     */
    public static String CURPIC_URL = "http://img2.cdn.example/star/upload/14/14/1451895515534_.jpg";
    public static long CURPIC_MUSIC_ID = 0;

    public static long DEFAULT_MUSIC_ID = 90101;
    public static File CUR_PIC_FILE = null;
    public static final String PIC_DEFAULT_FILE_PATH = PathUtils.getDir(16)+ "welcome.jpg";

    public static boolean isDefaultPic = false;


    //启动图跳转类型
    public static String AD_BOARD = "AdSonglist";
    public static String AD_MV = "AdMV";
    public static String AD_H5 = "AdWeb";            // H5相关页面
    public static String AD_RADIO = "AdRadio";
    public static String AD_SONG = "AdMusic";
    public static String AD_GAME = "AdGame";
    public static String AD_SHOW = "AdShow";
}
