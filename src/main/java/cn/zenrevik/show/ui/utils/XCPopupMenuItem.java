package cn.zenrevik.show.ui.utils;

/**
 * An entry of an XCPopupMenu: its id (passed back to the XCPopupMenuListener), icon and title.
 */
public class XCPopupMenuItem {
	public final String id;
	public final int icon;
	public final String title;

	public XCPopupMenuItem(String id, int icon, String title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}
}
