package cn.zenrevik.base.uilib.menudrawer;

/** The state of a MenuDrawer changed (MenuDrawer.STATE_*). */
public interface DrawerStateListener {
	void onDrawerStateChange(int oldState, int newState);

	void onDrawerSlide(float openRatio, int offsetPixels);
}
