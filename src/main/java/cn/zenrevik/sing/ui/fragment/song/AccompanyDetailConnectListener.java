/*
 * Deferred action for a tapped accompaniment row: when it runs, it looks up the row's item and
 * opens that item's detail page, tagged with the fragment's current page source.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class AccompanyDetailConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final AccompanyItemClickListener listener;
    final AdapterView parent;
    final int position;

    AccompanyDetailConnectListener(AccompanyItemClickListener listener, AdapterView parent,
            int position) {
        this.listener = listener;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClickConnect() {
        // The item is fetched by position when this callback runs, not when the row was tapped.
        KSingAccompany accompany = (KSingAccompany) parent.getAdapter().getItem(position);
        KSingNavigator.showAccompanyDetail(listener.fragment.getPageSourceCode(), accompany);
    }
}
