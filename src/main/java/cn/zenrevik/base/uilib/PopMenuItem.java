package cn.zenrevik.base.uilib;

import android.graphics.drawable.Drawable;

/** One row of an ActionMenu: an optional icon, its text, and the id passed to the click listener. */
public class PopMenuItem {
	public final Drawable icon;
	public final String title;
	public final int id;

	public PopMenuItem(Drawable icon, String title, int id) {
		this.icon = icon;
		this.title = title;
		this.id = id;
	}
}
