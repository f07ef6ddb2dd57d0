package cn.zenrevik.sing.ui.fragment.main;

import android.text.format.DateUtils;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.player.App;

/**
 * 下拉刷新监听器
 *
 */
class KSingHotProductionFragment$6
    implements PullToRefreshBase.OnRefreshListener
{
	/**
	 * 热门Fragment
	 */
    final KSingHotProductionFragment fragment;

    KSingHotProductionFragment$6(KSingHotProductionFragment ksinghotproductionfragment)
    {
        fragment = ksinghotproductionfragment;
    }

    @Override
    public void onRefresh(int i)
    {
        // Only refresh type 1 triggers a reload. Other values do nothing.
        if(i == 1)
        {
        	//格式化当前时间，结果未被使用
            DateUtils.formatDateTime(App.getInstance().getApplicationContext(), System.currentTimeMillis(), 0x80011);
            // Starts the reload for the current region.
            KSingHotProductionFragment.onRefreshStart(fragment);
        }
    }
}
