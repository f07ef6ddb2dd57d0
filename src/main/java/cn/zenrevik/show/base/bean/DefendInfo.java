/*
 * Holds one guard entry as strings exactly as received, including the start and end times and the
 * coin value, so callers parse them before comparing or summing. Fields are set one by one and
 * stay null until their setter runs.
 */
package cn.zenrevik.show.base.bean;

/**
 * A room guard (defend) entry.
 */
public class DefendInfo {
    private String id;
    private String guardId;
    private String rid;
    private String startTm;
    private String endTm;
    private String onLine;
    /**
     * Kept as a string; sorting or summing by coins needs a parse, and a null or non-numeric value
     * fails at that point.
     */
    private String coinValue;
    private String pic;
    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getStartTm() {
        return startTm;
    }

    public void setStartTm(String startTm) {
        this.startTm = startTm;
    }

    public void setEndTm(String endTm) {
        this.endTm = endTm;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(String coinValue) {
        this.coinValue = coinValue;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
