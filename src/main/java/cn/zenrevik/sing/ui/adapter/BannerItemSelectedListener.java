/*
 * Highlights the dot matching the gallery's selected item and resets every other dot to the normal
 * drawable.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.live0.player.R;

class BannerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final BannerAdapter owner;

    BannerItemSelectedListener(BannerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        // Nothing to update before BannerAdapter has bound a row.
        if (owner.holder == null || owner.holder.indicators.size() < 0) {
            return;
        }
        int size = owner.holder.indicators.size();
        // The modulo is only evaluated inside the loop, so an empty dot list never divides by
        // zero; e.g. position 402 with 4 dots selects dot 2.
        for (int i = 0; i < size; i++) {
            if (i == position % size) {
                ((View) owner.holder.indicators.get(i))
                        .setBackgroundResource(R.drawable.banner_indicator_selected);
            } else {
                ((View) owner.holder.indicators.get(i))
                        .setBackgroundResource(R.drawable.banner_indicator_narmal);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

}
