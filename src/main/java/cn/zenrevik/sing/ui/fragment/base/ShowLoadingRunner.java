/*
 * Posted by ContentLoadRunner before loading begins, it puts the fragment's loading view in the
 * content container and does nothing once the fragment is no longer alive.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class ShowLoadingRunner extends ObserverManager.Runner {
    
    final ContentLoadRunner loader;

    ShowLoadingRunner(ContentLoadRunner loader) {
        this.loader = loader;
    }

    @Override
    public void call() {
        if (loader.fragment.isFragmentAlive()) {
            View loadingView = loader.fragment.onCreateLoadingView(loader.fragment.getLayoutInflater(), loader.fragment.getContentContainer());
            loader.fragment.showContentView(loadingView, OnlineFragmentState.LOADING);
        }
    }
}
