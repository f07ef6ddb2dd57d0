package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.ui.loader.OnlineStateListener;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

class MainFragmentStateListener implements OnlineStateListener {
    final KSingMainFragment mainFragment;

    MainFragmentStateListener(final KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    /**
     * Every state except LOADING stops the pull-to-refresh bar.
     */
    public void handleState(OnlineFragmentState state, boolean haslocal, KSingRootInfo rootinfo) {
        AppLogger.logDebugToFile("xsp", "[OnlineFragmentState]="+state.toString());
        switch (state) {
            case SUCCESS:
                // Root info is set before rebuild so that the rebuild uses the new data.
                mainFragment.adapter.setRootInfo(rootinfo);
                mainFragment.adapter.rebuild();
                // 当停止刷新时,要把刷新条移出屏幕
                mainFragment.pullRefreshList.stopRefreshing();
                mainFragment.refreshNewFlowers();
                break;
            case FAILURE:
                mainFragment.pullRefreshList.stopRefreshing();
                mainFragment.refreshNewFlowers();
                break;
            case NET_UNAVAILABLE:
                mainFragment.pullRefreshList.stopRefreshing();
                mainFragment.refreshNewFlowers();
                ToastUtils2.showToast(mainFragment.getString(R.string.network_no_available));
                break;
            case LOADING:
                break;
            // ONLY_WIFI skips the flower refresh. The dialog's retry reloads instead.
            case ONLY_WIFI:
                mainFragment.pullRefreshList.stopRefreshing();
                OnlineUtils.showWifiOnlyDialog(mainFragment.getActivity(), new RetryRefreshListener(this));
                break;
            default:
                mainFragment.pullRefreshList.stopRefreshing();
                mainFragment.refreshNewFlowers();
                break;
        }
    }

    @Override
    public void handleState(OnlineFragmentState state, boolean haslocal, Object data) {
        // A non-null data value that is not a KSingRootInfo throws ClassCastException here.
        handleState(state, haslocal, (KSingRootInfo) data);
    }
}
