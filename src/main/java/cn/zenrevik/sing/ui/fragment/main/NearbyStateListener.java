/*
 * Maps the load state reported for the nearby list onto the fragment's views. New items go into
 * the adapter, the pull-refresh indicator stops, and network problems lead to a toast or the
 * wifi-only dialog.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.List;

class NearbyStateListener implements KSingOnlineTask.OnUserStateViewListener {
    final KSingNearbyFragment nearbyFragment;

    NearbyStateListener(KSingNearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
    }

    @Override
    public void onRefresh(OnlineFragmentState state, boolean hasLocal, Object data) {
        // The data object is cast to a raw List, so the task must deliver a List to this listener.
        handleState(state, hasLocal, (List) data);
    }

    public void handleState(OnlineFragmentState state, boolean hasLocal, List data) {
        switch (state) {
            case SUCCESS:
                // Skips the item swap when the adapter has not been created yet.
                if (nearbyFragment.adapter != null)
                    nearbyFragment.adapter.replaceItems(data);
                nearbyFragment.listView.stopRefreshing();
                break;

            case FAILURE:
                nearbyFragment.listView.stopRefreshing();
                break;

            case NET_UNAVAILABLE:
                nearbyFragment.listView.stopRefreshing();
                ToastUtils2.showToast(nearbyFragment.getString(R.string.network_no_available));
                break;

            // A loading state leaves the refresh indicator running.
            case LOADING:
                break;

            case ONLY_WIFI:
                nearbyFragment.listView.stopRefreshing();
                // Retrying from this dialog restarts the refresh through NearbyRetryListener.
                OnlineUtils.showWifiOnlyDialog(nearbyFragment.getActivity(), new NearbyRetryListener(this));
                break;

            default:
                nearbyFragment.listView.stopRefreshing();
                break;
        }
    }
}
