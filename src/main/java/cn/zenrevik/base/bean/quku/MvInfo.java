package cn.zenrevik.base.bean.quku;

/**
 * Fixes this item's type tag to "mv" through the MusicInfo constructor.
 */
public class MvInfo extends MusicInfo {
    public MvInfo() {
        super("mv");
    }
}
