package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.List;

/**
 * 在线加载状态监听
 *
 */
class KSingHotProductionFragment$2
    implements KSingOnlineTask.OnUserStateViewListener<List<KSingProduction>>
{
	/**
	 * 地区热门
	 */
    final KSingHotProductionFragment fragment;

    KSingHotProductionFragment$2(KSingHotProductionFragment ksinghotproductionfragment)
    {
        fragment = ksinghotproductionfragment;
    }
    /**
     * 根据加载状态处理刷新结果
     */
    @Override
    public void onRefresh(OnlineFragmentState state, boolean flag, List<KSingProduction> data)
    {
        // Every state except LOADING ends the pull indicator, so no finished load leaves it
        // spinning.
        switch(state)
        {
        	case LOADING:
        		break;
        	
        	case FAILURE: 
        		KSingHotProductionFragment.getListView(fragment).onRefreshComplete();
        		break;
        	
        	case NET_UNAVAILABLE:
        		KSingHotProductionFragment.getListView(fragment).onRefreshComplete();
        		ToastUtils2.show(fragment.getString(R.string.network_no_available));
        		break;
        	
        	case ONLY_WIFI: 
        		KSingHotProductionFragment.getListView(fragment).onRefreshComplete();
        		// The pull is ended first. Confirming the dialog restarts it through the connect
        		// callback.
        		OnlineUtils.showWifiOnlyDialog(fragment.getActivity(), new KSingHotProductionFragment$2$1(this));
        		break;
        	
        	case SUCCESS:   
        		// SUCCESS replaces the whole list rather than appending. The adapter is null until
        		// the content view has been built.
        		if(KSingHotProductionFragment.getAdapter(fragment) != null)
        			KSingHotProductionFragment.getAdapter(fragment).resetDataList(data);
        		KSingHotProductionFragment.getListView(fragment).onRefreshComplete();
        		break;
        
        	default:
        		KSingHotProductionFragment.getListView(fragment).onRefreshComplete();
        		break;
        }
    }
}
