/*
 * Observer for user picture updates that reports to the page through feedback_takephoto. Only the
 * completion event does anything: a non-empty url is sent as {"code":0,"url":url}. The other two
 * events are ignored.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.base.log2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class UserPicCallback implements UserPicMgrObserver2 {
    final KwJavaScriptInterfaceEx owner;

    UserPicCallback(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void IUserPicMgrObserver_ChangedXC(boolean bSuc, Bitmap bitmap) {
    }

    public void IUserPicMgrObserver_Changed(String userName) {
    }

    public void IUserPicMgrObserver_Completed(boolean bSuc, String url) {
        // A null or empty url sends nothing, and bSuc is not checked.
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("url", url);
                this.owner.nativeCallJavascript("feedback_takephoto", obj.toString());
            } catch (Exception e) {
                // If building or sending the success message throws, a fallback {"code":1} is
                // sent, and an error there is only logged.
                AppLogger.logException(e);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", 1);
                    this.owner.nativeCallJavascript("feedback_takephoto", obj.toString());
                } catch (JSONException je) {
                    AppLogger.logException(je);
                }
            }
        }
    }
}
