/*
 * Holds the signed-in user's profile, session and login state, along with constants that name
 * login statuses, login modes, account types and the places a login page is opened from. Many
 * accessors are aliases: the nickname, head picture, session, uid, address and resume names each
 * read or write one shared field, so a value set under one name shows under all the others.
 * setUserName and setUserId also copy their value into the static VipUserMsgHolder, which every
 * instance shares. The profile and package lists are raw Lists, stored by reference.
 */
package cn.zenrevik.base.bean;

import java.util.List;

public class UserInfo {
    /**
     * These VIP, status, auth and code values are plain ints and strings whose numbers overlap
     * across sets: STATUS_ONE, STATE_ONE, VIP_STATUS_ONE and VIP_LEVEL_ONE are all 1. A bare
     * number therefore doesn't say which set it came from, and CODE_TWO and CODE_TWO_ALT are the
     * same "2".
     */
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
    /**
     * STATE_ZERO and STATE_ONE are a different set from the login status, which setState writes
     * and where the logged-in value is 2.
     */
    public static int STATE_ZERO = 0;
    public static int STATE_ONE = 1;
    public static int VIP_STATUS_ZERO = 0;
    public static int VIP_STATUS_ONE = 1;
    public static String CODE_ZERO = "0";
    public static String CODE_ONE = "1";
    public static String CODE_TWO = "2";
    public static String CODE_TWO_ALT = "2";
    public static String CODE_FOUR = "4";
    public static int VIP_LEVEL_ONE = 1;
    public static int VIP_LEVEL_TWO = 2;
    public static int VIP_LEVEL_ZERO = 0;

    /**
     * name and userName are separate fields. Every nickname accessor reads or writes name, while
     * getUsername, setUsername and setUserName use userName.
     */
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

    public UserInfo(String account, String mSesionId) {
        // These fields are assigned directly, not through setUserName, so VipUserMsgHolder keeps
        // whatever id and name it held before this constructor ran.
        this.account = account;
        this.sessionId = mSesionId;
        // Its callers (register and reset finish pages) pass the name and password to sign in with,
        // which doLogin reads as userName and password.
        this.userName = account;
        this.password = mSesionId;
    }

    /**
     * loginStatus starts at NOT_LOGIN and onlineStatus at ONLINE_STATUS_OFFLINE, both 0. Every
     * other field holds its default until set.
     */
    public UserInfo() {
    }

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
        // The static holder is written before the field. The holder is shared by all instances, so
        // it keeps the name from the most recent call on any UserInfo, including calls that come
        // through setUsername.
        VipUserMsgHolder.userName = userName;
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
        // Like setUserName, this writes the shared holder too, and setUid comes through here, so a
        // uid set under either name updates VipUserMsgHolder.userId.
        VipUserMsgHolder.userId = userId;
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
     * gender and sex are two independent ints with their own setters and getters. Setting one
     * leaves the other unchanged.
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
     * setCredits and setCredit both write the single credit field, which getCredit and
     * getLevelScore read back.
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

    // 登录状态 (getLoginStatus); the several names of each state are one value.
    public static final int NOT_LOGIN = 0;
    public static final int LOGIN_STATUS_NOT_LOGIN = NOT_LOGIN;
    public static final int STATUS_NOT_LOGIN = NOT_LOGIN;
    public static final int NOT_LOGGED_IN = NOT_LOGIN;
    public static final int LOGIN_STATUS_NOT_LOGGED_IN = NOT_LOGIN;
    public static final int LOGIN_NONE = NOT_LOGIN;
    public static final int LOGIN_STATUS_NONE = NOT_LOGIN;
    public static final int LOGGED_OUT = NOT_LOGIN;
    public static final int STATUS_LOGOUT = NOT_LOGIN;
    /**
     * Auto login from the saved account, answer pending: MineUserInfo sets it before doAutoLogin,
     * which goes on only from NOT_LOGIN or OFFLINE, so it is the OFFLINE state (MineUserInfo's
     * isUserLogon counts 1 and 2 as signed in).
     */
    public static final int LOGIN_STATUS_LOGGING_IN = 1;
    /** Logged in and connected. */
    public static final int LOGIN_STATUS_ONLINE = 2;
    public static final int LOGGED_IN = LOGIN_STATUS_ONLINE;
    public static final int LOGIN_STATUS_LOGGED_IN = LOGIN_STATUS_ONLINE;
    public static final int LOGIN_STATUS_LOGIN = LOGIN_STATUS_ONLINE;
    public static final int STATUS_LOGIN = LOGIN_STATUS_ONLINE;
    public static final int STATUS_LOGGED_IN = LOGIN_STATUS_ONLINE;
    public static final int LOGIN = LOGIN_STATUS_ONLINE;
    /** Logged in from the saved account while the server can't be reached. */
    public static final int LOGIN_STATUS_OFFLINE = LOGIN_STATUS_LOGGING_IN;
    public static final int LOGIN_STATUS_DISCONNECTED = LOGIN_STATUS_OFFLINE;

