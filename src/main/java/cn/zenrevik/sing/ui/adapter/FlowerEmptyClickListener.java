/*
 * Handles a tap on the empty text of a flower section. When the player's current content is a
 * KSingPlayProduction that has a curPro, it starts a load task for that production's wid and uid,
 * then logs a K_FLOWER feature event with it. Any other content, or none, makes the tap do
 * nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.util.SingUtils;

class FlowerEmptyClickListener implements View.OnClickListener {
    final FlowerSectionAdapter section;

	FlowerEmptyClickListener(FlowerSectionAdapter sectionAdapter) {
        section = sectionAdapter;
	}

	@Override
	public void onClick(View v) {
		IContent curContent = UserManager.getPlayer().getNowPlayingContent();
		KSingPlayProduction production = null ;
		if (curContent != null  && curContent instanceof KSingPlayProduction) {
			production = (KSingPlayProduction) curContent;
		}

		if (production != null && production.curPro != null) {
			SingUtils.startLoadTask(section.getContext(), production.curPro.getWid(), production.curPro.getUid());
			FeatureLogger.logFeature(LogEvent.K_FLOWER.toString(), null, production.curPro);
		}

	}


}
