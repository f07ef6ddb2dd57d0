package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;

/**
 * 地区点击
 *
 */
class KSingHotProductionFragment$4
    implements KwTitleBar.OnRightClickListener
{
	
    final KSingHotProductionFragment fragment;

    KSingHotProductionFragment$4(KSingHotProductionFragment ksinghotproductionfragment)
    {
        fragment = ksinghotproductionfragment;
    }
    /**
     * 选择地区
     */
    @Override
    public void onRightClick()
    {
        // Clicks are ignored unless switching is allowed. Otherwise the jump waits for the
        // doNetworkRequest connect callback.
        if(KSingHotProductionFragment.isRegionSwitchable(fragment))
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new KSingHotProductionFragment$4$1(this));
    }
}
