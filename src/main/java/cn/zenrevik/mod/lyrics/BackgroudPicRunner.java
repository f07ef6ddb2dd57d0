/*
 * Finds, downloads and caches artist background pictures for a song, then hands local file paths
 * to LoadLyricBKPicThread. run() first resolves the song's list of picture URLs, fetching it from
 * the server when none is stored or when it is stale, and persists it on the song as a CRLF-joined
 * string or the NO_PIC marker. It then makes the first picture available from cache, network or
 * legacy cache names, and may later fetch up to four more for rotation. Each outcome is reported
 * through LyricsSendNotice. The lock and bGetFirstPicOver let startGetOtherPic extend a first-only
 * run that is still in progress, or start a second runner once it has finished.
 */
package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BackgroudPicRunner extends LyricsBaseRunner {
    static final String Tag = "BackgroudPicRunner";
    static final int URL_UPDATE_TIME = 30;
    static final int PIC_UPDATE_TIME = 4;
    /**
     * Appended after every URL in the stored list, so a list always ends with a separator;
     * URL_SPLIT is the matching regex, and split drops the trailing empty piece, e.g. "a\r\nb\r\n"
     * gives ["a","b"].
     */
    static final String URL_ADD = "\r\n";
    static final String URL_SPLIT = "\\r\\n";
    /**
     * Stored in song.bkPicUrls when the server answers with an empty picture array, so later runs
     * report NONE without downloading anything.
     */
    static final String NOPIC = "NO_PIC";
    /**
     * Caps the URLs kept from the server, the pictures rotated by getOtherPic and the files taken
     * from the fuzzy cache.
     */
    private static int MAX_TURNPIC_NUM = 5;
    private static String ARTISTPIC_CACHE_CATEGORY = "ARTISTPIC_CACHE";
    /**
     * Selects which parts of run() execute: both steps, only the first picture, or only the extra
     * pictures.
     */
    enum DownPicType {
        DownAll,
        DownFirstOnly,
        DownOtherOnly
    };
    
    /**
     * Volatile because startGetOtherPic may switch it from DownFirstOnly to DownAll on another
     * thread while run() is still fetching the first picture.
     */
    private volatile DownPicType downType = DownPicType.DownAll;
    /**
     * Set under lock once the first-picture step ends; startGetOtherPic reads it under the same
     * lock to decide between upgrading this run and starting a new one.
     */
    private volatile boolean bGetFirstPicOver = false;
    private Lock lock = new ReentrantLock();
    /**
     * Defaults to false; while false, the first-picture paths cache files but never pass paths to
     * LoadLyricBKPicThread.
     */
    private boolean isNeedLoadBmp = false;
    
    /**
     * Automatic mode with the default DownAll type.
     */
    public BackgroudPicRunner(Music song)
    {
        this.song = song;
        isManually = false;
        manuallySong = null;
    }

    public BackgroudPicRunner(Music song, boolean isManually, Music manuallySong, DownPicType type) {
    	this.song = song;
    	this.isManually = isManually;
    	this.manuallySong = manuallySong;
    	this.downType = type;
    }
    
    /* (non-Javadoc)
     * @see cn.zenrevik.mod.lyrics.LyricsBaseRunner#run()
     */
    @Override
    public void run() {
    	if (cancled) return;
    	
    	if (downType != DownPicType.DownOtherOnly) {
    		getFirstPic();
    	}
    	if (cancled) return;
    	
    	// Setting the flag under the lock pairs with startGetOtherPic: if it took the lock first,
    	// downType is already DownAll when read below; if it comes later, it sees the flag and
    	// starts its own DownOtherOnly runner instead.
    	lock.lock();
    	bGetFirstPicOver = true;
    	lock.unlock();
    	
    	// Extra pictures are fetched only on devices reporting at least 450 MiB (471,859,200
    	// bytes) of total memory.
    	if(ScreenUtils.totalMemory >= 450 * 1024 * 1024
    			&& downType != DownPicType.DownFirstOnly){
    		getOtherPic();
    	}
    }
    
    private void getFirstPic(){
    	// With no song, a FAILED notice (carrying null) is the only result.
    	if(song == null){
            if (!cancled) {
                LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
                        LyricsDefine.DownloadStatus.FAILED, isManually);
            }
            return;
    	}
    	
    	long logId = 0;
		String urls = null;

		// Automatic mode with a stored list only refetches it once the stored time, advanced by
		// DateTime.add(86400, URL_UPDATE_TIME), is before now; a failed refetch keeps the old
		// list.
		if (!TextUtils.isEmpty(song.bkPicUrls) && !isManually) {
			DateTime cacheTime = new DateTime(song.bkPicUrlsTime);
			cacheTime.add(86400, URL_UPDATE_TIME);
			DateTime currentTime = new DateTime();
			if (cacheTime.compareTo(currentTime) < 0) {
				urls = getSongBkUrls(0);
				if (!TextUtils.isEmpty(urls)) {
					song.bkPicUrls = urls;
					song.bkPicUrlsTime = currentTime.getTime();
					modifyMusic(song);
				}
			}
		} else {
			// The log handle is prepared only if a request will actually be made; getSongBkUrls
			// returns null at once when isDownload() is false.
			if(isDownload()){
				logId = LyricsSendNotice.SendPic_PrepareLog(LyricsDefine.ImageType.BACKGROUNDPIC);
			}		
			urls = getSongBkUrls(logId);
			// An empty result covers refused downloads, network failure, bad JSON and a list where
			// no item had a URL.
			if (TextUtils.isEmpty(urls)) {
				if(!isManually){ // automatic mode falls back to any cached pictures
				    loadFuzzyCache(logId);
					return;
				}else{
					if (!cancled) {
			            LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
			                    LyricsDefine.DownloadStatus.FAILED, isManually);
					}
					return;
				}
			} else if(isManually && urls.equals(BackgroudPicRunner.NOPIC)){
				if(logId!=0){
					LyricsSendNotice.SendPic_SendLog(LyricsDefine.ImageType.BACKGROUNDPIC, logId);
				}
				if (!cancled) {
		            LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
		                    LyricsDefine.DownloadStatus.NONE, isManually);
				}
				return;
			}
			// In automatic mode this stores either real URLs or NO_PIC, which the check below then
			// reports as NONE.
			song.bkPicUrls = urls;
			song.bkPicUrlsTime = System.currentTimeMillis();
			modifyMusic(song);
		}
		
		if(BackgroudPicRunner.NOPIC.equals(song.bkPicUrls)){
			if(logId!=0){
				LyricsSendNotice.SendPic_SendLog(LyricsDefine.ImageType.BACKGROUNDPIC, logId);
			}
			if (!cancled) {
				LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
		                    LyricsDefine.DownloadStatus.NONE, isManually);
			}
			return;
		}
		if(TextUtils.isEmpty(song.bkPicUrls)){
		    loadFuzzyCache(logId);
			return;
		}
		
		urls = song.bkPicUrls;
		String path = null;
		String[] strs = urls.split(BackgroudPicRunner.URL_SPLIT);
		if(strs==null || strs.length <=0 ){
			return;
		}
		String url = strs[0];
		// Manual requests step through the list with the loader's shared index; an index outside
		// the list resets it and falls back to the first URL, so repeated taps wrap around.
		if(isManually){
			int index = LoadLyricBKPicThread.getInstance().getNextManuallyIndex();
			if(index>-1 && index < strs.length){
				url = strs[index];
			} else{
				LoadLyricBKPicThread.getInstance().resetManuallyIndex();
				url = strs[0];
			}
		}

		String fileKey = getSongKey();
		// First lookup is keyed by song key plus URL and returns null for a missing or expired
		// entry.
		path = getCacheFileWithUrl(fileKey, url);
		if(path==null){
			if (!TextUtils.isEmpty(url)) {
				// logId is a log handle, and 0 means no log. It is prepared only when a network
				// read is about to happen.
				if (logId == 0 && isDownload()) {
					logId = LyricsSendNotice.SendPic_PrepareLog(LyricsDefine.ImageType.BACKGROUNDPIC);
				}
				path = readFromNet(fileKey, url, logId);
			}
			if(TextUtils.isEmpty(path)){
				// Second chance: a cache entry keyed by the URL alone, which getCacheFile renews
				// when expired.
				path = getCacheFile(url);
			}
			if (TextUtils.isEmpty(path)) {
				// Last resort is the legacy naming schemes; that path ends here and sends no
				// completion log.
				readOldVersion();
				return;
			}
		}
		if(logId!=0){
			LyricsSendNotice.SendPic_SendLog(LyricsDefine.ImageType.BACKGROUNDPIC, logId);
		}
		if(isNeedLoadBmp){
			if(isManually){
				// Manual mode replaces the loader's current pictures instead of adding to them.
				LoadLyricBKPicThread.getInstance().clearPicPath(song);			
			}
			LoadLyricBKPicThread.getInstance().addPicPath(song, path);
		}
		return;
    }
    
    private void getOtherPic(){
    	if(song == null || TextUtils.isEmpty(song.bkPicUrls)){
    		return;
    	}
		if (BackgroudPicRunner.NOPIC.equals(song.bkPicUrls)) {
			return;
		}
    	
		String urls = song.bkPicUrls;
		String[] strs = urls.split(BackgroudPicRunner.URL_SPLIT);
		if(strs==null){
			return;
		}
		
		// Index 0 was handled by getFirstPic, so at most MAX_TURNPIC_NUM - 1 extra pictures load;
		// e.g. 7 URLs give n = 5 and indices 1 to 4.
		int n = strs.length < MAX_TURNPIC_NUM? strs.length: MAX_TURNPIC_NUM;
		String fileKey = getSongKey();
		for (int i = 1; i < n; i++) {
			String path = getCacheFileWithUrl(fileKey, strs[i]);
			// A valid cached file needs no download and falls through to be added below.
			if(!TextUtils.isEmpty(path)){
				
			} else{
				path = readFromNet(fileKey, strs[i], 0);
				if(TextUtils.isEmpty(path)){
					path = getCacheFile(strs[i]);
				}
				if (TextUtils.isEmpty(path)) {
					AppLogger.logDebugToFile(Tag, "(getOtherPic)read Pic From Net fail,url:" + strs[i]);
					continue;
				}
			}
			// Checked before each add so a cancelled run stops handing paths to the loader.
			if (cancled) return;

			LoadLyricBKPicThread.getInstance().addPicPath(song, path);
		}
		return;
    }
    
	/**
	 * Returns null when downloading is not allowed, on cancellation, failure or unusable JSON; ""
	 * when no request URL could be built; NO_PIC when the "array" field is an empty string or
	 * list; otherwise up to MAX_TURNPIC_NUM picture URLs, each followed by URL_ADD.
	 */
	private String getSongBkUrls(long logId) {
    	if(!isDownload()){
    		return null;
    	}
		
		String url = null;
		if(isManually){
			// Manual lookups query by manuallySong's artist; automatic ones by the song id, artist
			// and the file's extension.
			url = UrlManagerUtils2.getArtistBigPicUrlById(manuallySong.artistId, manuallySong.artist, manuallySong.artist);
		}else{
			String dir = FileUtils.getFileExtension(song.filePath);
			url = UrlManagerUtils2.getArtistBigPicUrlByRid(song.id,song.artist, dir);
		}
		if (TextUtils.isEmpty(url))
			return "";
		HttpResponse2 response = null;
		boolean succ = false;
		// Up to three attempts with a 300 ms pause after each failure; the first two disable the
		// client cache, the last leaves the client's cache setting at its default.
		for (int i=3; i>0; i--) {
			HttpClient2 client = new HttpClient2();
			client.setTimeout(15000L);
			if (i != 1) client.setUseCache(false);
			response = client.get(url);
			if (response!=null && response.isOk()) {
				succ = true;
				break;
			}
			try{
				Thread.sleep(300);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
			if (cancled) {
				return null;
			}
		}
		if (cancled) {
			return null;
		}
		// The error log is written only when a handle exists and all three attempts failed.
		if(logId!=0 && !succ){
			LyricsSendNotice.SendPic_ErrorLog(LyricsDefine.ImageType.BACKGROUNDPIC, logId,
					response, isManually ? manuallySong : song);
		}

		if (!succ || response.data == null) {
			return null;
		}
		byte[] data = response.data;

		String information = null;
		try {
			information = new String(data);
		} catch (OutOfMemoryError er) {
			return null;
		}
		if (TextUtils.isEmpty(information))
			return null;

		Map<String, String> m = JsonUtils
				.parseMap(information);

		if (m == null || m.isEmpty())
			return null;

		String array = m.get("array");
		if (array == null)
			return null;
		if (array.equals(""))
			return NOPIC;
		ArrayList<String> inforlist = JsonUtils.parseList(array);
		if (inforlist.size() == 0)
			return NOPIC;
		String itemstrs = "";
		String picUrl;
		int index = 0;
		// Items without a URL are skipped and not counted, so if none has one the result is "" and
		// callers treat it as a failure.
		for (String item : inforlist) {
			Map<String, String> mm = JsonUtils.parseMap(item);
			picUrl = mm.get("url");
			if (!TextUtils.isEmpty(picUrl)) {
				itemstrs += (picUrl + URL_ADD);
				index++;
			}
			if (index >= MAX_TURNPIC_NUM)
				break;
		}

		return itemstrs;
	}

	/**
	 * Returns the cached file path, or null if downloading is not allowed, the run is cancelled or
	 * no response could be saved.
	 */
	private String readFromNet(String key, String url, long logId){
		if (!isDownload()) {
			return null;
		}
		
		HttpResponse2 response = null;
		boolean succ = false;
		byte[] data = null;
		HttpClient2 client = null;
		String path = null;
		
		// stop retrying once the attempts have taken more than 15 seconds
		long t0 = System.currentTimeMillis();
		boolean timeout = false;
		
		// At most two attempts; once 15 s have passed since the first request, no further attempt
		// starts, though a request already under way can run past that.
		for (int i=2; i>0&&!timeout; i--) {
			client = new HttpClient2();
			client.setTimeout(15000L);
			if (i != 1) client.setUseCache(false);
			response = client.get(url);
			
			if ((System.currentTimeMillis() - t0) > 15000) {
				timeout = true;
			}
			
			if (response!=null && response.isOk()){
				data = response.data;
				// Bodies of 1024 bytes or less are not saved and the request is retried; after a
				// save the loop ends even if the save returned null.
				if(data != null && data.length > 1024){
					path = savePicCacheWithUrl(key, url, data);
					succ = path != null;
					break;
				}
			}
			try{
				Thread.sleep(500);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
			if (cancled) {
				return null;
			}
		}
		if(!succ){
			if(logId!=0){
				if (!cancled) {
					LyricsSendNotice.SendPic_ErrorLog(LyricsDefine.ImageType.BACKGROUNDPIC,
							logId, response, null);
				}
			}
		}
		return path;
	}
	
	/**
	 * 读取旧版本命名方式的缓存
	 */
	private void readOldVersion(){
		StringBuffer sb = new StringBuffer();
		sb.append("ARTISTPIC_");
		if(TextUtils.isEmpty(song.artist) || "未知歌手".equals(song.artist)){
			if (song.isLocalFile()) {
				sb.append(FileUtils.getFileName(song.filePath));
			} else {
				sb.append(song.id);
			}
		} else {
			sb.append(song.artist);
		}
		sb.append("_").append(LyricsDefine.ImageType.BACKGROUNDPIC.getString());
		String pathnew = getCacheFile(sb.toString());
		if (pathnew != null) {
			if(isNeedLoadBmp){
				if(isManually){
					LoadLyricBKPicThread.getInstance().clearPicPath(song);				
				}
				LoadLyricBKPicThread.getInstance().addPicPath(song, pathnew);
			}
		} else{
			readOlderVersion();
		}
	}

	/**
	 * 读取更早版本命名方式的缓存
	 */
	private void readOlderVersion() {
		StringBuffer mSb = new StringBuffer();
		if ((TextUtils.isEmpty(song.artist) && TextUtils.isEmpty(song.album))
				|| ("未知歌手".equals(song.artist) && "未知专辑".equals(song.album))) {
			if (song.isLocalFile()) {
				mSb.append(FileUtils.getFileName(song.filePath));
			} else {
				mSb.append(song.id);
			}
		} else {
			mSb.append(song.artist).append("_").append(song.album);
		}
		mSb.append("_").append(LyricsDefine.ImageType.BACKGROUNDPIC.getString());
		String pathbak = getCacheFile(mSb.toString());
		if (pathbak == null) {
			return;
		} else if (pathbak != null && isNeedLoadBmp) {
			if (isManually) {
				LoadLyricBKPicThread.getInstance().clearPicPath(song);
			}
			LoadLyricBKPicThread.getInstance().addPicPath(song, pathbak);
		}
	}

	private boolean isDownload() {
		// Manual requests always qualify; automatic ones need the artist-picture setting, whose
		// default comes from BitmapSizeUtils, plus Wi-Fi or the mobile-data setting. Both also
		// need isOnlyWifiConnect() to be false.
		boolean userChoose = isManually ? true
				: ConfigManager.getBoolean("", "artist_big_picture_enable",
						BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE))
						&& (NetworkStateUtil.isWifi() || ConfigManager
								.getBoolean("", "2g3g_fecth_artist_big_picture_enable",
										false));

		return userChoose && !NetworkStateUtil.isOnlyWifiConnect();
	}

    /**
     * Key shared by all of a song's cached pictures: file name or id when artist and album are
     * both empty or placeholders, artist_name when only the album is empty, album_name when only
     * the artist is empty, else artist_album; e.g. artist "A" with empty album and name "S" gives
     * "A_S".
     */
    private String getSongKey(){
    	if(song == null){
    		return null;
    	}
    	
		StringBuilder sb = new StringBuilder();
		if ((TextUtils.isEmpty(song.artist) && TextUtils.isEmpty(song.album))
				|| ("未知歌手".equals(song.artist) && "未知专辑".equals(song.album))
				|| ("未知歌手".equals(song.artist) && TextUtils.isEmpty(song.album))
				|| (TextUtils.isEmpty(song.artist) && "未知专辑".equals(song.album))) {
			if (song.isLocalFile()) {
				sb.append(FileUtils.getFileName(song.filePath));
			} else {
				sb.append(song.id);
			}
		} else if (TextUtils.isEmpty(song.album)) {
			sb.append(song.artist).append("_").append(song.name);
		} else if (TextUtils.isEmpty(song.artist)) {
			sb.append(song.album).append("_").append(song.name);
		} else {
			sb.append(song.artist).append("_").append(song.album);
		}
		AppLogger.logDebugToFile("getSongKey", sb.toString());
		return sb.toString();
    }
    
    /**
     * Returns every cached file under the song key regardless of URL, used when no URL list is
     * available.
     */
    private File[] getCacheFileWithoutUrl(String songkey){
    	if(TextUtils.isEmpty(songkey))
    		return null;
    	
    	return CacheManager.getInstance().getFiles(ARTISTPIC_CACHE_CATEGORY, songkey, true);
    }
    
    private String getCacheFile(String key)
    {
        String path = CacheManager.getInstance().getFile(ARTISTPIC_CACHE_CATEGORY, key);
        // An expired entry is re-registered with the same 86400 * 30 and 4 arguments used when
        // saving, then re-read, so it stays usable.
        if (path != null && CacheManager.getInstance().isOutOfTime(ARTISTPIC_CACHE_CATEGORY, key))
        {
            CacheManager.getInstance().cacheFile(ARTISTPIC_CACHE_CATEGORY, 86400 * 30, 4, key, path);
            path = CacheManager.getInstance().getFile(ARTISTPIC_CACHE_CATEGORY,  key);
        }
        return path;
    }
    
    private String getCacheFileWithUrl(String songkey, String url){
    	String path = null;
    	if (!TextUtils.isEmpty(songkey)) {
			// Unlike getCacheFile, an expired entry is not renewed here and counts as a miss.
			File f = CacheManager.getInstance().getFileWithUrl(ARTISTPIC_CACHE_CATEGORY, songkey, url);
			if(f!=null && !CacheManager.getInstance().isFileOutOfTime(ARTISTPIC_CACHE_CATEGORY, f)){
				path = f.getAbsolutePath();
			}
		}
    	return path;
    }

    private String savePicCacheWithUrl(String key, String url, byte[] data)
    {
    	if(TextUtils.isEmpty(key))
    		return null;
        return CacheManager.getInstance().saveWithUrl(ARTISTPIC_CACHE_CATEGORY, 86400 * 30, 4, key, url, data);
    }
    
    /**
     * Refreshes the song's URL list like getFirstPic does and makes sure only the first picture is
     * in the cache, without notices, logs or manual index handling; the resulting path is not
     * returned.
     */
    public void downloadPic() {
    	if(TextUtils.isEmpty(song.bkPicUrls)){
    		String urls = getSongBkUrls(0);
    		if(TextUtils.isEmpty(urls)){
    			AppLogger.logDebugToFile(Tag, "(downloadPic)get bk urls fail");
    			// With no list available, only the legacy cache names are tried, which reach the
    			// loader only when isNeedLoadBmp is set.
    			readOldVersion();
    			
    			return;
    		}
    		
    		song.bkPicUrls = urls;
			song.bkPicUrlsTime = System.currentTimeMillis();
			modifyMusic(song);
		} else {
			DateTime cacheTime = new DateTime(song.bkPicUrlsTime);
			cacheTime.add(86400, URL_UPDATE_TIME);
			DateTime currentTime = new DateTime();
			if (cacheTime.compareTo(currentTime) < 0) {
				String urls = getSongBkUrls(0);
				if (!TextUtils.isEmpty(urls)) {
					song.bkPicUrls = urls;
					song.bkPicUrlsTime = currentTime.getTime();
					modifyMusic(song);
				}
			}
		}
    	
    	if(TextUtils.isEmpty(song.bkPicUrls)){
    		return;
    	}
    	if (BackgroudPicRunner.NOPIC.equals(song.bkPicUrls)) {
			return;
		}
    	String strs[] = song.bkPicUrls.split(BackgroudPicRunner.URL_SPLIT);
    	if(strs==null || strs.length <=0 ){
    		return;
    	}
    	
    	String fileKey = getSongKey();
		String path = getCacheFileWithUrl(fileKey, strs[0]);
		if(path==null){
			path = readFromNet(fileKey, strs[0], 0);
		}
    }
    
    private void modifyMusic(final Music music)
    {
        // The song update is queued through ObserverManager.asyncRun rather than called inline on
        // this thread.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {

            @Override
            public void call() {
                UserManager.getListManager().relateModifyMusic(music);
            }

        });
    }

    /**
     * Only a DownFirstOnly runner can be extended; the result is the new DownOtherOnly runner, or
     * null when this run already covers the extra pictures or was switched to DownAll.
     */
    public BackgroudPicRunner startGetOtherPic(){
    	BackgroudPicRunner runner = null;
    	
    	if (downType == DownPicType.DownAll || downType == DownPicType.DownOtherOnly) return runner;
    	
    	lock.lock();
    	if (bGetFirstPicOver) {
    		runner = new BackgroudPicRunner(song, isManually, manuallySong, DownPicType.DownOtherOnly);
    		TaskExecutor.runThread(ThreadType.IMMEDIATELY, runner);
    	} else {
    		downType = DownPicType.DownAll;
    	}
    	lock.unlock();
    	
    	return runner;
    }
    
    public Bitmap getLocalCacheBitmap() {
    	if(song == null || TextUtils.isEmpty(song.bkPicUrls)){
    		return null;
    	}
    	String strs[] = song.bkPicUrls.split(BackgroudPicRunner.URL_SPLIT);
    	if(strs==null || strs.length <=0 ){
    		return null;
    	}
    	
    	// Reads the cache entry keyed by the first URL alone; any Throwable from decoding gives a
    	// null bitmap.
    	byte[] data = CacheManager.getInstance().readBytes(ARTISTPIC_CACHE_CATEGORY, strs[0]);
    	Bitmap bmp = null;
    	if (!StringUtils2.isEmpty(data)) {
			try {
				bmp = KwImage.getResizedBitmap(data);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
    	
    	return bmp;
    }
    
    private void loadFuzzyCache(long logId) {
        File[] list = getCacheFileWithoutUrl(getSongKey());
        // NONE is sent only when nothing is cached; when files exist but isNeedLoadBmp is false,
        // nothing is sent or loaded.
        if (list == null || list.length < 1) {
            if (!cancled) {
                LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
            }
        } else if (isNeedLoadBmp) {
            if (isManually) {
                LoadLyricBKPicThread.getInstance().clearPicPath(song);
            }
            int count = 0;
            for (File file : list) {
                // The pre-increment stops after MAX_TURNPIC_NUM files; with 7 cached files, files
                // 1 to 5 are added.
                if (++count > MAX_TURNPIC_NUM) {
                    break;
                }
                LoadLyricBKPicThread.getInstance().addPicPath(song, file.getAbsolutePath());
            }
        }
    }
    
    /**
     * 是否需要动态载入图片
     * @param isNeedLoadBmp
     */
    public void setNeedLoadBmp(boolean isNeedLoadBmp) {
        this.isNeedLoadBmp = isNeedLoadBmp;
    }
}
