/*
 * Turns a tap on a grid cell into a show-room request. It reads the LibGridAdapter.ViewHolder
 * tagged on the cell and passes that holder's singer to the list adapter's jumpToShowWithAlert. A
 * null view or a missing tag is ignored.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.widget.AdapterView;

class LibListItemClickListener implements AdapterView.OnItemClickListener {

    final LibListAdapter adapter;

    LibListItemClickListener(LibListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (view != null) {
            LibGridAdapter.ViewHolder holder = (LibGridAdapter.ViewHolder) view.getTag();
            if (holder != null) {
                adapter.jumpToShowWithAlert(holder.singer);

            }
        }
    }
}
