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
		return KSingUrls.getSingerMusicListUrl(fragment.singerId, pn, rn);
	}

}
