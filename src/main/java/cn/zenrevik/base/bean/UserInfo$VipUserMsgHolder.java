package cn.zenrevik.base.bean;

// Holds the id and name most recently set on any UserInfo.
public class UserInfo$VipUserMsgHolder {
    public static int userId = -1;
    public static String userName = null;
}
