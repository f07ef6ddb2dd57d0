package cn.zenrevik.mod.gamehall.h5sdk.pay.alipay;

/**
 * The server's answer to an order request: result "1" with the order string for the pay SDK
 * (reqParas), or the reason it failed.
 */
public class AlipayParam {
    private String reqParas;
    private String result;
    private String failReason;
    private String callBackUrl;

    public String getReqParas() {
        return reqParas;
    }

    public void setReqParas(String reqParas) {
        this.reqParas = reqParas;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
