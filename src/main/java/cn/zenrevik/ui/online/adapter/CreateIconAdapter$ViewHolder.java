package cn.zenrevik.ui.online.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the image and name views for the shortcut card, tied to its adapter.
 */
class CreateIconAdapter$ViewHolder {
    ImageView img;
    TextView name;
    final CreateIconAdapter adapter;

    CreateIconAdapter$ViewHolder(CreateIconAdapter adapter) {
        this.adapter = adapter;
    }
}
