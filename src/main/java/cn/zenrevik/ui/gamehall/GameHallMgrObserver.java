/*
 * Passes the game hall manager's category results to a GameTypeFragment. Results are ignored until
 * both its adapter and list view exist, and after onDetach has cleared the adapter.
 */
package cn.zenrevik.ui.gamehall;

import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;

class GameHallMgrObserver extends GameHallObserverAdapter {
    final GameTypeFragment fragment;

    GameHallMgrObserver(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    public void onTypeCompleted(int type_id, GameRootInfo info) {
        if (fragment.adapter == null) {
            return;
        }
        if (fragment.lvList == null) {
            return;
        }
        fragment.setLoadListSuccessView(info);
    }

    public void onTypeError(int errCode) {
        if (fragment.adapter == null) {
            return;
        }
        if (fragment.lvList == null) {
            return;
        }
        // The code is kept so that a later startLoadGameList, with isLoadFailed still set, shows
        // the same error view without a new request.
        fragment.mErrorCode = errCode;
        fragment.setLoadListErrorView(errCode);
    }
}
