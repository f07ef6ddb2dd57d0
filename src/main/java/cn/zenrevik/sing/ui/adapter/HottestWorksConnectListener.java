/*
 * Callback run after the network check for a hottest-works click: it reads the row position tagged
 * on the clicked view, builds a production from that work's ids, artist and image, and passes it
 * with the source label to SingUtils.showWifiLimitForProduction.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingHottestWorks;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class HottestWorksConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final HottestWorksClickListener host;
    final View view;

    HottestWorksConnectListener(HottestWorksClickListener host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onClickConnect() {
        // The tag is set by HottestWorksAdapter.getView, so the view must come from that adapter.
        Integer position = (Integer) view.getTag(R.id.hottestwork);
        KSingHottestWorks hottestWork = (KSingHottestWorks) host.adapter.getItem(position);
        // Only these five fields are copied; every other field keeps its default.
        KSingProduction production = new KSingProduction();
        production.setWid(hottestWork.getWorkId());
        production.setUid(hottestWork.getUserId());
        production.setRid(hottestWork.getMusicRid());
        production.setUname(hottestWork.getWorkArtist());
        production.setWorkPic(hottestWork.getWorkImage());
        SingUtils.showWifiLimitForProduction(production, "歌手最热作品");
    }
}
