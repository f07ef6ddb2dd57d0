/*
 * Builds the play page's concert line from the ad config kept in the cache. getFirstConcert reads
 * those bytes, parses them with AdDownloadParser and returns the first entry of a visible,
 * non-empty list, or null. initConcertView first removes the view it added before, found by its
 * tag, so calling it again replaces the line instead of adding a second one. It then appends a
 * TextView to the root.
 */
package cn.zenrevik.mod.mobilead.concert;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.mod.mobilead.AdDownloadParser;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.AdParamHandler;

/**
 * The play page's concert entry: from the cached ad config, the first concert of a visible list
 * shows as a line of text on the page; a tap opens its url.
 */
public class ConcertManager {
	static final Object TAG_CONCERT = "concert";

	public static void initConcertView(View rootView) {
		// Only a ViewGroup can take the added view; anything else, null included, is left as it
		// is.
		if (!(rootView instanceof ViewGroup)) {
			return;
		}
		ViewGroup root = (ViewGroup) rootView;
		View old = root.findViewWithTag(TAG_CONCERT);
		if (old != null) {
			root.removeView(old);
		}
		final ConcertInfos.ConcertArtist concert = getFirstConcert();
		if (concert == null) {
			return;
		}
		TextView text = new TextView(root.getContext());
		text.setTag(TAG_CONCERT);
		// With no artist, only the description shows; otherwise the artist and the description are
		// joined by a space.
		text.setText(TextUtils.isEmpty(concert.getArtist()) ? concert.getDesc() : concert.getArtist() + " " + concert.getDesc());
		// Without a url the line gets no click listener.
		if (!TextUtils.isEmpty(concert.getUrl())) {
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(concert.getUrl()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(intent);
				}
			});
		}
		root.addView(text);
	}

	static ConcertInfos.ConcertArtist getFirstConcert() {
		byte[] xml = CacheManager.getInstance().readBytes(AdDownloadRunner.CACHE_MOBILEAD_CATEGORY, AdDownloadRunner.CACHE_MOBILEAD_HOST);
		AdParamHandler handler = AdDownloadParser.parserXml(xml);
		ConcertInfos infos = handler == null ? null : handler.getConcertInfos();
		if (infos == null || !infos.isVisible() || infos.getConcertArtists().isEmpty()) {
			return null;
		}
		return infos.getConcertArtists().get(0);
	}
}
