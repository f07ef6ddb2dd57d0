package cn.zenrevik.ui.nowplay;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a row's child views and reads the playing index from its adapter.
 */
class MVPlayListAdapter$ViewHolder {

    final MVPlayListAdapter adapter;

    MVPlayListAdapter$ViewHolder(MVPlayListAdapter adapter) {
        this.adapter = adapter;
    }

    View imgLogo;
    TextView tvName;
    TextView tvArtist;

    /**
     * The playing row shows the marker and uses a highlight color for both texts.
     */
    public void updateState(int position) {
        if (position == this.adapter.curPlayingIndex) {
            this.imgLogo.setVisibility(0);
            this.tvName.setTextColor(Color.parseColor("#ffcd2d"));
            this.tvArtist.setTextColor(Color.parseColor("#ffcd2d"));
            return;
        }
        // INVISIBLE keeps the marker's space, so text does not shift between rows. #99ffffff is
        // white at about 60% alpha.
        this.imgLogo.setVisibility(4);
        this.tvName.setTextColor(Color.parseColor("#ffffff"));
        this.tvArtist.setTextColor(Color.parseColor("#99ffffff"));
    }
}
