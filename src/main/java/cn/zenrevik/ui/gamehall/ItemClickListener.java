/*
 * Forwards a tap on a game row to the host callback with the view id and the adapter's GameInfo at
 * that position, skipping positions that have no item.
 */
package cn.zenrevik.ui.gamehall;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.mod.gamehall.bean.GameInfo;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final GameTypeFragment fragment;

    ItemClickListener(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameInfo tempGameInfo = (GameInfo) fragment.adapter.getItem(position);
        if (tempGameInfo != null) {
            fragment.mCallback.OnClickListener(view.getId(), tempGameInfo);
        }
    }
}
