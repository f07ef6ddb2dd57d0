/*
 * Holds one room user read from a JSON object by fromJS, mostly as strings stored without parsing.
 * The two gift counts are the exception: their setters take strings and parse them to ints, and
 * anything unparsable becomes 0. richComparator orders users by rich level, parsing the level in
 * the same lenient way.
 */
package cn.zenrevik.show.base.bean;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * A user in a room (audience member, fan, the singer).
 */
public class UserInfo {
    /** Richest first: by rich level, highest first; unparsable levels count as 0. */
    private int flowergiftcnt;
    private int goldflowergiftcnt;

    /**
     * Sorts the highest rich level first by subtracting lhs's level from rhs's. For levels 5 and
     * 12, compare(a5, b12) = 12 - 5 = 7, so a5 sorts after b12. Although typed on Object, it casts
     * both arguments to UserInfo, so a list of anything else throws ClassCastException.
     */
    public static final Comparator<Object> richComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return level(((UserInfo) rhs).richlvl) - level(((UserInfo) lhs).richlvl);
        }

        // An empty, null or non-numeric level such as "" or "v3" throws inside parseInt and counts
        // as 0, so such users sort after anyone with level 1 or more.
        private int level(String lvl) {
            try {
                return Integer.parseInt(lvl);
            } catch (Exception e) {
                return 0;
            }
        }
    };

    private String id;
    private String nickname;
    private String pic;
    private String chatid;
    private String cid;
    private String rid;
    private String role;
    private String identity;
    private String onlinestatus;
    private String richlvl;
    private String singerlvl;
    private String consume;
    private String fid;
    private String hasfav;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIdentity() {
        return identity;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getHasfav() {
        return hasfav;
    }

    public void setHasfav(String hasfav) {
        this.hasfav = hasfav;
    }

    /** Feathers the singer has received. */
    public int getFlowergiftcnt() {
        return flowergiftcnt;
    }

    /**
     * Takes the count as text and stores it parsed. fromJS passes the raw JSON string, so a
     * missing key arrives as "" and becomes 0.
     */
    public void setFlowergiftcnt(String count) {
        flowergiftcnt = parseCount(count);
    }

    /** Gold feathers the singer has received. */
    public int getGoldflowergiftcnt() {
        return goldflowergiftcnt;
    }

    public void setGoldflowergiftcnt(String count) {
        goldflowergiftcnt = parseCount(count);
    }

    /**
     * Any parse failure, including null, "" or a value beyond int range such as "3000000000",
     * yields 0 rather than an exception.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }

    /** An anonymous visitor has no numeric id. */
    /** Reads a user object of the room's replies. */
    public static UserInfo fromJS(JSONObject js) {
        // js is dereferenced with no null check, unlike UserPageInfo.fromJS, so a null object
        // throws NullPointerException. Each missing key becomes "" and each missing count becomes
        // 0.
        UserInfo info = new UserInfo();
        info.id = js.optString("id", "");
        info.nickname = js.optString("nickname", "");
        info.pic = js.optString("pic", "");
        info.chatid = js.optString("chatid", "");
        info.cid = js.optString("cid", "");
        info.rid = js.optString("rid", "");
        info.role = js.optString("role", "");
        info.identity = js.optString("identity", "");
        info.onlinestatus = js.optString("onlinestatus", "");
        info.richlvl = js.optString("richlvl", "");
        info.singerlvl = js.optString("singerlvl", "");
        info.consume = js.optString("consume", "");
        info.fid = js.optString("fid", "");
        info.hasfav = js.optString("hasfav", "");
        info.setFlowergiftcnt(js.optString("flowergiftcnt", ""));
        info.setGoldflowergiftcnt(js.optString("goldflowergiftcnt", ""));
        return info;
    }

}
