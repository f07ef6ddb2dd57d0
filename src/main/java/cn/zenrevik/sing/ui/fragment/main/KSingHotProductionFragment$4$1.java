package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * 连接网络Listener参数回调
 *
 */
class KSingHotProductionFragment$4$1
    implements BaseQukuFragment.OnClickConnectListener
{

    final KSingHotProductionFragment$4 outer;

    KSingHotProductionFragment$4$1(KSingHotProductionFragment$4 listener)
    {
        outer = listener;
    }
    /**
     * 跳转到选择地区Fragment
     */
    @Override
    public void onClickConnect()
    {
        // The area screen receives this fragment itself along with its psrc.
        KSingNavigator.showSelectArea(outer.fragment.getPsrc(), outer.fragment);
    }
}
