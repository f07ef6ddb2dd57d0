/*
 * Describes one gift as read from a JSON object by fromJS, the only place where typedesc, vipLel
 * and condtype get filled, since they have no setters. Numeric keys that are missing read as 0 and
 * text keys as empty strings, so only the id key must be present. getGiftSrc builds the picture
 * address from a gift id alone.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * A gift of the room's gift list.
 */
public class GifInfo {
    private int id;
    private int gid;
    private String name;
    private String icon;
    private int coin;
    private int cnt;
    private String type;
    private String typedesc;
    private String tips;
    private String vipLel;
    private String condtype;
    /**
     * Read with optLong, so both times keep their full value as sent; 0 means the key was absent.
     */
    private long starttm;
    private long endtm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVipLel() {
        return vipLel;
    }

    public String getCondtype() {
        return condtype;
    }

    public long getStarttm() {
        return starttm;
    }

    public void setStarttm(long starttm) {
        this.starttm = starttm;
    }

    public long getEndtm() {
        return endtm;
    }

    /** The picture of the gift with this id on the show's image server. */
    public static String getGiftSrc(Integer id) {
        // The id is concatenated as is, so a null id yields a path ending in null.png.
        return "http://images.example/live/gift/" + id + ".png";
    }

    /** Reads one entry of the gift list; null when it has no id. */
    public static GifInfo fromJS(JSONObject js) {
        // A null object or one without an id returns null, so list parsers check for null before
        // adding the entry.
        if (js == null || !js.has("id")) {
            return null;
        }
        GifInfo info = new GifInfo();
        // has("id") is true even when the value is not a number; optInt then returns the fallback,
        // so {"id":"x"} gives id 0.
        info.id = js.optInt("id", 0);
        info.gid = js.optInt("gid", 0);
        info.name = js.optString("name", "");
        info.icon = js.optString("icon", "");
        info.coin = js.optInt("coin", 0);
        info.cnt = js.optInt("cnt", 0);
        info.type = js.optString("type", "");
        info.typedesc = js.optString("typedesc", "");
        info.tips = js.optString("tips", "");
        // The JSON key is the lower-case viplel, while the field is vipLel.
        info.vipLel = js.optString("viplel", "");
        info.condtype = js.optString("condtype", "");
        info.starttm = js.optLong("starttm", 0);
        info.endtm = js.optLong("endtm", 0);
        return info;
    }

}
