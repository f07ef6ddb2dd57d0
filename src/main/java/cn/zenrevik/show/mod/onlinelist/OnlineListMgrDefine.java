/*
 * Constants: a timeout of 8 * 1000, and the category and name of a hall list cache.
 */
package cn.zenrevik.show.mod.onlinelist;

public class OnlineListMgrDefine {

    public static final long TIMEOUT = 8 * 1000;

    public static final String HALL_CACHE_CATEGORY = "HALL_CACHE";
    public static final String HALL_CACHE_NAME = "HALL_LIST";

}
