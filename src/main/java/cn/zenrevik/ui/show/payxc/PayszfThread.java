/*
 * Requests pay info for the client id and builds the card payment address from its reply. The
 * "customerid" value is read from the JSON response. When that value is non-empty, a query string
 * is built from the login info, the fragment's cash and card type, and the two text fields, and it
 * is posted as SZF_PAY_SUCCESS. Otherwise the thread posts GET_PAY_INFO_FAIL with a text message.
 * Both outcomes go through the fragment's handler, so the UI reacts on the handler's thread.
 */
package cn.zenrevik.ui.show.payxc;

import cn.zenrevik.base.utils.UrlManagerUtils2;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.AppConstants;

import org.json.JSONObject;

/**
 * 创建订单thread
 * 
 */
 class PayszfThread extends Thread {
    private UserInfo loginInfo;
    final PaySzfSubminFragment fragment;

    PayszfThread(PaySzfSubminFragment fragment, UserInfo loginInfo) {
        this.fragment = fragment;
        this.loginInfo = loginInfo;
    }

    public void run() {
        String client_id = AppConstants.CLIENT_ID;
        // An empty or null client id is replaced with a fixed fallback name before the pay-info
        // address is built.
        if (TextUtils.isEmpty(client_id)) {
        	client_id = "乐听";
        }
        // 21: 与 PaySzfSubminFragment.PAY_SZFPAY 相同
        String url = UrlManagerUtils2.getInitPayInfoUrl(client_id, 21);
        String result = HttpClient2.httpGet(url);
        String customerid=null;
        // Any exception from a null result, bad JSON or a missing key is swallowed and leaves
        // customerid null, which sends control to the failure branch.
        try {
            JSONObject obj = new JSONObject(result);
                customerid = obj.getString("customerid");
        } catch (Exception e) {
        }
        if(!TextUtils.isEmpty(customerid))
        {
            // Only the card number and password pass through Uri.encode; the user name, session,
            // cash, card type and customer id are appended unencoded.
            StringBuilder burl=new StringBuilder("https://pay.example/pay/klivemusic/mobile/pay?");
            burl.append("userId=").append(String.valueOf(loginInfo.getUid())).append("&");
            burl.append("sessionId=").append(loginInfo.getSessionId())
            .append("&");
            burl.append("userName=").append(loginInfo.getUserName()).append("&");
            burl.append("src=").append("klmobilemusic").append("&");
            burl.append("service=").append("klmobilemusic").append("&");
            burl.append("payType=106").append("&");
            // cash and cardType are read straight from the fragment fields that were set before
            // the submit.
            burl.append("cash=").append(fragment.cash).append("&");
            burl.append("customerid=").append(customerid).append("&");
            burl.append("agentId=0").append("&");
            burl.append("type=android").append("&");
            burl.append("cardType=").append(fragment.cardPhoneSlectCategory).append("&");
            burl.append("cardNo=").append(Uri.encode(fragment.pay_detail_cnum.getText().toString())).append("&");
            burl.append("cardPwd=").append(Uri.encode(fragment.pay_detail_password.getText().toString()));
            // obtainMessage binds the message to the fragment's handler, so sendToTarget queues it
            // on that handler's thread.
            Message msg2 = fragment.handler.obtainMessage();
            msg2.what=fragment.SZF_PAY_SUCCESS;
            msg2.obj=burl.toString();
            msg2.sendToTarget();
        }
        else {
            Message msg = fragment.handler.obtainMessage();
            msg.what = PaySzfSubminFragment.GET_PAY_INFO_FAIL;
            msg.obj = "支付数据获取失败";
            msg.sendToTarget();
        }
    }
}
