/*
 * Holds one gift's weekly-star entry for a singer as three unparsed strings: the gift id, the rank
 * and the difference. ZhouXHandle fills it from each giftlist item.
 */
package cn.zenrevik.show.base.bean;

/**
 * Weekly-star standing of a singer for one gift.
 */
public class SingerZXGiftInfo {
    private String gid;
    private String rank;
    private String diff;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

}
