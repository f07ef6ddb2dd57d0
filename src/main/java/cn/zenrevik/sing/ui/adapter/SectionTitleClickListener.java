/*
 * Routes a tap on a section header to an action chosen by the header adapter's type. The actions
 * are screens opened through KSingNavigator, a SingUtils request code or report, or the
 * accompaniment detail for the production now playing. Types with no case do nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

class SectionTitleClickListener implements View.OnClickListener {

    final SectionTitleAdapter section;

	SectionTitleClickListener(SectionTitleAdapter sectionTitleAdapter) {
        section = sectionTitleAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (section.type) {
        case 1:
			KSingNavigator.showHotProduction();
			break;
		case 2:
			KSingNavigator.showNearby();
			break;
		case 4:
			SingUtils.openByRequestCode(102);
			break;
		case 5:
			SingUtils.reportCurrentPlay(((KSingRequestTask)section.getAdapterState()).context);
			break;
		case 6:
			IContent curContent = UserManager.getPlayer()
					.getNowPlayingContent();
			KSingPlayProduction production = null ;
			if (curContent != null  && curContent instanceof KSingPlayProduction) {
				production = (KSingPlayProduction) curContent;
			}

			// Runs only when the player holds a KSingPlayProduction with a curPro; an
			// accompaniment is built from its rid and title and opened with the context from the
			// adapter state.
			if (production != null && production.curPro != null) {
				KSingAccompany accom = new KSingAccompany();
				accom.setRid(production.curPro.getRid());
				accom.setName(production.curPro.getTitle());
				KSingNavigator.showAccompanyDetailMain(((KSingRequestTask)section.getAdapterState()).context, accom);
			}
			break;
		case 7:
			KSingNavigator.showCompetition();
			break;
		default:
			break;
		}
	}

}
