/*
 * Keeps a local cache of dated welcome pictures and picks the one to show at startup. init
 * schedules loadCachePicInfo, which parses welcome.cfg into mPicMap, and refreshWelComePic, which
 * on a background thread drops expired entries, parses the server's list into the same map,
 * rewrites welcome.cfg and downloads missing pictures. Cached and fetched text both pass through
 * analysis and addPicInfo, so they share one tab-separated line format. getTodayPic looks in the
 * directory rather than the map, prefers today's ad picture over the other type and scales it to
 * the screen.
 */
package cn.zenrevik.mod.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Caches welcome pictures in mPicMap, keyed "date-type" with value url, picName and musicId joined by VALUE_SPLIT. The map
 * is saved to welcome.cfg, and each picture is downloaded as key + ".kpg" into the same directory.
 */
public class WelcomeMgrImpl implements IWelcomeMgr {
	private static final String TAG = "WelcomeMgrImpl";
	// Separates the fields of a mPicMap value; a line read by readLine cannot contain it.
	private static final String VALUE_SPLIT = "\n";
	// 缓存列表;
	private Map mPicMap = null;

	@Override
	public void init() {
		// The cache load gets the shorter delay. The refresh's clearOldPics and addPicInfo's
		// replace check act on whatever mPicMap holds by then.
		ObserverManager.getInstance().schedule(1, new VersionedMessage() {
			@Override
			public void call() {
				loadCachePicInfo();
			}
		});
		ObserverManager.getInstance().schedule(60000, new VersionedMessage() {
			@Override
			public void call() {
				refreshWelComePic();
			}
		});
	}
	
	@Override
	public void release() {
		
	}

