/*
 * CountPaging subclass whose buildUrl turns a page number and count into an artist-music URL. It
 * reads singerId from the fragment on each call, so later pages target the same artist as the
 * first.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.ui.loader.CountPaging;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class SongerListUrlBuilder extends CountPaging {
	final KSingSongerListMusicFragment fragment;

	SongerListUrlBuilder(KSingSongerListMusicFragment fragment, int page_size,
			int max_pn, int page_initial, int page_limit) {
		super(page_size, max_pn, page_initial, page_limit);
		this.fragment = fragment;
	}

	@Override
	public String buildUrl(int pn, int rn) {
		return KSingUrls.buildArtistMusicUrl(fragment.singerId, pn, rn);
	}

}
