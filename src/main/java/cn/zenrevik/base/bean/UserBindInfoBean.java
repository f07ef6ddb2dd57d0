/*
 * Keeps one shared record of a bound account: its bind type and state, plus name, nickname, phone,
 * avatar URL and token. getInstance creates the instance on its first call and returns that same
 * one afterwards. Only getInstance is synchronized, so the setters and getters themselves take no
 * lock.
 */
package cn.zenrevik.base.bean;

public class UserBindInfoBean {
    private static UserBindInfoBean instance;
    private int bindState;
    private int bindType;
    private String avatarUrl;
    private String name;
    private String nickname;
    private String phone;
    private String token;

    public static synchronized UserBindInfoBean getInstance() {
        if (instance == null) {
            instance = new UserBindInfoBean();
        }
        return instance;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBindType() {
        return this.bindType;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return this.name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public int getBindState() {
        return this.bindState;
    }

    /**
     * Sets the strings to empty text rather than null and bindState to 0. bindType keeps its
     * value.
     */
    public void reset() {
        setAvatarUrl("");
        setToken("");
        setPhone("");
        setNickname("");
        setName("");
        setPhone("");
        setBindState(0);
    }
}
