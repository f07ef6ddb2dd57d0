package cn.zenrevik.ui.guide;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the guide and bundle screens. They are not app screens of their own, so they never
 * become the top activity that later launches return to.
 */
public class BaseGuideActivity extends FragmentActivity {
	/** While set, the start may show the bundle page once after the guide checks. */
	public static boolean showBundleOnlyOne = true;
}
