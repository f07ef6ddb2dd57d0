/*
 * Page loader for the artist song list. load parses a fetched XML page and keeps its song-list
 * section. onLoaded appends that section's items to the section already on screen, refreshes the
 * adapter and advances the paging state. The section and adapter are the ones createContentView
 * passed in, so new rows extend the existing list.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.text.TextUtils;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingSongerListMusicSection;
import cn.zenrevik.sing.net.XmlSectionParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class SongerListMusicLoader implements PageLoader {
	final KSingSongerListMusicFragment fragment;
	/**
	 * The displayed section that receives each new page's items; the parameters named section
	 * below are the newly loaded page.
	 */
	final KSingSection section;
	final HomeSectionAdapter adapter;

	SongerListMusicLoader(KSingSongerListMusicFragment fragment,
			KSingSection section, HomeSectionAdapter adapter) {
		this.fragment = fragment;
		this.section = section;
		this.adapter = adapter;
	}

	@Override
	public Object load(String data) throws IOException, XmlPullParserException {
		return parseSection(data);
	}

	@Override
	public void onLoaded(Object parsedObject, Paging2 paging) {
		KSingSongerListMusicSection section = (KSingSongerListMusicSection) parsedObject;
		this.handleSection(section, paging);
	}

	public KSingSongerListMusicSection parseSection(String data)
			throws IOException, XmlPullParserException {
		KSingSection section = null;
		List<KSingSection> sections = new XmlSectionParser().parse(
				this.fragment.getActivity(), data).getKSingSections();
		// Each match overwrites the previous one, so the last song-list section wins; with no
		// match the method returns null.
		for (KSingSection item : sections) {
			section = item instanceof KSingSongerListMusicSection ? (KSingSongerListMusicSection) item
					: section;
		}
		return (KSingSongerListMusicSection) section;
	}

	public void handleSection(KSingSongerListMusicSection section, Paging2 paging) {
		// A page without a matching section changes nothing, not even the paging state.
		if (section == null) {
			return;
		}
		List newInfos = section.getKSingInfos();
		// Appending to the shared section and then refreshing makes the adapter show the new rows.
		this.section.addKSingInfos(newInfos);
		this.adapter.refresh();
		// pn comes from the response. Example: "2" advances by 2, and an empty value advances by
		// 0.
		final int offset = TextUtils.isEmpty(section.getPn()) ? 0 : Integer
				.parseInt(section.getPn());
		paging.advance(offset);

	}

}
