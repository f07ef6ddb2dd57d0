/*
 * Sets GuideUtils.mShowBundle, then goes straight to the main activity when there are no bundle
 * apps. Otherwise it adds a BundleFragment, built from the app list and the launching intent, over
 * the content area.
 */
package cn.zenrevik.ui.guide;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.bundleapp.BundleAppItem;

import java.util.List;

public class BundleActivity extends BaseGuideActivity {
	private final static String TAG = "BundleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GuideUtils.mShowBundle = true;

		if (UserManager.getBundleAppMgr().getBundleAppNum() == 0) {
			
			GuideUtils.jump2MainActivity(BundleActivity.this);
		} else {
			List<BundleAppItem> list = UserManager.getBundleAppMgr()
					.getBundleApp();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content,
					BundleFragment.newInstance(list, getIntent()), TAG);
			// Commits without throwing even if the activity state has already been saved.
			ft.commitAllowingStateLoss();
		}
	}
}
