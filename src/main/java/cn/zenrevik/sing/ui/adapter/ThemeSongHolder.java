/*
 * Caches a theme song list row's image and info text, with the adapter that made it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ThemeSongHolder {
    final ThemeSongListAdapter owner;

    ThemeSongHolder(ThemeSongListAdapter adapter){
        owner = adapter;
    }
    ImageView imageView;
    TextView infoView;
}
