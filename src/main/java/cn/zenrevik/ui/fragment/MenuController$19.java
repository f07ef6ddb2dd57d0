/*
 * Listener for sing-message counts. It forwards a changed read count to the controller's
 * udpateMenuNewMsgNum and a fetched total to setServerNewMsgNum. A fetch error is only written to
 * the debug log file under the MenuController tag.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;

class MenuController$19 extends KSingMsgObserverAdapter {
    final MenuController controller;

    MenuController$19(MenuController controller) {
        this.controller = controller;
    }

    public void onReadNewMsgNumChanged(int readnewmsgnum) {
        this.controller.udpateMenuNewMsgNum(readnewmsgnum);
    }

    public void onNewMsgNumSuccessed(KSingNewMsgNum newmsgnum) {
        // A null result is ignored, so the server count keeps its previous value.
        if (newmsgnum != null) {
            this.controller.setServerNewMsgNum(newmsgnum.total);
        }
    }

    public void onNewMsgNumError(KSingMsgError error) {
        AppLogger.logDebugToFile("MenuController", error.toString());
    }
}
