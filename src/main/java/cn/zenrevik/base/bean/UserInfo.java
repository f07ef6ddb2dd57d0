package cn.zenrevik.base.bean;

import java.util.List;

/**
 * Account profile record. The constants are public and not final, so any code can reassign them.
 */
public class UserInfo {
    public static int VIP_TYPE_ONE = 1;
    public static int VIP_TYPE_TWO = 2;
    public static int VIP_TYPE_THREE = 3;
    public static int VIP_TYPE_FOUR = 4;
    public static int VIP_TYPE_FIVE = 5;
    public static int STATUS_ZERO = 0;
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static String AUTH_TYPE_ZERO = "0";
    public static String AUTH_TYPE_ONE = "1";
    public static String AUTH_TYPE_TWO = "2";
    public static String AUTH_TYPE_THREE = "3";
    public static int STATE_ZERO = 0;
    public static int STATE_ONE = 1;
    public static int VIP_STATUS_ZERO = 0;
    public static int VIP_STATUS_ONE = 1;
    public static String CODE_ZERO = "0";
    public static String CODE_ONE = "1";
    public static String CODE_TWO = "2";
    /**
     * Holds the same value as CODE_TWO, so a value check cannot tell the two apart.
     */
    public static String CODE_TWO_ALT = "2";
    public static String CODE_FOUR = "4";
    public static int VIP_LEVEL_ONE = 1;
    public static int VIP_LEVEL_TWO = 2;
    public static int VIP_LEVEL_ZERO = 0;

    private String account;
    private String authToken;
    private String avatarUrl;
    private String bgImage;
    private String birthday;
    private String city;
    private String company;
    private int credit;
    private List fans;
    private List friends;
    private int gender;
    private String intro;
    private String job;
    private int level;
    private String name;
    private int sex;
    private List blacklist;
    private String email;
    private String extra;
    private String region;
    private String school;
    private String sessionId;
    private String signature;
    private String tag;
    private int userId;
    private int vipLevel;
    private VipInfo vipInfo;
    private String phone;
    private String website;
    private String userName;
    private String province;
    private int status;
    private String douban;
    private String qq;
    private String wechat;
    private String weibo;

    /**
     * Only account and sessionId are set here. The lists and vipInfo stay null until their setters
     * run.
     */
    public UserInfo(String account, String mSesionId) {
        this.account = account;
        this.sessionId = mSesionId;
    }

    public UserInfo() {
    }

    /**
     * Returns the stored list itself, not a copy, and is null until setFriends runs.
     */
    public List getFriends() {
        return this.friends;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipInfo(VipInfo mVipInfo) {
        this.vipInfo = mVipInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFriends(List friends) {
        this.friends = friends;
    }

    public List getFans() {
        return this.fans;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        // Also writes the shared static holder, so the last call on any instance is what the
        // holder reports.
        UserInfo$VipUserMsgHolder.userName = userName;
        this.userName = userName;
    }

    public void setFans(List fans) {
        this.fans = fans;
    }

    public List getBlacklist() {
        return this.blacklist;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserId(int userId) {
        // Same as setUserName: the static holder takes the id from whichever instance set it last.
        UserInfo$VipUserMsgHolder.userId = userId;
        this.userId = userId;
    }

    public void setBlacklist(List blacklist) {
        this.blacklist = blacklist;
    }

    public void setSessionId(String mSesionId) {
        this.sessionId = mSesionId;
    }

    public int getSex() {
        return this.sex;
    }

    public int getCredit() {
        return this.credit;
    }

    /**
     * gender and sex are separate fields. setGender does not touch what getSex returns.
     */
    public void setGender(int nSex) {
        this.gender = nSex;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return this.name;
    }

    public void setLevel(int Level) {
        this.level = Level;
    }

    public void setPhone(String mPhone) {
        this.phone = mPhone;
    }

    /**
     * Writes the same field as setCredit, so the later of the two calls wins.
     */
    public void setCredits(int totalCredit) {
        this.credit = totalCredit;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setAvatarUrl(String mHeadImgUrl) {
        this.avatarUrl = mHeadImgUrl;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccount() {
        return this.account;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setWechat(String mWechatPageUrl) {
        this.wechat = mWechatPageUrl;
    }

    public void setWeibo(String mWeiboPageUrl) {
        this.weibo = mWeiboPageUrl;
    }

    public int getGender() {
        return this.gender;
    }

    public void setDouban(String mDoubanPageUrl) {
        this.douban = mDoubanPageUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public void setQq(String mQqPageUrl) {
        this.qq = mQqPageUrl;
    }

    public VipInfo getVipInfo() {
        return this.vipInfo;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getWechat() {
        return this.wechat;
    }

    public void setBirthday(String birth) {
        this.birthday = birth;
    }

    public String getWeibo() {
        return this.weibo;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDouban() {
        return this.douban;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getQq() {
        return this.qq;
    }

    public void setJob(String mJob) {
        this.job = mJob;
    }

    public int getStatus() {
        return this.status;
    }

    public void setWebsite(String mWebSite) {
        this.website = mWebSite;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String mIntro) {
        this.intro = mIntro;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTag(String mTag) {
        this.tag = mTag;
    }
}
