/*
 * Paging for the song fragment's list, whose URLs come from KSingUrls.buildRecMusicUrl.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class SongUrlBuilder extends OffsetPaging2 {
	final KSingSongFragment fragment;

	SongUrlBuilder(KSingSongFragment fragment, int page_size, int max_count) {
		super(page_size, max_count);
		this.fragment = fragment;
	}

	@Override
	public String buildUrl(int offset, int count) {
		// Only offset and count feed the URL, so fragment state does not change it.
		return KSingUrls.buildRecMusicUrl(offset, count);
	}

}
