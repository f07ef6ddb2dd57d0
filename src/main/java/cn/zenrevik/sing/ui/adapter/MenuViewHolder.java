/*
 * Caches one menu cell's name and icon views, kept as the cell's tag for reuse.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;

public class MenuViewHolder {
    final MenuGridAdapter adapter;
    TextView nameText;
    KwImageView iconView;
    public MenuViewHolder(MenuGridAdapter adapter) {
        this.adapter = adapter;
    }
}
