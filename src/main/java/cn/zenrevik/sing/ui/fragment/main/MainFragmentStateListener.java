/*
 * Receives the load states of the fragment's online task and ends the pull-to-refresh for every
 * state except LOADING. SUCCESS passes the parsed root to the adapter. Every state except LOADING
 * and ONLY_WIFI calls refreshNewFlowers again, so a batch deferred while the list was refreshing
 * can play.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class MainFragmentStateListener implements KSingOnlineTask.OnUserStateViewListener<KSingRootInfo> {
    final KSingMainFragment mainFragment;

    MainFragmentStateListener(KSingMainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public void onRefresh(OnlineFragmentState state, boolean fromCache, KSingRootInfo rootInfo) {
        LogMgr.d("xsp", "[OnlineFragmentState]=" + state.toString());
        switch (state) {
            // LOADING leaves the refresh indicator running and changes nothing else.
            case LOADING:
                break;
            // The refresh stops and a Wi-Fi-only dialog is shown. Choosing connect restarts the
            // pull, resets the deferral count and repeats the nearby-works and user-info requests
            // the same way onRefreshStart does.
            case ONLY_WIFI:
                this.mainFragment.pullRefreshList.onRefreshComplete();
                OnlineUtils.showWifiOnlyDialog(this.mainFragment.getActivity(), new BaseQukuFragment.OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        MainFragmentStateListener.this.mainFragment.pullRefreshList.setRefreshing();
                        MainFragmentStateListener.this.mainFragment.deferCount = 0;
                        MainFragmentStateListener.this.mainFragment.requestNearbyWorks();
                        if(!MainFragmentStateListener.this.mainFragment.isFetchingUserInfo) {
                            MainFragmentStateListener.this.mainFragment.requestUserInfo();
                        }

                    }
                });
                break;
            case SUCCESS:
                // The root goes into the adapter before refresh. refreshNewFlowers comes
                // after onRefreshComplete so isRefreshing is false and the tip shows at once.
                MainFragmentStateListener.this.mainFragment.mAdapter.updateInfo(rootInfo);
                MainFragmentStateListener.this.mainFragment.mAdapter.refresh();
                this.mainFragment.pullRefreshList.onRefreshComplete();
                MainFragmentStateListener.this.mainFragment.refreshNewFlowers();
                break;
            // On failure the current adapter data stays as it is.
            case FAILURE:
                this.mainFragment.pullRefreshList.onRefreshComplete();
                MainFragmentStateListener.this.mainFragment.refreshNewFlowers();
                break;
            // Same as failure, plus a toast saying that no network is available.
            case NET_UNAVAILABLE:
                this.mainFragment.pullRefreshList.onRefreshComplete();
                MainFragmentStateListener.this.mainFragment.refreshNewFlowers();
                ToastUtils2.show(this.mainFragment.getString(R.string.network_no_available));
                break;
            // Any other state only ends the refresh and retries the new-flower animation.
            default:
                this.mainFragment.pullRefreshList.onRefreshComplete();
                MainFragmentStateListener.this.mainFragment.refreshNewFlowers();
        }

    }
}
