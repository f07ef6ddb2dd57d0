/*
 * Forwards every click on its view to the owner's openGPSSettings, whichever view was tapped.
 */
package cn.zenrevik.ui.utils;

import android.view.View;

class GpsSettingsClickListener implements View.OnClickListener {
    final KwJavaScriptInterfaceEx owner;

    GpsSettingsClickListener(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.openGPSSettings();
    }
}
