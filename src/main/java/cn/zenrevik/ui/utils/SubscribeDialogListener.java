/*
 * OK handler for the subscribe confirmation dialog. It sets changePref and clears fromDialog on
 * the wrapped SubscribeClick, runs that click's onOKClick, and then records this item in a config
 * string of items already prompted for.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.base.config.ConfigManager;

class SubscribeDialogListener implements UIUtils.SimpleDialogListener {
    final KwJavaScriptInterfaceEx owner;
    final KwJavaScriptInterfaceEx.SubscribeClick listener;
    final String type;
    final String id;

    SubscribeDialogListener(KwJavaScriptInterfaceEx owner, KwJavaScriptInterfaceEx.SubscribeClick subscribeClick, String type, String id) {
        this.owner = owner;
        this.listener = subscribeClick;
        this.type = type;
        this.id = id;
    }

    public void onOKClick() {
        this.listener.changePref = true;
        this.listener.fromDialog = false;
        this.listener.onOKClick();
        // Remember that the dialog was already shown for this item
        String prefStr = ConfigManager.getString("quku", "quku_subscribe_has_show_dialog", "");
        // Entries are joined as "(type:id)", so type album with id 42 adds "(album:42)". The
        // indexOf check stops the same entry from being appended twice.
        String one = "(" + this.type + ":" + this.id + ")";
        if (prefStr.indexOf(one) < 0) {
            ConfigManager.setString("quku", "quku_subscribe_has_show_dialog", prefStr + one, false);
        }
    }
}
