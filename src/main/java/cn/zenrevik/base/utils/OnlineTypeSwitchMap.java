/*
 * Maps each OnlineType constant to a small case number through an array indexed by ordinal, filled
 * once when the class loads. Code reads $SwitchMap...[type.ordinal()] and branches on the result
 * instead of on the enum directly.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.ui.online.extra.OnlineType;

// Lookup table from OnlineType constants to switch case numbers.
class OnlineTypeSwitchMap {
    /**
     * Sized to the number of OnlineType constants; entries not assigned below stay 0, which
     * matches no case number 1 to 8.
     */
    static final int[] $SwitchMap$cn$kuwo$ui$online$extra$OnlineType = new int[OnlineType.values().length];

    static {
        try {
            // Each assignment has its own NoSuchFieldError guard, so a constant absent at run time
            // leaves its slot 0 while the rest still fill; e.g. the LIBRARY_SUBLIST slot holds 4.
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_RECOMMEND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_MAIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_ARTIST_ALBUM_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_SUBLIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.PANCONTENT_SUBLIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_ARTIST_MUSIC_LIST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_TEMPLATE_AREA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cn$kuwo$ui$online$extra$OnlineType[OnlineType.LIBRARY_AUTO_TAG.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
