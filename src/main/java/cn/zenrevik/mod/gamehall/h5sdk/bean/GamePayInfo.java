package cn.zenrevik.mod.gamehall.h5sdk.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A pay request an H5 game makes through the page: the pay type (e.g. "alipay"), the item name,
 * its price and the game's order id.
 */
public class GamePayInfo {
    private static final String URL_GET_ORDER = "http://games.vendor.example/g/st/MobileSDKGetOrder";

    private String payType;
    private String payName;
    private String payPrice;
    private String gameOrderId;

    public GamePayInfo(String payType, String payName, String payPrice, String gameOrderId) {
        this.payType = payType;
        this.payName = payName;
        this.payPrice = payPrice;
        this.gameOrderId = gameOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    /** The address that answers the pay SDK's order parameters for this request. */
    public String getSdkGetOrderGateWay() {
        return URL_GET_ORDER + "?payType=" + encode(payType) + "&orderId=" + encode(gameOrderId)
                + "&price=" + encode(payPrice) + "&name=" + encode(payName);
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