    /**
     * The online status is on its own scale: ONLINE_STATUS_ONLINE is 1, the same number as
     * LOGIN_STATUS_OFFLINE. onlineStatus values must not be checked against the LOGIN_STATUS
     * constants, or loginStatus values against these.
     */
    public static final int ONLINE_STATUS_OFFLINE = 0;
    public static final int ONLINE_STATUS_ONLINE = 1;
    /** setState's name of LOGIN_STATUS_ONLINE (the login answer's state). */
    public static final int STATE_LOGGED_IN = LOGIN_STATUS_ONLINE;

    // 登录方式 (UserInfoMgr login); mode 0 is the auto login that sends no login notice.
    public static final int LOGIN_MODE_AUTO = 4;
    /**
     * Login modes 1 to 5 each name a different way of signing in. No two mode constants share a
     * value.
     */
    public static final int LOGIN_MODE_NAME_PWD = 1;
    public static final int LOGIN_MODE_QQ = 2;
    public static final int LOGIN_MODE_SINA = 3;
    /** WeChat's sign-in (the code WeChat answers with), on the third-party path of QQ and Weibo. */
    public static final int LOGIN_MODE_WEIXIN = 5;

    // 账号类型 (getLoginType)
    public static final String LOGIN_TYPE_DEFAULT = "default";
    /**
     * Account types mix words ("default", "auto", "phone", "qzone") with digit strings. Since they
     * are Strings, a stored type has to be compared with equals, not ==.
     */
    public static final String LOGIN_TYPE_AUTO = "auto";
    // getUserInfoMusic and the show profile read the stored type as "0" account, "1" QQ, "2" Sina.
    public static final String LOGIN_TYPE_ACCOUNT = "0";
    public static final String LOGIN_TYPE_NP = LOGIN_TYPE_ACCOUNT;
    /** The account (name and password) login: one type with LOGIN_TYPE_ACCOUNT. */
    public static final String LOGIN_TYPE_NP_ACCOUNT = LOGIN_TYPE_ACCOUNT;
    public static final String LOGIN_TYPE_PHONE = "phone";
    /**
     * Each digit type has several names: "0" is ACCOUNT, NP and NP_ACCOUNT; "1" is QQ, QQ_3RD and
     * OPEN_FIRST; "2" is SINA, SINA_3RD and OPEN_SECOND; "3" is WEIXIN and OPEN_THIRD.
     */
    public static final String LOGIN_TYPE_QQ = "1";
    public static final String LOGIN_TYPE_QQ_3RD = LOGIN_TYPE_QQ;
    public static final String LOGIN_TYPE_QZONE = "qzone";
    public static final String LOGIN_TYPE_SINA = "2";
    public static final String LOGIN_TYPE_SINA_3RD = LOGIN_TYPE_SINA;
    public static final String LOGIN_TYPE_WEIXIN = "3";
    public static final String LOGIN_TYPE_OPEN_FIRST = LOGIN_TYPE_QQ_3RD;
    public static final String LOGIN_TYPE_OPEN_SECOND = LOGIN_TYPE_SINA_3RD;
    public static final String LOGIN_TYPE_OPEN_THIRD = LOGIN_TYPE_WEIXIN;
    public static final String SOURCE_DEFAULT = "kuwo";

    // 登录页的来源与位置 (JumperUtils.JumpToLogin)
    public static final String LOGIN_POSITION_PRIMARY = "primary";
    /**
     * Each name here is its own string, except LOGIN_KSING, which equals LOGIN_SOURCE_KSING, and
     * FROM_SHOW, which equals LOGIN_FROM_SHOW, so either name of those pairs matches.
     */
    public static final String LOGIN_POSITION_PRIMARY_ALT = "primary_alt";
    public static final String LOGIN_POSITION_SECONDARY = "secondary";
    public static final String LOGIN_ENTRY = "entry";
    public static final String LOGIN_SOURCE = "source";
    public static final String LOGIN_SOURCE_COMMENT = "comment";
    public static final String LOGIN_SOURCE_KSING = "ksing";
    public static final String LOGIN_SOURCE_NAVI = "navi";
    public static final String LOGIN_KSING = LOGIN_SOURCE_KSING;
    public static final String LOGIN_JUMP_SOURCE = "jump";
    public static final String LOGIN_FROM_CHARGE = "charge";
    public static final String LOGIN_FROM_MINE = "mine";
    public static final String LOGIN_FROM_PAY = "pay";
    public static final String LOGIN_FROM_SEND_FLOWER = "send_flower";
    public static final String LOGIN_FROM_SHOW = "show";
    public static final String FROM_SHOW = LOGIN_FROM_SHOW;
    public static final String LOGIN_FROM_SIDEBAR = "sidebar";
    public static final String LOGIN_FROM_VIP = "vip";

