/*
 * Handles a like button. Each click runs a PraiseLikeAction through SingUtils.startSingTask and
 * then logs a praise event if the target is a KSingProduction.
 */
package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.bean.KSingProduction;

public class PraiseClickListener implements View.OnClickListener {

	public PraiseClickListener(Object object) {
		this.target = object;
	}

	private Object target;

	/**
	 * A null target is filled lazily with the now-playing production and kept for later calls.
	 */
	final Object getTarget() {
		if (target == null && SingUtils.getNowPlayingProduction() != null) {
			target = SingUtils.getNowPlayingProduction().curPro;
		}
		return target;
	}

	private void reportPraise() {
		Object target = getTarget();
		if (target instanceof KSingProduction) {
			FeatureLogger
					.logFeature(LogEvent.K_PRAISE.toString(), null, target);
		}
	}

	@Override
	public void onClick(final View v) {
		SingUtils.startSingTask(new PraiseLikeAction(this, v),
				MainActivity.getInstance());
		reportPraise();
	}
}
