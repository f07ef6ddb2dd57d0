/*
 * Tap handler for the local accompaniment list: it wraps the tapped row in an
 * AccompanyDetailConnectListener and gives that to SingUtils.checkNetworkThen, which decides
 * whether and when the detail page opens.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class AccompanyItemClickListener implements AdapterView.OnItemClickListener {
    final KSingLocalAccompanyFragment fragment;

    AccompanyItemClickListener(KSingLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose id is -1 are ignored.
        if (id != -1L) {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new AccompanyDetailConnectListener(this, parent, position));
        }
    }
}
