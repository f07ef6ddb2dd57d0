/*
 * Parses one page of hottest-works JSON through SingJsonParser and appends it to a shared section.
 * load produces a KSingSingHottestWorksSection, then onLoaded merges its items, refreshes the
 * adapter and moves the paging on.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingSingHottestWorksSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import java.util.List;

import org.json.JSONException;

class HottestWorksLoader implements PageLoader {
	final KSingSingHottestWorksFragment fragment;
	final KSingSection section;
	final HomeSectionAdapter adapter;

	HottestWorksLoader(KSingSingHottestWorksFragment fragment,
			KSingSection section, HomeSectionAdapter adapter) {
		this.fragment = fragment;
		this.section = section;
		this.adapter = adapter;
	}

	@Override
	public Object load(String data) throws JSONException {
		return parseSection(data);
	}

	@Override
	public void onLoaded(Object parsedObject, Paging2 paging) {
		// The cast holds only when the object passed in is the one that load returned.
		KSingSingHottestWorksSection section = (KSingSingHottestWorksSection) parsedObject;
		this.handleSection(section, paging);
	}

	public KSingSingHottestWorksSection parseSection(String data)
			throws JSONException {
		return SingJsonParser.parseHottestWorksSection(data);
	}

	public void handleSection(KSingSingHottestWorksSection section, Paging2 paging) {
		List newInfos = section.getKSingInfos();
		// Appending before refresh lets the adapter draw the new rows. Paging then advances by
		// this page's count, so a 20-item page passes 20 to advance.
		this.section.addKSingInfos(newInfos);
		adapter.refresh();
		paging.advance(newInfos.size());
	}

}
