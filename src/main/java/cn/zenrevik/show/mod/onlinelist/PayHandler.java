/*
 * Parses the pay configuration response into ConfigInfo entries and reports the result through
 * SendNotice_PayList, which takes a boolean success flag rather than a RequestStatus. No status
 * field is checked: any JSON object is accepted, and only its pay array matters.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.ConfigInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler extends BaseHandle {
    @Override
    public void parseResult(HttpResponse2 result) {
        String str;
        JSONObject content;
        // A failed or empty response, or a UTF-8 decoding error, reports false with no list.
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_PayList(false, null, null);
            return;
        }
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_PayList(false, null, null);
            return;
        }
        try {
            content = new JSONObject(str);
            JSONArray payArray = content.optJSONArray("pay");
            // Each pay element is parsed again as JSON and copied field by field, with a missing
            // configname, configid or comment becoming an empty string. An element that is not an
            // object throws, and the whole result is then reported as false.
            if (payArray != null && payArray.length() > 0) {
                ArrayList<ConfigInfo> list = new ArrayList<ConfigInfo>();
                for (int i = 0; i < payArray.length(); i++) {
                    ConfigInfo zhouxInfo = new ConfigInfo();
                    String itemStr = payArray.optString(i);
                    JSONObject itemObj = new JSONObject(itemStr);
                    zhouxInfo
                            .setConfigname(itemObj.optString("configname", ""));
                    zhouxInfo.setConfigid(itemObj.optString("configid", ""));
                    zhouxInfo.setComment(itemObj.optString("comment", ""));
                    list.add(zhouxInfo);
                }
                SendNotice.SendNotice_PayList(true, list, null);
            } else {
                // An absent or empty pay array still reports true, with a null list.
                SendNotice.SendNotice_PayList(true, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_PayList(false, null, null);
        }
    }

    @Override
    protected void handleError() {
    }

}
