/*
 * Parses one page of accompaniment JSON and appends it to a shared section. load turns the raw
 * text into a KSingAccompanySection, then onLoaded merges its items into the section, redraws the
 * list and moves the paging forward.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import java.util.List;

import org.json.JSONException;

class AccompanyLoader implements PageLoader {
	final KSingSongFragment fragment;
	final KSingSection section;
	final HomeSectionAdapter adapter;

	AccompanyLoader(KSingSongFragment fragment, KSingSection section,
			HomeSectionAdapter adapter) {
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
		// The cast assumes onLoaded receives the object that load returned.
		KSingAccompanySection section = (KSingAccompanySection) parsedObject;
		this.handleSection(section, paging);
	}

	public KSingAccompanySection parseSection(String data) throws JSONException {
		return SingJsonParser.parseAccompanySection(data);
	}

	public void handleSection(KSingAccompanySection section, Paging2 paging) {
		List newInfos = section.getKSingInfos();
		// Items are appended to the section before refresh so the adapter draws the new rows.
		// Paging then advances by this page's item count, which is 0 for an empty page.
		this.section.addKSingInfos(newInfos);
		adapter.refresh();
		paging.advance(newInfos.size());
	}

}
