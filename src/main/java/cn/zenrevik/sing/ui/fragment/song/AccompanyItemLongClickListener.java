/*
 * Long-press handler that asks the fragment to show the delete confirmation for the pressed row.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

class AccompanyItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final KSingLocalAccompanyFragment fragment;

    AccompanyItemLongClickListener(KSingLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (id != -1L) {
            KSingLocalAccompanyFragment.openDeleteDialog(fragment, parent, view, position);
        }
    	// Returning true consumes every long press, even on id -1 rows, so no tap is dispatched
    	// for it as well.
    	return true;
    }
}
