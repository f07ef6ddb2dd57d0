package cn.zenrevik.ui.gamehall.utils;

/**
 * Converts between dp and pixels for a given screen density.
 */
public class DisplayUtils {

    public static int dip2px(float dip, float density) {
        return (int) (dip * density + 0.5f);
    }
}
