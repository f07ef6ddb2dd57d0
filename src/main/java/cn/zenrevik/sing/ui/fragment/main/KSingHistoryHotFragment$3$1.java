package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * 连接网络Listener参数回调
 *
 */
class KSingHistoryHotFragment$3$1
    implements BaseQukuFragment.OnClickConnectListener
{
	/**
	 * ListView、item
	 */
    final AdapterView parent;
    final int position;
    final KSingHistoryHotFragment$3 outer;
    KSingHistoryHotFragment$3$1(KSingHistoryHotFragment$3 ksinghistoryhotfragment$3, AdapterView adapterview, int j)
    {
        outer = ksinghistoryhotfragment$3;
        parent = adapterview;
        position = j;
    }
    /**
     * 跳转播放器
     */
    @Override
    public void onClickConnect()
    {
        // The production is looked up when the connect callback runs, not at click time, by the
        // position saved in the constructor.
        KSingProduction production = (KSingProduction)parent.getAdapter().getItem(position);
        // Playback is tagged with the fragment's psrc.
        SingUtils.showWifiLimitForProduction(production, outer.fragment.getPsrc());
    }
}