    /**
     * setLoginStatus and setState both write this one field. Its value stays NOT_LOGIN until one
     * of them runs.
     */
    private int loginStatus = NOT_LOGIN;
    private int onlineStatus = ONLINE_STATUS_OFFLINE;
    private String loginType;
    private String password;
    private String token;
    private String expiresIn;
    private String bduss;
    private String constellation;
    private String fansCnt;
    private int followCnt;
    private int flowerCount;
    private int score;
    private String pic300;
    private String pwdEmail;
    private String pwdPhone;
    private String passwordQuestion;
    private String passwordAnswer;
    private String qrCode;
    private String regTime;
    private String resource;
    private String source;
    private String sysTag;
    private List allPackageInfos;
    private List playPackageInfos;
    private List downloadPackageInfos;

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /** The login status under the name the login answer uses. */
    public void setState(int state) {
        // The value is stored without any range check, so any int becomes the login status.
        this.loginStatus = state;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** The kind of account: its login type. */
    public String getAccountType() {
        // Returns null until setLoginType has been called.
        return loginType;
    }

    // The uid, account id and id are the user id.
    public int getUid() {
        return userId;
    }

    public void setUid(int uid) {
        // Goes through setUserId rather than writing the field, so the shared holder's id changes
        // too.
        setUserId(uid);
    }

    public int getAccountId() {
        return userId;
    }

    public int getId() {
        return userId;
    }

    // The nick name is the name.
    public String getNickName() {
        return name;
    }

    public void setNickName(String nickName) {
        // setNickName, setNickname and setName all overwrite name. The last call wins, whichever
        // name it used.
        this.name = nickName;
    }

    public String getNickname() {
        return name;
    }

    public void setNickname(String nickname) {
        this.name = nickname;
    }

    public String getKSingNickName() {
        return name;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        // Goes through setUserName, so VipUserMsgHolder.userName is updated as well.
        setUserName(username);
    }

    // The sid, session key and user key are the session id.
    public String getSid() {
        return sessionId;
    }

    public void setSid(String sid) {
        this.sessionId = sid;
    }

    public String getSessionKey() {
        return sessionId;
    }

    public String getUserKey() {
        return sessionId;
    }

    // The head picture is the avatar url.
    public String getHeadPic() {
        return avatarUrl;
    }

    public void setHeadPic(String headPic) {
        // setHeadPic, setPicUrl, setPic and setAvatarUrl all write avatarUrl. Every head-picture
        // getter returns whichever value was set last.
        this.avatarUrl = headPic;
    }

    public String getHeadPicUrl() {
        return avatarUrl;
    }

    public String getPicUrl() {
        return avatarUrl;
    }

    public void setPicUrl(String picUrl) {
        this.avatarUrl = picUrl;
    }

    public String getPic() {
        return avatarUrl;
    }

    public void setPic(String pic) {
        this.avatarUrl = pic;
    }

    public String getUserPic() {
        return avatarUrl;
    }

    public String getHeadIconId() {
        return avatarUrl;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    /** The picture shown when the head picture can't be loaded: the large one. */
    public String getDefaultHeadPic() {
        return pic300;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // The token of a third-party login is its access token.
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getBduss() {
        return bduss;
    }

    /** The karaoke profile's 简介: one value with the signature the profile answers give (setResume). */
    public String getBrief() {
        return signature;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelScore() {
        // Returns credit, not score; setScore writes a separate field that no getter here reads.
        return credit;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLocation() {
        // region is a field of its own, separate from the province and city that getAddress and
        // getResidentCity return.
        return region;
    }

    /** The profile answers' address and resident city are the province and city the area editor sets. */
    public String getAddress() {
        return province;
    }

    public void setAddress(String address) {
        this.province = address;
    }

    public String getResidentCity() {
        return city;
    }

    public void setResidentCity(String residentCity) {
        this.city = residentCity;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setFansCnt(String fansCnt) {
        this.fansCnt = fansCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPwdEmail(String pwdEmail) {
        this.pwdEmail = pwdEmail;
    }

    public void setPwdPhone(String pwdPhone) {
        this.pwdPhone = pwdPhone;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public void setQQ(String qq) {
        // Delegates to setQq, so the qq field, read by getQq, is the only one written.
        setQq(qq);
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResume(String resume) {
        // Overwrites signature, so setSignature and setResume are one value, read by both
        // getSignature and getBrief.
        this.signature = resume;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    // VIP 套餐 (VipUserInfo lists)
    public List getAllPackageInfos() {
        // Each package list is null until set and is returned as the same object that was stored.
        return allPackageInfos;
    }

    public void setAllPackageInfos(List infos) {
        this.allPackageInfos = infos;
    }

    public List getPlayPackageInfos() {
        return playPackageInfos;
    }

    public void setPlayPackageInfos(List infos) {
        this.playPackageInfos = infos;
    }

    public List getDownloadPackageInfos() {
        return downloadPackageInfos;
    }

    public void setDownloadPackageInfos(List infos) {
        this.downloadPackageInfos = infos;
    }

    // Holds the id and name most recently set on any UserInfo.
    public static class VipUserMsgHolder {
        /**
         * userId starts at -1 and userName at null until one of the setters runs. Creating a new
         * UserInfo doesn't reset them.
         */
        public static int userId = -1;
        public static String userName = null;
    }
}
