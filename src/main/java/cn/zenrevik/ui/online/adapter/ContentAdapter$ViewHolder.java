package cn.zenrevik.ui.online.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the card's views so a recycled convertView skips the lookups. It is created only in
 * inflateView.
 */
class ContentAdapter$ViewHolder {
    TextView desc;
    ImageView icon;
    LinearLayout layout;
    ImageView play;
    TextView song1;
    TextView song2;
    TextView song3;
    TextView title;
    final ContentAdapter adapter;

    ContentAdapter$ViewHolder(ContentAdapter adapter) {
        this.adapter = adapter;
    }
}
