/*
 * Forwards every click on its view to the owner's getBaiduLocation, whichever view was tapped.
 */
package cn.zenrevik.ui.utils;

import android.view.View;

class BaiduLocationClickListener implements View.OnClickListener {
    final KwJavaScriptInterfaceEx owner;

    BaiduLocationClickListener(KwJavaScriptInterfaceEx owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.getBaiduLocation();
    }
}