	/**
	 * 在网络和存储可用时更新启动图
	 */
	final void refreshWelComePic() {
		// On Wi-Fi the refresh proceeds. Off Wi-Fi it returns when audition_use_only_wifi_enable
		// is true, and otherwise proceeds only on a mobile connection. For example, mobile data
		// with the setting false reaches the download.
		boolean onlyWifi = ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false);
		if (!NetworkStateUtil.isWifi()) {
			if (onlyWifi) {
				return;
			} else {
				if (!NetworkStateUtil.isMobile()) {
					return;
				}
			}
		}
		if (SDCardUtils2.isMounted()) {
			TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
				@Override
				public void run() {
					// Expired cached entries are dropped before the fetch so saveConfig does not
					// write them back. Downloads run last so they see the fetched entries.
					clearOldPics();
					loadPicInfoFromNet();
					downloadPicsToLocal();
				}
			});
		}
	}

	@Override
	public void loadCachePicInfo() {
		File cfgFile = new File(PathUtils.getDir(15) + WelComeConstants.FILE_NAME);
		if (cfgFile.exists()) {
			try {
				Reader reader = new FileReader(cfgFile);
				analysis(reader);
			} catch (FileNotFoundException e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	@Override
	public void loadPicInfoFromNet() {
		DateTime dateTime = new DateTime();
		int width  = ScreenUtils.screenWidth;
		int height = ScreenUtils.screenHeight;
		// Requests DATE_LOAD_DURATION days of entries starting from today's date string, sized for
		// the current screen.
		String url = UrlManagerUtils2.getStartupPicUrl(dateTime.toDayString(), WelComeConstants.DATE_LOAD_DURATION, width, height);
		HttpClient2 client = new HttpClient2();
		byte[] cfgArr = client.fetchBytes(url);
		if (cfgArr != null) {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cfgArr);
			InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
			analysis(inputStreamReader);
			// Saves the merged map of cached and fetched entries only when the fetch returned
			// data; a failed fetch leaves the previous welcome.cfg in place.
			saveConfig();
		} else {
			AppLogger.logDebugToFile(TAG, "get pic from net fail");
		}
	}


	/**
	 * 清除所有文件;
	 */
	private void clearAll() {
		File cfgDir = new File(PathUtils.getDir(15));
		if (cfgDir.exists()) {
			File[] files = cfgDir.listFiles();
			if (null != files && files.length >= 1) {
				// The folder also holds the screen ads' files: only the welcome pictures go.
				for (File file : files) {
					if (file.getName().endsWith(".kpg")) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 删除过期的个性启动图
	 */
	@Override
	public void clearOldPics() {
		if (mPicMap != null && !mPicMap.isEmpty()) {
			Iterator iterator = mPicMap.keySet().iterator();
			DateTime dateTime = new DateTime();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// Keys are "date-type", and a key that does not split into exactly two parts is
				// kept. The ConcurrentHashMap key view does not throw when delDate removes entries
				// during this loop.
				String[] keySplitTemp = key.split("\\-");
				if (keySplitTemp.length == 2) {
					int days = dateTime.remainingDays(keySplitTemp[0]);
					// An entry whose remainingDays is below 1 loses both its map entry and its
					// .kpg file.
					if (days < 1) {
						delDate(keySplitTemp[0], keySplitTemp[1]);
					}
				}
			}
		}
	}

	/**
	 * 根据日期删除两种图片类型的配置信息和对应图片资源;
	 */
	private void delDate(String date) {
		delDate(date, WelComeConstants.PIC_TYPE_AD);
		delDate(date, WelComeConstants.PIC_TYPE_OT);
	}

	/**
	 * 根据日期和图片类型删除配置信息和对应图片资源;
	 */
	private void delDate(String date, String type) {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		// The map entry is removed even when no file exists yet. getPicFile returns the first file
		// whose name starts with the key, such as "D-OT.kpg" for date D and type OT.
		String key = date + "-" + type;
		mPicMap.remove(key);
		File picFile = getPicFile(date, type);
		if (picFile != null) {
			picFile.delete();
		}
	}

	/**
	 * 根据日期和类型获取对应的图片文件
	 */
	private File getPicFile(String date, String type) {
		File picFile = null;
		File cfgFile = new File(PathUtils.getDir(15));
		if (cfgFile.exists()) {
			File[] files = cfgFile.listFiles();
			if (null != files && files.length >= 1) {
				String datetype = date + "-" + type;
				for (File file : files) {
					String fileName = file.getName();
					if (fileName.startsWith(datetype)) {
						picFile = file;
						break;
					}
				}
			}
		}
		return picFile;
	}

	@Override
	public void downloadPicsToLocal() {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		Set keySet = mPicMap.keySet();
		for (Object aKeySet : keySet) {
			String key = (String) aKeySet;
			String value = (String) mPicMap.get(key);
			int index = value.indexOf(VALUE_SPLIT);
			if (index != -1) {
				// The URL is the part of the value before the first VALUE_SPLIT.
				String url = value.substring(0, index);
				StringBuilder fileSb = new StringBuilder();
				fileSb.append(PathUtils.getDir(15));
				fileSb.append(key);
				fileSb.append(".");
				fileSb.append("kpg");
				File file = new File(fileSb.toString());
				// The key comes from a parsed line, so a key whose canonical path falls outside
				// the directory, such as one holding "../", is skipped rather than downloaded.
				if (!isInsideDir(new File(PathUtils.getDir(15)), file)) {
					continue;
				}
				// Existing files are not fetched again. A new URL under the same key is downloaded
				// only because addPicInfo deletes the old file when a value changes.
				if (!file.exists()) {
					new HttpClient2().download(url, fileSb.toString());
				}
			}
		}
	}

	/**
	 * 判断文件是否位于指定目录之下;
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as "<dir>x" from passing the prefix
			// test. Canonical paths resolve ".." before the comparison, and an IOException counts
			// as outside.
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			AppLogger.logError(TAG, e);
			return false;
		}
	}

	/**
	 * 保存历史图片到配置文件;
	 */
	private void saveConfig() {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		File cfgFile = new File(PathUtils.getDir(15) + WelComeConstants.FILE_NAME);
		// RandomAccessFile in "rw" mode writes from the start without truncating, so the old file
		// is deleted first; otherwise a shorter list would leave old bytes at the end. An empty
		// map returns above and keeps the previous file.
		if (cfgFile.exists()) {
			cfgFile.delete();
		}
		StringBuilder info = new StringBuilder();
		Set keySet = mPicMap.keySet();
		for (Object aKeySet : keySet) {
			String key = (String) aKeySet;
			String[] keysplit = key.split("\\-");
			if (mPicMap.get(key) != null) {
				String value = (String) mPicMap.get(key);
				String[] valuesplit = value.split(VALUE_SPLIT);
				// Fields are written as date, url, picName, type, musicId, the order addPicInfo
				// reads them. A missing music ID is written as the text "null" and comes back as a
				// fifth field.
				if (keysplit.length >= 2 && valuesplit.length >= 3) {
					info.append(keysplit[0])
							.append(WelComeConstants.INFO_SPLIT_ATTR)
							.append(valuesplit[0])
							.append(WelComeConstants.INFO_SPLIT_ATTR)
							.append(valuesplit[1])
							.append(WelComeConstants.INFO_SPLIT_ATTR)
							.append(keysplit[1])
							.append(WelComeConstants.INFO_SPLIT_ATTR)
							.append(valuesplit[2])
							.append(WelComeConstants.INFO_SPLIT_LINE);
				}

			}
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(cfgFile, "rw");
			// Written in the default charset, which FileReader uses to read it back.
			raf.write(info.toString().getBytes());
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) { }
			}

		}
	}

	/**
	 * 解析返回的流数据为历史图片列表;
	 */
	private void analysis(Reader reader) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(reader);
			String text;
			while ((text = br.readLine()) != null) {
				addPicInfo(text);
			}
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					AppLogger.logError(TAG, e);
				}
			}
		}
	}

	/**
	 * 将每一行字符串转换为以"日期-类型"为key、以VALUE_SPLIT连接的图片Url、图片名、歌曲ID为value 的键值对,并缓存起来;
	 */
	private void addPicInfo(String line) {
		if (TextUtils.isEmpty(line)) {
			return;
		}
		// Example: "D\tU\tpic\tOT" has four fields and gives key "D-OT", with U, pic and null
		// joined by VALUE_SPLIT as the value.
		String[] listTemp = line.split(WelComeConstants.INFO_SPLIT_ATTR);
		if (listTemp.length < WelComeConstants.MIN_INFO_COUNT) {
			return;
		}
		String date = null;
		String url = null;
		// A date or URL that fails its pattern stays null, and the empty check below rejects the
		// line.
		if (Pattern.matches(WelComeConstants.EXPRESSION_DATE, listTemp[0])) {
			date =  listTemp[0];
		}
		if (Pattern.matches(WelComeConstants.EXPRESSION_URL, listTemp[1])) {
			url =  listTemp[1];
		}
		String picName = listTemp[2];
		String type =  listTemp[3];
		String musicId = null;
		// True when a fifth field is present. Otherwise musicId stays null and the value ends in
		// "null".
		if (listTemp.length > WelComeConstants.MIN_BTN_INFO_COUNT - 1) {
			musicId = listTemp[4];
		}
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(url) || TextUtils.isEmpty(type) || TextUtils.isEmpty(picName)) {
			return;
		}
		if (mPicMap == null) {
			mPicMap = new ConcurrentHashMap();
		}
		String key = date + "-" + type;
		String value = url + VALUE_SPLIT + picName + VALUE_SPLIT + musicId;
		int day = new DateTime().remainingDays(date);
		// Only the entry for which remainingDays returns 1 updates the shared current URL and
		// music ID. Lines without a fifth field leave CURPIC_MUSIC_ID as it was.
		if (day == 1) {
			WelComeConstants.CURPIC_URL = url;
			if(listTemp.length > WelComeConstants.MIN_BTN_INFO_COUNT - 1) {
				// A non-numeric ID is logged and skipped, so analysis still reads the remaining
				// lines.
				try {
					WelComeConstants.CURPIC_MUSIC_ID = Integer.parseInt(musicId);
				} catch (NumberFormatException e) {
					AppLogger.logError(TAG, e);
				}
			}
		}
		if (!mPicMap.containsKey(key)) {
			mPicMap.put(key, value);
		} else {
			String oldValue = (String) mPicMap.get(key);
			// A changed value for an existing key deletes the old entry and picture before storing
			// the new one, so downloadPicsToLocal fetches the new picture. An identical value
			// keeps the file.
			if (!oldValue.equals(value)) {
				delDate(date, type);
				mPicMap.put(key, value);
			}
		}
	}

	/**
	 * 获取当前日期的启动图片；没有当前日期的个性化图片时返回null;
	 */
	@Override
	public Bitmap getTodayPic(Activity activity) {
		DateTime dateTime = new DateTime();
		Bitmap result = null;
		String limitDateStr = null;
		try {
			limitDateStr = activity.getResources().getString(R.string.welcome_limit_date);
		} catch (Exception e) {
			KwDebug.classicAssert(false, e);
		}
		// When the welcome_limit_date resource gives remainingDays of 0, every .kpg picture is
		// deleted and null is returned.
		int days = dateTime.remainingDays(limitDateStr);

		if (days == 0) {
			clearAll();
		} else {
			// Today's ad picture wins, and the other type is tried only when none exists.
			// CUR_PIC_FILE ends as the chosen file, or null when neither exists.
			File file = getPicFile(dateTime.toDayString(), WelComeConstants.PIC_TYPE_AD);
			WelComeConstants.CUR_PIC_FILE = file;
			if (null == file) {
				file = getPicFile(dateTime.toDayString(), WelComeConstants.PIC_TYPE_OT);
				WelComeConstants.CUR_PIC_FILE = file;
				if (null == file) {
					return null;
				}
			}
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Passing the shorter and longer screen sides makes the target size independent of the
			// current orientation.
			int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
			int longSide = Math.max(dm.widthPixels, dm.heightPixels);
			result = BitmapLoader.loadScaled(file, shortSide, longSide);
		}
		return result;
	}

	/**
	 * 加载默认启动图
	 * @return Drawable
     */
	private Drawable getDefault(Context activity) {
		Drawable result = null;
		try {
			// After an OutOfMemoryError the load is tried once more; if that also fails, null is
			// returned.
			result = activity.getResources().getDrawable(R.drawable.welcome);
		} catch (OutOfMemoryError e) {
			AppLogger.logError(TAG, e);
			try {
				result = activity.getResources().getDrawable(R.drawable.welcome);
			} catch (OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
			}
		}
		return result;
	}
}
