/*
 * Caches a recad row's icon, title and container, kept as the row's tag to skip lookups.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecadViewHolder {

    ImageView recadIcon = null;
    TextView recadTitle = null;
    RelativeLayout recadContainer = null;
}
