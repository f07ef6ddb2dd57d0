/*
 * Reloads the production fragment's data whenever the user picture manager reports a changed
 * picture, but only while the fragment is alive.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;

class ProductionPicObserver extends UserPicMgrObserverAdapter {
    final KSingUserProductionFragment fragment;

    ProductionPicObserver(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserPicMgrObserver_Changed(String url) {
        super.IUserPicMgrObserver_Changed(url);
        if (fragment.isFragmentAlive()) {
            fragment.loadData();
        }
    }
}
