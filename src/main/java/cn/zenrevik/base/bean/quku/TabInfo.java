/*
 * Tab of a quku page, built with "tab" for the base constructor; it adds a tab name, and its TYPE_
 * constants hold album, artist, music and mv.
 */
package cn.zenrevik.base.bean.quku;

public class TabInfo extends BaseQukuItemList {
    public static String TYPE_ALBUM = "album";
    public static String TYPE_ARTIST = "artist";
    public static String TYPE_MUSIC = "music";
    public static String TYPE_MV = "mv";
    private int index = 0;
    private String tabName;

    public TabInfo() {
        super("tab");
    }

    public String getTabName() {
        return this.tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
