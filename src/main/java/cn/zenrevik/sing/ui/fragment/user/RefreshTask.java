/*
 * Versioned message that, when run, asks the production fragment's refresh listener to refresh,
 * and does nothing if no listener is set.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer.VersionedMessage;

class RefreshTask extends VersionedMessage {
    final KSingUserProductionFragment fragment;

    RefreshTask(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        if (fragment.refreshListener != null) {
            fragment.refreshListener.refresh();
        }
    }
}
