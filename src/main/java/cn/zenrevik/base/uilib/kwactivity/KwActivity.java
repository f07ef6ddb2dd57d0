package cn.zenrevik.base.uilib.kwactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Base of the app's plain activities. It remembers which activity of the app came to the front
 * last (getTopActivityClass), hands each intent it is started or brought back with to
 * onDispatchIntent, and has the onNavigate hook Navigator calls when a navigation step arrives.
 */
public class KwActivity extends Activity {
	private static Class<?> topActivityClass;

	/** The app's activity that was in front last; the main activity before any was. */
	public static Class<?> getTopActivityClass() {
		return topActivityClass != null ? topActivityClass : MainActivity.class;
	}

	static void setTopActivityClass(Class<?> cls) {
		topActivityClass = cls;
	}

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
		setTopActivityClass(getClass());
	}

	/** An intent the activity was started or brought back with; does nothing here. */
	protected void onDispatchIntent(Intent intent) {
	}

	/** A navigation step for this activity; false when it is not handled. */
	public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
		return false;
	}
}
