package cn.zenrevik.show.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.zenrevik.show.ui.activity.MainActivity;

/**
 * The room screen's pages (the show MainActivity): the room at the bottom, its sub-pages (gift
 * page, gift store, fans, guardians, weekly star, current gifts, song request) over it, each on
 * the back stack under its tag. Closing the room itself ends the room screen.
 */
public class XCFragmentControl {
	private static final XCFragmentControl inst = new XCFragmentControl();

	public static XCFragmentControl getInstance() {
		return inst;
	}

	private static FragmentManager manager() {
		MainActivity activity = MainActivity.getInstance();
		return activity == null ? null : activity.getSupportFragmentManager();
	}

	/** The sub-page on top, else the room. */
	public Fragment getTopFragment() {
		FragmentManager fm = manager();
		if (fm == null) {
			return null;
		}
		fm.executePendingTransactions();
		int n = fm.getBackStackEntryCount();
		return n > 0 ? fm.findFragmentByTag(fm.getBackStackEntryAt(n - 1).getName()) : fm.findFragmentById(android.R.id.content);
	}

	/**
	 * Whether f is the page on top (the last one added). Unlike getTopFragment it runs no pending
	 * transactions, so a page may ask from its own onResume, which its adding transaction calls
	 * before the back stack holds it.
	 */
	public boolean isTop(Fragment f) {
		FragmentManager fm = manager();
		return fm != null && fm.findFragmentById(android.R.id.content) == f;
	}

	public Fragment getFragment(String tag) {
		FragmentManager fm = manager();
		return fm == null ? null : fm.findFragmentByTag(tag);
	}

	public boolean showSubFrag(Fragment f, String tag) {
		FragmentManager fm = manager();
		if (fm == null) {
			return false;
		}
		fm.beginTransaction().add(android.R.id.content, f, tag).addToBackStack(tag).commitAllowingStateLoss();
		return true;
	}

	public boolean showMainFrag(Fragment f, String tag) {
		return showSubFrag(f, tag);
	}

	/** Closes the sub-page on top; with none, the room screen. */
	public boolean closeFragment() {
		FragmentManager fm = manager();
		if (fm == null) {
			return false;
		}
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			MainActivity.getInstance().finish();
		}
		return true;
	}

	/** Goes back to the page named to (its class's simple name); "RoomFragment" is the room. */
	public boolean naviFragment(String to) {
		FragmentManager fm = manager();
		if (fm == null) {
			return false;
		}
		for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
			String name = fm.getBackStackEntryAt(i).getName();
			if (name != null && (name.equals(to) || name.endsWith("." + to))) {
				fm.popBackStack(name, 0);
				return true;
			}
		}
		if ("RoomFragment".equals(to) && fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return true;
		}
		return false;
	}

	/** The room screen has no side menu to open by touch. */
	public void setTouchModeFULLSCREEN() {
	}

	public void setTouchModeNONE() {
	}
}
