package cn.zenrevik.mod.skinmgr;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;

/**
 * The online skin list as the server sends it (XML, one "skin" element per skin) and its local
 * copy in the cache (category SKIN_CACHE, kept a day).
 */
public class SkinStream {
	private static final String TAG = "SkinStream";
	static final String CACHE_CATEGORY = "SKIN_CACHE";
	static final String CACHE_KEY = "skin_list";
	static final int CACHE_HOURS = 24;

	public static boolean isOutTime() {
		return CacheManager.getInstance().isOutOfTime(CACHE_CATEGORY, CACHE_KEY);
	}

	public static ArrayList<SkinInfo> readFromLocalCache() {
		byte[] data = CacheManager.getInstance().readBytes(CACHE_CATEGORY, CACHE_KEY);
		return data == null ? null : parse(data);
	}

	public static void writeToLocalCache(byte[] data) {
		CacheManager.getInstance().cache(CACHE_CATEGORY, 3600, CACHE_HOURS, CACHE_KEY, data);
	}

	/** null when the data is no skin list. */
	public static ArrayList<SkinInfo> parse(byte[] data) {
		ArrayList<SkinInfo> list = new ArrayList<SkinInfo>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "skin".equalsIgnoreCase(parser.getName())) {
					SkinInfo info = new SkinInfo();
					info.setSkinId(parser.getAttributeValue(null, "id"));
					info.setSkinName(parser.getAttributeValue(null, "name"));
					info.setSkinAuthor(parser.getAttributeValue(null, "author"));
					info.setSkinVersion(parser.getAttributeValue(null, "version"));
					info.setSkinColor(parser.getAttributeValue(null, "color"));
					info.setSkinIcon(parser.getAttributeValue(null, "icon"));
					info.setSkinPreview(parser.getAttributeValue(null, "preview"));
					// As the library's skin entries (RootInfoParser): size is the pack's size the
					// online cell shows, pic2 the picture it shows.
					info.setSkinFont(parser.getAttributeValue(null, "size"));
					info.setSkinUrl(parser.getAttributeValue(null, "url"));
					info.setSkinSize(parser.getAttributeValue(null, "pic2"));
					info.setSkinTime(parser.getAttributeValue(null, "time"));
					info.setSkinEnabled(parser.getAttributeValue(null, "enabled"));
					info.setSkinOrder(parser.getAttributeValue(null, "order"));
					info.setSkinLevel(parser.getAttributeValue(null, "level"));
					list.add(info);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			AppLogger.logDebugToFile(TAG, "parse error " + e.getMessage());
			return null;
		}
		return list;
	}
}
