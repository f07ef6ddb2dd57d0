/*
 * Carries one received gift as five strings: gift id, count, sender, time and online status,
 * stored exactly as given with no parsing.
 */
package cn.zenrevik.show.base.bean;

/**
 * A gift a singer received.
 */
public class SingerGiftInfo {
    private String giftId;
    /**
     * The count and the time stay text, so sorting or summing them needs the caller to parse them
     * and handle non-numeric values.
     */
    private String count;
    private String sender;
    private String tm;
    private String onlinestatus;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

}
