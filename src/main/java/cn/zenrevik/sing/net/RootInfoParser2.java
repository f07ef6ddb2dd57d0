package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.bean.section.KSingMainAccompanySection;
import cn.zenrevik.sing.bean.section.KSingMainBreakSection;
import cn.zenrevik.sing.bean.section.KSingMainMatchSection;
import cn.zenrevik.sing.bean.section.KSingMainNoLocSection;
import cn.zenrevik.sing.bean.section.KSingMainProSection;
import cn.zenrevik.sing.bean.section.KSingSecTitleSection;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的解析类. The home page is built in this order: the user's row, the "banner" list, the works
 * around the user (the recommended nearby works handed in, or the no-location row when the
 * location is unknown), the hot "works" ordered by their sort value, the competitions in "match"
 * and the recommended accompaniments in "accompany". A titled group whose list is empty is left
 * out, and a break row separates the groups after the banner.
 */
final class RootInfoParser2 extends ObjectResponseParser {

	final KSingUserInfoSection userInfoSection;
	/** Whether the nearby works were asked for, that is the location is known. */
	final boolean hasLocation;
	final List nearbyWorks;

	RootInfoParser2(KSingUserInfoSection userInfoSection, boolean hasLocation, List nearbyWorks) {
		this.userInfoSection = userInfoSection;
		this.hasLocation = hasLocation;
		this.nearbyWorks = nearbyWorks;
	}

	@Override
	protected Object parseObjectBody(String statusCode, JSONObject msg)
			throws JSONException {
		KSingRootInfo root = new KSingRootInfo();
		root.addKSingSection(userInfoSection);

		JSONArray banner = msg.optJSONArray("banner");
		if (banner != null && banner.length() > 0) {
			root.addKSingSection(new BannerSectionParser().parseBannerSection(statusCode, banner));
		}

		if (hasLocation && nearbyWorks != null && nearbyWorks.size() > 0) {
			root.addKSingSection(new KSingMainBreakSection());
			root.addKSingSection(title(KSingSecTitleSection.MAIN_AROUND_TITLE, "身边的声音"));
			KSingMainProSection around = new KSingMainProSection();
			around.addKSingInfos(nearbyWorks);
			root.addKSingSection(around);
		} else if (!hasLocation) {
			root.addKSingSection(new KSingMainBreakSection());
			root.addKSingSection(title(KSingSecTitleSection.MAIN_AROUND_TITLE, "身边的声音"));
			root.addKSingSection(new KSingMainNoLocSection());
		}

		JSONArray works = msg.optJSONArray("works");
		if (works != null && works.length() > 0) {
			List list = new ProductionListParser().parseProductionList(statusCode, works);
			Collections.sort(list, SingJsonParser.comparator);
			KSingMainProSection hot = new KSingMainProSection();
			hot.addKSingInfos(list);
			root.addKSingSection(new KSingMainBreakSection());
			root.addKSingSection(title(KSingSecTitleSection.MAIN_HOT_TITLE, "热门作品"));
			root.addKSingSection(hot);
		}

		JSONArray match = msg.optJSONArray("match");
		if (match != null && match.length() > 0) {
			KSingMainMatchSection matches = new KSingMainMatchSection();
			matches.addKSingInfos(new CompetitionListParser().parseCompetitionList(statusCode, match));
			root.addKSingSection(new KSingMainBreakSection());
			root.addKSingSection(title(KSingSecTitleSection.MAIN_MATCH_TITLE, "K歌大赛"));
			root.addKSingSection(matches);
		}

		JSONArray accompany = msg.optJSONArray("accompany");
		if (accompany != null && accompany.length() > 0) {
			KSingAccompanySection parsed = new AccompanySectionParser().parseAccompanySection(statusCode, accompany);
			KSingMainAccompanySection accompanies = new KSingMainAccompanySection();
			accompanies.addKSingInfos(parsed.getKSingInfos());
			root.addKSingSection(new KSingMainBreakSection());
			root.addKSingSection(title(KSingSecTitleSection.MAIN_ACCOMPANY_TITLE, "推荐伴奏"));
			root.addKSingSection(accompanies);
		}
		return root;
	}

	private static KSingSecTitleSection title(int style, String label) {
		KSingSecTitleSection title = new KSingSecTitleSection();
		title.setStyle(style);
		title.setLable(label);
		title.setMore("更多");
		return title;
	}
}
