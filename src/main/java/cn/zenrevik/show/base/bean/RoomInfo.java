/*
 * Holds the state of one entered room as plain fields with getters and setters: ids, counts and
 * status as strings, two int counters, and the nested live, chat and singer objects. Nothing here
 * parses or checks values. Whatever code fills it sets each field, and any field never set stays
 * null, 0 or 0L.
 */
package cn.zenrevik.show.base.bean;

/**
 * The room entered: its ids, stream, chat server and singer, from the enter-room reply.
 */
public class RoomInfo {
    /**
     * Kept as a long, unlike the other scalar values, which are strings stored without parsing.
     */
    private long systm;
    private String role;
    private String roomwhisper;
    private String roomId;
    /**
     * Online count and live status stay strings, so callers compare or parse them themselves, and
     * an empty or non-numeric value reaches them unchanged.
     */
    private String onlinecnt;
    private String livestatus;
    private String name;
    private String logo;
    private String roomType;
    private String curround;
    private String votegid;
    private String votecoin;
    private String unum;
    private String imagePath;
    /**
     * These two are ints, so unlike the string fields they read 0 rather than null before any
     * setter runs.
     */
    private int chatnum;
    private int strnum;
    /**
     * The nested live, chat and singer objects are null until their setters run. Callers that
     * reach through them need the room to have been filled first.
     */
    private LiveInfo liveInfo;
    private ChatInfo chatInfo;
    private UserInfo singerInfo;

    public long getSystm() {
        return systm;
    }

    public void setSystm(long systm) {
        this.systm = systm;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoomwhisper(String roomwhisper) {
        this.roomwhisper = roomwhisper;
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

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setCurround(String curround) {
        this.curround = curround;
    }

    public void setVotegid(String votegid) {
        this.votegid = votegid;
    }

    public void setVotecoin(String votecoin) {
        this.votecoin = votecoin;
    }

    public String getUnum() {
        return unum;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getChatnum() {
        return chatnum;
    }

    public void setChatnum(int chatnum) {
        this.chatnum = chatnum;
    }

    public int getStrnum() {
        return strnum;
    }

    public void setStrnum(int strnum) {
        this.strnum = strnum;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public UserInfo getSingerInfo() {
        return singerInfo;
    }

    public void setSingerInfo(UserInfo singerInfo) {
        this.singerInfo = singerInfo;
    }

}
