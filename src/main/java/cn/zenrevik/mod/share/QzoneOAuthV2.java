package cn.zenrevik.mod.share;

/**
 * The QQ / QZone sign-in: access token, the user's open id, and the token's lifetime in seconds
 * as the sign-in answered it.
 */
public class QzoneOAuthV2 {

    private String accessToken = "";
    private String openid = "";
    private String expiresIn = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
