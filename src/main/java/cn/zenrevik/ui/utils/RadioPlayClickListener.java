/*
 * Starts a radio station once the network-limit helper allows it, passing the station's status and
 * name to the radio manager. The source path extends the owner's psrc with the station name, so
 * "home" and "Jazz" give "home->Jazz".
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class RadioPlayClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final KwJavaScriptInterfaceEx owner;
    final RadioInfo radio;

    RadioPlayClickListener(KwJavaScriptInterfaceEx owner, RadioInfo radioInfo) {
        this.owner = owner;
        this.radio = radioInfo;
    }

    public void onClickConnnet() {
        String psrc = this.owner.psrc + "->" + this.radio.getName();
        UserManager.getRadioManager().playRadio(this.radio.getStatus(), this.radio.getName(), psrc);
    }
}
