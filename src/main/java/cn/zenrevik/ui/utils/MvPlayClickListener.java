/*
 * Runs after the network-limit helper allows an MV to play. It starts playback of the first Music
 * in arrMV through MVController. A single item is passed with no list; with more items, a default
 * list holding all of them goes along. Nothing starts when context is null.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.nowplay.MVController;

import java.util.List;

class MvPlayClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final Context context;
    final KwJavaScriptInterfaceEx owner;
    final List arrMV;

    MvPlayClickListener(KwJavaScriptInterfaceEx owner, List list, Context context) {
        this.owner = owner;
        this.arrMV = list;
        this.context = context;
    }

    public void onClickConnnet() {
        // arrMV needs at least one item, because both branches read index 0.
        if (this.arrMV.size() == 1) {
            Music item = (Music) this.arrMV.get(0);
            if (this.context != null) {
                MVController.startPlayMv(this.context, item, null, false);
                return;
            }
            return;
        }
        // With three MVs, playback starts at the first, and the list passed along holds all three.
        Music item = (Music) this.arrMV.get(0);
        MusicListInner list = new MusicListInner(ListType.LIST_DEFAULT);
        list.addAll(this.arrMV);
        if (this.context != null) {
            MVController.startPlayMv(this.context, item, list, false);
        }
    }
}
