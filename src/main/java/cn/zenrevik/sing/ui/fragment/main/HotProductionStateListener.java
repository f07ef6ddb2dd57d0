/*
 * Reacts to the online task's state reports for the hot-production list. Every state except
 * LOADING ends the pull-to-refresh animation. SUCCESS also replaces the adapter data,
 * NET_UNAVAILABLE shows a toast, and ONLY_WIFI opens the wifi-only dialog, whose retry reloads.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.List;

class HotProductionStateListener implements KSingOnlineTask.OnUserStateViewListener {
    final KSingHotProductionFragment fragment;

    HotProductionStateListener(KSingHotProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(OnlineFragmentState state, boolean fromCache, Object data) {
        // The data is cast to List unchecked, so the task must pass a List or null for every
        // state.
        handleState(state, fromCache, (List) data);
    }

    public void handleState(OnlineFragmentState state, boolean fromCache, List data) {
        switch(state) {
            case LOADING: {
                // LOADING leaves the refresh indicator running while the load continues.
                break;
            }
            case NET_UNAVAILABLE: {
                this.fragment.listView.onRefreshComplete();
                ToastUtils2.show(this.fragment.getString(R.string.network_no_available));
                break;
            }
            case FAILURE: {
                this.fragment.listView.onRefreshComplete();
                break;
            }
            case SUCCESS: {
                if(this.fragment.adapter != null) {
                    // The whole list is swapped in, and cached and fresh results are handled
                    // alike.
                    this.fragment.adapter.replaceData(data);
                }

                this.fragment.listView.onRefreshComplete();
                break;
            }
            case ONLY_WIFI: {
                this.fragment.listView.onRefreshComplete();
                // The retry listener keeps this listener so it can reach the fragment when its
                // callback fires.
                OnlineUtils.showWifiOnlyDialog(this.fragment.getActivity(), new HotProductionWifiRetryListener(this));
                break;
            }
            default: {
                this.fragment.listView.onRefreshComplete();
                break;
            }
        }
    }
}
