/*
 * Page loader for the subject list. load parses a JSON page into a list of items. onLoaded
 * advances the paging by the item count, then appends the items to the fragment's shared adapter.
 */
package cn.zenrevik.sing.ui.fragment.song;

import java.util.List;

import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import org.json.JSONException;

class SubjectLoader implements PageLoader {
	final KSingSubjectFragment fragment;

	SubjectLoader(KSingSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object load(String data) throws JSONException {
		return parseList(data);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onLoaded(Object parsedObject, Paging2 paging) {
		List themeSongList = (List) parsedObject;
		this.handleList(themeSongList, paging);
	}

	@SuppressWarnings("rawtypes")
	public List parseList(String data) throws JSONException {
		return SingJsonParser.parseItemList(data);
	}

	public void handleList(List themeSongList, Paging2 paging) {
		// Example: a page of 10 items advances the paging by 10, so the next SubjectUrlBuilder URL
		// starts 10 later.
		paging.advance(themeSongList.size());
		this.fragment.adapter.addSongLists(themeSongList);
	}

}
