package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * 仅WiFi提示的连接回调
 *
 */
class KSingHotProductionFragment$2$1
    implements BaseQukuFragment.OnClickConnectListener
{
	
    final KSingHotProductionFragment$2 outer;

    KSingHotProductionFragment$2$1(KSingHotProductionFragment$2 listener)
    {
        outer = listener;
    }
    /**
     * 重新刷新
     */
    @Override
    public void onClickConnect()
    {
    	// The earlier pull was already completed in the ONLY_WIFI branch, so the indicator is
    	// restarted before reloading.
    	KSingHotProductionFragment.getListView(outer.fragment).setRefreshing();
    	KSingHotProductionFragment.reload(outer.fragment);
    }
}
