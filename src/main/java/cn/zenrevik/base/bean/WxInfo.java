/*
 * Holds the profile a third-party account login returns: open id, union id, nickname, head image
 * URL, sex and country, all kept as strings.
 */
package cn.zenrevik.base.bean;

public class WxInfo {
    private String country;
    private String headImgUrl;
    private String nickName;
    private String openId;
    private String sex;
    private String unionId;

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSex() {
        return this.sex;
    }

    /**
     * sex stays the string it was given and is not parsed, unlike the int sex and gender of
     * UserInfo.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
