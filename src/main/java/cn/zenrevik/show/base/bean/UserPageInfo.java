/*
 * Holds a user's show profile as unparsed strings, filled in one pass by fromJS from a JSON user
 * object, with a login type and a sign-in record alongside them. fromJS reads twenty-five keys.
 * loginType, signInfo, systemtime, speakForbidden and sid are not among them and stay null until
 * their setters run, so code that builds a profile from JSON has to set those afterwards if it
 * needs them. getType and getLoginType return the same field.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.base.bean.signinfo.SignInfo;

import org.json.JSONObject;

/**
 * Show profile of a user (the current user or a singer): levels, coins, flowers, sign-in state.
 */
public class UserPageInfo {
    /** How the user is logged in to the show. */
    public enum TYPE {
        /**
         * Four login kinds. A switch over getType() or getLoginType() must also handle null, since
         * a profile built by fromJS has no type.
         */
        ANONY, ACCOUNT, THIRD_QQ, THIRD_SINA
    }

    private String id;
    /**
     * Read from the key "anonyuid", which is all lower case, unlike the field name. It has a
     * getter but no setter, so only fromJS fills it.
     */
    private String anonyUid;
    private String rid;
    private String name;
    private String nickname;
    private String pic;
    /**
     * Coin, shell and the flower counts are amounts kept as the server's text. Compare or add them
     * only after parsing, and expect "" when the key was absent.
     */
    private String coin;
    private String shell;
    private String fans;
    private String fav;
    private String hasfavs;
    private String flowercnt;
    private String goldflowercnt;
    private String identity;
    private String livestatus;
    private String onlinestatus;
    private String point;
    private String pointlvl;
    private String richlvl;
    private String richupleft;
    private String singerlvl;
    private String singerupleft;
    private String starttm;
    /**
     * status and livestatus are both kept as raw codes. Their values are not checked here, so any
     * string the reply holds is stored.
     */
    private String status;
    private String vipawardstatus;
    private String systemtime;
    private String speakForbidden;
    private String sid;
    private TYPE loginType;
    private SignInfo signInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnonyUid() {
        return anonyUid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getShell() {
        return shell;
    }

    public String getFans() {
        return fans;
    }

    public String getFav() {
        return fav;
    }

    public String getHasfavs() {
        return hasfavs;
    }

    public String getFlowercnt() {
        return flowercnt;
    }

    public void setFlowercnt(String flowercnt) {
        this.flowercnt = flowercnt;
    }

    public String getGoldflowercnt() {
        return goldflowercnt;
    }

    public void setGoldflowercnt(String goldflowercnt) {
        this.goldflowercnt = goldflowercnt;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getPoint() {
        return point;
    }

    public String getPointlvl() {
        return pointlvl;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getRichupleft() {
        return richupleft;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getSingerupleft() {
        return singerupleft;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVipawardstatus() {
        return vipawardstatus;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    public String getSpeakForbidden() {
        return speakForbidden;
    }

    public void setSpeakForbidden(String speakForbidden) {
        this.speakForbidden = speakForbidden;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public TYPE getLoginType() {
        return loginType;
    }

    public void setLoginType(TYPE loginType) {
        this.loginType = loginType;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    /** The login type; same as getLoginType(). */
    public TYPE getType() {
        return loginType;
    }

    /** Reads the profile fields of a user object; null for a null object. */
    public static UserPageInfo fromJS(JSONObject js) {
        // A null object yields null rather than an empty profile, so callers should test the
        // result before use.
        if (js == null) {
            return null;
        }
        // Every field is read with optString and a default of "", so a missing key gives an empty
        // string, never null. A JSON number is turned into its text, for example 120 into "120".
        UserPageInfo info = new UserPageInfo();
        info.id = js.optString("id", "");
        info.anonyUid = js.optString("anonyuid", "");
        info.rid = js.optString("rid", "");
        info.name = js.optString("name", "");
        info.nickname = js.optString("nickname", "");
        info.pic = js.optString("pic", "");
        info.coin = js.optString("coin", "");
        info.shell = js.optString("shell", "");
        info.fans = js.optString("fans", "");
        info.fav = js.optString("fav", "");
        info.hasfavs = js.optString("hasfavs", "");
        info.flowercnt = js.optString("flowercnt", "");
        info.goldflowercnt = js.optString("goldflowercnt", "");
        info.identity = js.optString("identity", "");
        info.livestatus = js.optString("livestatus", "");
        info.onlinestatus = js.optString("onlinestatus", "");
        info.point = js.optString("point", "");
        info.pointlvl = js.optString("pointlvl", "");
        info.richlvl = js.optString("richlvl", "");
        info.richupleft = js.optString("richupleft", "");
        info.singerlvl = js.optString("singerlvl", "");
        info.singerupleft = js.optString("singerupleft", "");
        info.starttm = js.optString("starttm", "");
        info.status = js.optString("status", "");
        // vipawardstatus is the last key read. The object is returned without validation, so an
        // empty JSON object {} yields a profile whose fields are all "".
        info.vipawardstatus = js.optString("vipawardstatus", "");
        return info;
    }

}
