package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

/**
 * item点击事件监听器
 *
 */
class KSingHistoryHotFragment$3
    implements android.widget.AdapterView.OnItemClickListener
{
	/**
	 * K歌近期热门
	 */
    final KSingHistoryHotFragment fragment;

    KSingHistoryHotFragment$3(KSingHistoryHotFragment ksinghistoryhotfragment)
    {
        fragment = ksinghistoryhotfragment;
    }

    /**
     * Rows with id -1 are ignored. For other rows, playback starts only through the connect
     * callback passed to doNetworkRequest.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    	//id不为-1时，联网后跳转到播放器
        if (l != -1L)
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new KSingHistoryHotFragment$3$1(this, adapterview, i));
    }
}
