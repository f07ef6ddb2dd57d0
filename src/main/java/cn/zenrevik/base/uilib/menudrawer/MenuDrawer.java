package cn.zenrevik.base.uilib.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content: attach puts the drawer in place of the activity's
 * content view; opening the menu slides the content aside by the menu size, uncovering the menu.
 */
public class MenuDrawer extends FrameLayout {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 8;

	private final FrameLayout menuContainer;
	private final FrameLayout contentContainer;
	private final int gravity;
	private int menuSize;
	private int touchMode;
	private int dropShadowSize;
	private int state = STATE_CLOSED;
	private DrawerStateListener stateListener;

	private MenuDrawer(Activity activity, int gravity) {
		super(activity);
		this.gravity = gravity;
		menuContainer = new FrameLayout(activity);
		contentContainer = new FrameLayout(activity);
		addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuContainer.setVisibility(INVISIBLE);
	}

	/** Puts a new drawer in place of the activity's content view. */
	public static MenuDrawer attach(Activity activity, Position position, int gravity, int dragMode) {
		MenuDrawer drawer = new MenuDrawer(activity, gravity);
		drawer.setTouchMode(dragMode);
		activity.setContentView(drawer);
		return drawer;
	}

	public void setContentView(int layoutId) {
		contentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, true);
	}

	public void setMenuView(int layoutId) {
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menuContainer, true);
	}

	/** Width of the menu in px. */
	public void setMenuSize(int size) {
		menuSize = size;
		menuContainer.setLayoutParams(new FrameLayout.LayoutParams(size, LayoutParams.MATCH_PARENT, gravity));
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public void setDropShadowSize(int size) {
		dropShadowSize = size;
	}

	public void setOnDrawerStateChangeListener(DrawerStateListener listener) {
		stateListener = listener;
	}

	public boolean isMenuVisible() {
		return state == STATE_OPEN;
	}

	public void showMenu(boolean animate) {
		setState(STATE_OPEN);
	}

	public void closeMenu() {
		closeMenu(true);
	}

	public void closeMenu(boolean animate) {
		setState(STATE_CLOSED);
	}

	public void toggleMenu() {
		if (isMenuVisible()) {
			closeMenu();
		} else {
			showMenu(true);
		}
	}

	/** Lays the drawer out again, e.g. after the menu's contents changed. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	private void setState(int newState) {
		if (newState == state) {
			return;
		}
		int old = state;
		state = newState;
		boolean open = newState == STATE_OPEN;
		menuContainer.setVisibility(open ? VISIBLE : INVISIBLE);
		int shift = open ? menuSize : 0;
		contentContainer.setTranslationX(gravity == android.view.Gravity.END ? -shift : shift);
		if (stateListener != null) {
			stateListener.onDrawerStateChange(old, newState);
		}
	}
}
