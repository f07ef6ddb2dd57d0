package cn.zenrevik.base.uilib.menudrawer;

/** Where a MenuDrawer's menu lies: behind the content, which slides away to show it. */
public enum Position {
	BEHIND
}
