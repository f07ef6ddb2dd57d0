package cn.zenrevik.base.uilib.kwactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;

/**
 * Base of the app's fragment activities, with the same hooks as KwActivity: each intent goes to
 * onDispatchIntent, navigation steps to onNavigate, and coming to the front makes it the top
 * activity.
 */
public class KwFragmentActivity extends FragmentActivity {

	/** The start intent is dispatched once the activity has set itself up in onCreate. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onDispatchIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		onDispatchIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KwActivity.setTopActivityClass(getClass());
	}

	/** An intent the activity was started or brought back with; does nothing here. */
	protected void onDispatchIntent(Intent intent) {
	}

	/** A navigation step for this activity; false when it is not handled. */
	public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
		return false;
	}
}
