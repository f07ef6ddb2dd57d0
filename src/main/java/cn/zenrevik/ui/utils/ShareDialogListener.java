/*
 * Confirm handler for a share dialog that passes the JSON captured at construction to the owner's
 * doShare when OK is pressed.
 */
package cn.zenrevik.ui.utils;

import org.json.JSONObject;

class ShareDialogListener implements UIUtils.SimpleDialogListener {
    final KwJavaScriptInterfaceEx owner;
    final JSONObject tempjson;

    ShareDialogListener(KwJavaScriptInterfaceEx owner, JSONObject jSONObject) {
        this.owner = owner;
        this.tempjson = jSONObject;
    }

    public void onOKClick() {
        this.owner.doShare(this.tempjson);
    }
}
