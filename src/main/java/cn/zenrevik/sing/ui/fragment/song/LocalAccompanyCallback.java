package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.core.observers.ext.LocationSongerObserver;

/**
 * Bridges the local-song observer to the fragment: any change in local accompaniment count
 * triggers a reload.
 */
class LocalAccompanyCallback extends LocationSongerObserver {
    final KSingLocalAccompanyFragment fragment;

    LocalAccompanyCallback(KSingLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ILocationObserver_OnLocalAccompanySizeChange() {
        fragment.loadAccompanies();
    }
}
