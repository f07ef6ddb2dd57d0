/*
 * Weak reference to an ImageView that also carries a ViewHolder alongside it.
 */
package cn.zenrevik.ui.gamehall;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

class WeekImageView extends WeakReference {
    final ViewHolder holder;

    public WeekImageView(ViewHolder holder, ImageView referent) {
        super(referent);
        this.holder = holder;
    }
}
