/*
 * Holds one followed singer as strings copied field by field from the server reply. None of them
 * is parsed here, so the levels, the live status and the online count must be converted by
 * callers, and every field is null until its setter runs. The picture path, the act picture and
 * the live logo are kept as three separate strings.
 */
package cn.zenrevik.show.base.bean;

/**
 * A singer the user follows.
 */
public class FasInfo {
    private String aTm;
    private String singerId;
    private String picPath;
    private String singerlvl;
    private String richlvl;
    private String name;
    private String actPic;
    private String liveLogo;
    private String livestatus;
    private String roomId;
    /**
     * A string, so it can be shown as is, but ordering singers by audience needs a numeric parse
     * first.
     */
    private String onlinecnt;

    public void setaTm(String aTm) {
        this.aTm = aTm;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActPic() {
        return actPic;
    }

    public void setActPic(String actPic) {
        this.actPic = actPic;
    }

    public String getLiveLogo() {
        return liveLogo;
    }

    public void setLiveLogo(String liveLogo) {
        this.liveLogo = liveLogo;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOnlinecnt() {
        return onlinecnt;
    }

    public void setOnlinecnt(String onlinecnt) {
        this.onlinecnt = onlinecnt;
    }

}
