package cn.zenrevik.show.base.bean;

/**
 * Outcome of a show sign-in: 0 transport or parse failure, 1 rejected, 10 rejected with enum 10; the server text.
 */
public class LoginInfo {
    private int errorType;
    private String errorDesc;

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

}
