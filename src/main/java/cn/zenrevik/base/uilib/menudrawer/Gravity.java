package cn.zenrevik.base.uilib.menudrawer;

/** The side a MenuDrawer's menu opens from. */
public final class Gravity {
	/** The end side of the screen (the right in left-to-right layouts). */
	public static final int END = android.view.Gravity.END;

	private Gravity() {
	}
}
