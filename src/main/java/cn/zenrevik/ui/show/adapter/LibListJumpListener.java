/*
 * Carries a chosen singer into a dialog's OK button, so that confirming the warning calls the list
 * adapter's jumpToShow for that singer.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;

import cn.zenrevik.show.base.bean.Singer;

class LibListJumpListener implements View.OnClickListener {

    final LibListAdapter adapter;
    final Singer singer;

    LibListJumpListener(LibListAdapter adapter, Singer singer) {
        this.adapter = adapter;
        this.singer = singer;
    }

    public void onClick(View v) {
        adapter.jumpToShow(singer);
    }

}
