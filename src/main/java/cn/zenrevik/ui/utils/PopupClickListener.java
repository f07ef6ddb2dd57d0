/*
 * Reports a popup button press to the page through its feedback_popupview handler, with a JSON
 * like {"tag": tag, "buttonindex": 0}. The index is always 0 for this listener, and JSON errors
 * are only logged.
 */
package cn.zenrevik.ui.utils;

import android.view.View;

import cn.zenrevik.base.log2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class PopupClickListener implements View.OnClickListener {
    final KwJavaScriptInterfaceEx owner;
    final String tag;

    PopupClickListener(KwJavaScriptInterfaceEx owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    public void onClick(View v) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("tag", this.tag);
            obj.put("buttonindex", 0);
            this.owner.nativeCallJavascript("feedback_popupview", obj.toString());
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }
}
