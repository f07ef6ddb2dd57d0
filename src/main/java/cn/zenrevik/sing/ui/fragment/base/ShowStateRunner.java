/*
 * Builds and shows the view for one fragment state when ObserverManager runs it. showStateView
 * creates one instance per call, carrying the inflater and container it captured then, the target
 * state, and the parsed data used for SUCCESS.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class ShowStateRunner extends ObserverManager.Runner{
    final LayoutInflater inflater;
    final KSingOnlineFragment fragment;
    final ViewGroup container;
    final OnlineFragmentState state;
    final Object data;
    ShowStateRunner(KSingOnlineFragment fragment, LayoutInflater layoutInflater, ViewGroup container,
                    OnlineFragmentState state, Object data){
        this.fragment = fragment;
        this.inflater = layoutInflater;
        this.container = container;
        this.state = state;
        this.data = data;

    }

    @Override
    public void call() {
        // Skipped entirely if any captured value is null or the fragment is no longer alive, for
        // example when a result arrives after the fragment was destroyed.
        if (inflater != null && container != null && state != null && fragment.isFragmentAlive()) {
            View content;
            switch (state) {
                case SUCCESS:
                    // SUCCESS without data only logs a warning, and the current view stays in
                    // place.
                    if (this.data == null) {
                        LogMgr.w("KSingFragment", fragment.mSimpleName + " [showOnlineView] OnlineFragmentState is Success, but t is null");
                    } else {
                        content = this.fragment.createContentView(this.inflater, this.container, this.data);
                        // Set before showing, so later notifying refreshes go to the fragment's
                        // callback instead of rebuilding the view.
                        fragment.contentShown = true;
                        if (content == null) {
                            KwDebug.classicAssert(false, fragment.mSimpleName + " [onCreateContentView] return null");
                        }

                        fragment.showContentView(content, this.state);
                    }
                    break;
                case FAILURE:
                    // FAILURE shows the net-error tip, whose button retries the load.
                    content =this.fragment.createNetErrorView(this.inflater, this.container);
                    fragment.showContentView(content, this.state);
                    break;
                case NET_UNAVAILABLE:
                    content = this.fragment.onCreateNetUnavailableView(this.inflater, container);
                    fragment.showContentView(content, this.state);
                    break;
                case ONLY_WIFI:
                        content = this.fragment.onCreateOnlyWifiViewView(inflater, container);
                        fragment.showContentView(content, this.state);
                        break;
                case LOADING:
                        // LOADING uses the loading view supplied by the base fragment.
                        content = this.fragment.onCreateLoadingView(inflater, container);
                        fragment.showContentView(content, state);
                        break;
                case EMPTY:
                        // EMPTY has no break, but it falls only into default, which does nothing.
                        content = this.fragment.onCreateEmptyView(inflater, container);
                        fragment.showContentView(content, state);
                default:
                    break;
            }
        }

    }
}
