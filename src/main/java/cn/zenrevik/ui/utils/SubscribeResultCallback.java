/*
 * Turns a subscription query result into a JSON string and sends it to the page through
 * feedback_subscribe_status. On success it writes ret "ok" and a subscribe array of objects with
 * type, id and url. On failure, or when the list is null, it writes ret "fail" with a network
 * error. A successful result also saves the list size as the subscription count.
 */
package cn.zenrevik.ui.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SubscribeResultCallback implements KwJavaScriptInterfaceEx.SubscribeCallback {
    final KwJavaScriptInterfaceEx owner;

    SubscribeResultCallback(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void onSubscribeReturn(boolean success, String msg, List subscribeResultList) {
        boolean first = true;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // A success flag with a null list is treated as a failure.
        if (success && subscribeResultList != null) {
            stringBuilder.append("\"ret\":\"ok\"");
            stringBuilder.append(",\"subscribe\":");
            stringBuilder.append("[");
            Iterator it = subscribeResultList.iterator();
            while (it.hasNext()) {
                SubscribeInfo subscribeType = (SubscribeInfo) it.next();
                // Items with an empty type or id are left out of the array, but they still count
                // in the size saved below.
                if (!TextUtils.isEmpty(subscribeType.getType()) && !TextUtils.isEmpty(subscribeType.getId())) {
                    // For type "zhuanti" with id "p1", the object holds type "zhuanti", an empty
                    // id and url "p1".
                    Map<String, String> map = new HashMap();
                    map.put("type", subscribeType.getType());
                    String id = subscribeType.getId();
                    // Topic pages are addressed by url rather than by id
                    if (subscribeType.getType().equals("zhuanti")) {
                        map.put("id", "");
                        map.put("url", id);
                    } else {
                        map.put("id", id);
                        map.put("url", "");
                    }
                    // first suppresses the comma before the first written object, so two items
                    // read [a,b].
                    if (first) {
                        first = false;
                    } else {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(new JSONObject(map).toString());
                }
            }
            stringBuilder.append("]");
            // The saved count is the full list size, including skipped items.
            ConfigManager.setInt("", "quku_subscribe_count", subscribeResultList.size(), false);
        } else {
            // On this path the saved subscription count is not changed.
            stringBuilder.append("\"ret\":\"fail\"");
            stringBuilder.append(",\"err\":\"network error\"");
        }
        stringBuilder.append("}");
        // A send failure is logged, and the debug line is written only after a send succeeds.
        try {
            this.owner.nativeCallJavascript("feedback_subscribe_status", stringBuilder.toString());
            AppLogger.logDebugToFile("KwJavaScriptInterfaceEx", "subscribe:" + stringBuilder);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
