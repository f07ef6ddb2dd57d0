package cn.zenrevik.mod.share;

/**
 * Text prepared for the next Weibo share; the Weibo page starts with it when set.
 */
public class ShareMsgUtils {

    public static String shareMsg = null;
}
