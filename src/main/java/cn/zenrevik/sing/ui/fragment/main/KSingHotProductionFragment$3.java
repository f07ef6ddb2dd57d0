package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * 返回回调监听器
 *
 */
class KSingHotProductionFragment$3
    implements KwTitleBar.OnBackClickListener
{
	
    final KSingHotProductionFragment fragment;

    KSingHotProductionFragment$3(KSingHotProductionFragment ksinghotproductionfragment)
    {
        fragment = ksinghotproductionfragment;
    }
    /**
     * 关闭当前Fragment
     */
    @Override
    public void onBackStack()
    {
        // Closes through FragmentControl. The stored fragment is not used here.
        FragmentControl.getInstance().closeFragment();
    }
}
