/*
 * Opens the target of a tapped banner item. A theme song list opens its subject detail; a
 * competition first goes through a network check and then CompetitionLoginListener. Other
 * KSingInfo types do nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

class BannerItemClickListener implements AdapterView.OnItemClickListener {

    final BannerAdapter owner;

    BannerItemClickListener(BannerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KSingBannerSection item = (KSingBannerSection) owner.getItem(position);
        List list = item.getKSingInfos();
        // The gallery reports a virtual, ever-growing position, so it is wrapped by the list size;
        // e.g. position 401 with 4 items picks index 1.
        KSingInfo kSingInfo = (KSingInfo) list.get(position % list.size());
        if (kSingInfo instanceof KSingThemeSongList) {
            KSingThemeSongList songList = (KSingThemeSongList) kSingInfo;
            KSingNavigator.showSubjectDetail("", songList.getId(), songList.getName(), songList.getImageUrl(), songList.getInfo());
        } else if (kSingInfo instanceof KSingCompetition) {
            MainActivity activity = MainActivity.getInstance();
            SingUtils.checkNetworkThen(activity, new CompetitionLoginListener(this, kSingInfo));
        }
    }
}
