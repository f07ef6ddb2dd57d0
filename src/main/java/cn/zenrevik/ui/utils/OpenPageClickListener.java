/*
 * Runs once the network-limit helper allows it and opens url with title in a web fragment, tagged
 * with the owner's psrc. Only an openpagetype of exactly "special" picks the overload with a false
 * extra argument. A null value or any other value takes the default overload.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.ui.fragment.WifiLimitHelper;

class OpenPageClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final KwJavaScriptInterfaceEx owner;
    final String openpagetype;
    final String title;
    final String url;

    OpenPageClickListener(KwJavaScriptInterfaceEx owner, String openpagetype, String url, String title) {
        this.owner = owner;
        this.openpagetype = openpagetype;
        this.url = url;
        this.title = title;
    }

    public void onClickConnnet() {
        if (this.openpagetype == null || !this.openpagetype.equals("special")) {
            JumperUtils.JumpToWebFragment(this.url, this.title, this.owner.psrc);
        } else {
            JumperUtils.JumpToWebFragment(this.url, this.title, this.owner.psrc, false);
        }
    }
}
