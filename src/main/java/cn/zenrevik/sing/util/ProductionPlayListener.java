/*
 * When the network-limit prompt's connect action is chosen, plays the given production within its
 * list through the shared player. It then shows the now-playing page for the stored tag.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;

import java.util.List;

final class ProductionPlayListener extends onClickConnnetNetworkListener {
	ProductionPlayListener(List playList, KSingProduction production, String tag) {
		this.playList = playList;
		this.production = production;
		this.tag = tag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickConnnet() {
		UserManager.getPlayer().play(playList, production, 0);
		KSingNavigator.showNowPlaying(tag);
	}

	private final List playList;
	private final KSingProduction production;
	private final String tag;
}
