package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.MusicChargeInfo;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.service.DownloadProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One song: an online one (rid > 0) or a local file (filePath), with what the lists, the
 * downloader and the player keep about it. Stored in the v3_music table.
 */
public class Music implements Serializable, Cloneable, IContent {
	private static final long serialVersionUID = 1L;

	/** Whether the song's local file was looked for, and found. */
	public enum LocalFileState {
		NOT_CHECK, EXIST, NOT_EXIST
	}

	// 服务器信息
	public long rid;
	public long id;
	public long musicId;
	public String name = "";
	public String artist = "";
	public long artistId;
	public String album = "";
	public int duration;
	public int hot;
	public String source = "";
	public String tag;
	public String singer;
	public String composer;
	public String alias;
	public String subtitle;
	public String imageUrl;
	public String lyricUrl;
	public String ringUrl;
	public String mvId;
	public String sourceId;
	public int trackNo;
	public int bitrate;
	/**
	 * Free to play and download. A song of a server list carries the list's flag (MusicInfo); one
	 * made otherwise (a local file, a saved list) counts as free.
	 */
	public boolean free = true;
	public boolean exclusive;
	/** 1, 0 or -1 from the server's pay type ("u", "e", "d"). */
	public int payType;
	public boolean hasMv;
	public String mvQuality = "";
	public long mRID;
	public int kSongFlag;
	public int karaokeId;
	public int accompanyFlag;
	/** Without copyright: set only where something says so; a list of only such songs is refused its 全部播放 / 批量操作 / 收藏. */
	public boolean copyright;
	public String copyrightFlag;
	public boolean noCopyright;
	public boolean restricted;
	public String buyTime;
	public String uploader;
	public String uploadTime;
	public String position;
	public String desc;
	public String displayName;
	public int trend;
	public int rate;
	public double rating;
	public int playOffset;
	public int lyricPosition;
	public String psrc;
	public String searchLogTag;
	public String searchLyric;
	public String unicomRingId;
	public String mobileRingId;
	public MusicChargeInfo chargeInfo;
	public DownloadProxy.Quality quality = DownloadProxy.Quality.Q_AUTO;

	// 本地信息
	public String filePath = "";
	public String fileFormat = "";
	public long fileSize;
	public String fileKey;
	public String localPath;
	public String localKey;
	public long localId;
	public String path;
	public String fmt;
	public String format;
	public String formats;
	public int size;
	public String savePath;
	public long downSize;
	/** Bytes of an MV download done, and its whole size. */
	public long downloadedSize;
	public long totalSize;
	public DownloadProxy.Quality downQuality = DownloadProxy.Quality.Q_AUTO;
	public LocalFileState localFileState = LocalFileState.NOT_CHECK;
	public String bkPicUrls = "";
	public long bkPicUrlsTime;
	public long createTime;
	public long addTime;

	// 界面状态
	public boolean selected;
	public boolean isFm;
	public boolean isNewAdded;
	public boolean scanNew;
	public boolean interCut;
	public boolean marked;
	public boolean playFailed;

	private boolean local;
	private PlaySongPsrc playSongPsrc;
	private List<NetResource> resources = new ArrayList<NetResource>();

	public static final Comparator nameComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareText(((Music) lhs).name, ((Music) rhs).name);
		}
	};

	public static final Comparator COMPARE_BY_NAME = nameComparator;

	public static final Comparator COMPARE_BY_ARTIST = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareText(((Music) lhs).artist, ((Music) rhs).artist);
		}
	};

	/** Newest first. */
	public static final Comparator COMPARE_BY_TIME = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			long l = ((Music) lhs).createTime;
			long r = ((Music) rhs).createTime;
			return l == r ? 0 : (l > r ? -1 : 1);
		}
	};

	/** By rid, so a list of songs goes to the server in a fixed order. */
	public static final Comparator SORT_COMPARATOR = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			long l = ((Music) lhs).rid;
			long r = ((Music) rhs).rid;
			return l == r ? 0 : (l < r ? -1 : 1);
		}
	};

	private static int compareText(String l, String r) {
		return (l == null ? "" : l).compareToIgnoreCase(r == null ? "" : r);
	}

	@Override
	public String getName() {
		return name;
	}

	/** The singer: the artist. */
	@Override
	public String getSonger() {
		return artist;
	}

	public long getRid() {
		return rid;
	}

	/** Where the song was picked (page, section, position), for the play log; null if unknown. */
	public PlaySongPsrc getSourceInfo() {
		return playSongPsrc;
	}

	public void setPlaySongPsrc(PlaySongPsrc psrc) {
		this.playSongPsrc = psrc;
	}

	public void setPsrc(PlaySongPsrc psrc) {
		setPlaySongPsrc(psrc);
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	/**
	 * The song's qualities as the server describes them (minfo): items joined by ';', each
	 * "level:L,bitrate:kbps,format:F,size:bytes", level s fluent, h high, p perfect, ff lossless.
	 * They become the song's resources; an item of another level is left out.
	 */
	public void setFormat(String format) {
		this.format = format;
		resources.clear();
		for (String item : TextUtils.isEmpty(format) ? new String[0] : format.split(";")) {
			Map<String, String> values = new HashMap<String, String>();
			for (String pair : item.split(",")) {
				int colon = pair.indexOf(':');
				if (colon > 0) {
					values.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
				}
			}
			int level = Arrays.asList("s", "h", "p", "ff").indexOf(values.get("level"));
			MusicFormat musicFormat = MusicFormat.NONE;
			for (MusicFormat f : MusicFormat.values()) {
				if (f.name().equalsIgnoreCase(values.get("format"))) {
					musicFormat = f;
				}
			}
			if (level >= 0) {
				addResource(new NetResource(MusicQuality.values()[level], (int) parseLong(values.get("bitrate")),
						musicFormat, (int) parseLong(values.get("size"))));
			}
		}
	}

	/** A song is local when it was marked so or has no server id but a file. */
	public boolean isLocalFile() {
		return local || (rid <= 0 && !TextUtils.isEmpty(filePath));
	}

	/** A local song found by scanning the disk: it has a file and no server id. */
	public boolean isScannedMusic() {
		return rid <= 0 && !TextUtils.isEmpty(filePath);
	}

	/** The file id kept in fileKey, or 0 when fileKey is no number. */
	public long getFileId() {
		try {
			return Long.parseLong(fileKey);
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean equalsPath(Music another) {
		return another != null && !TextUtils.isEmpty(filePath) && filePath.equals(another.filePath);
	}

	/** Same online song (rid), or for local songs the same file. */
	public boolean equalsEx(Music another) {
		if (another == null) {
			return false;
		}
		if (rid > 0 || another.rid > 0) {
			return rid == another.rid;
		}
		return equalsPath(another);
	}

	public boolean isSameMusic(Music another) {
		return equalsEx(another);
	}

	/** Same title, artist and album, whatever the file or server id. */
	public boolean isSameSong(Music another) {
		return another != null && TextUtils.equals(name, another.name) && TextUtils.equals(artist, another.artist)
				&& TextUtils.equals(album, another.album);
	}

	public Music copy() {
		try {
			Music m = (Music) super.clone();
			m.resources = new ArrayList<NetResource>(resources);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	// 资源
	public void addResource(NetResource res) {
		if (res != null) {
			resources.add(res);
		}
	}

	public NetResource getResource(MusicQuality quality) {
		for (NetResource res : resources) {
			if (res.quality == quality) {
				return res;
			}
		}
		return null;
	}

	/** The resource of the highest quality, or null when there is none. */
	public NetResource getBestResource() {
		NetResource best = null;
		for (NetResource res : resources) {
			if (best == null || (res.quality != null && (best.quality == null || res.quality.ordinal() > best.quality.ordinal()))) {
				best = res;
			}
		}
		return best;
	}

	public List<NetResource> getQualityList() {
		return resources;
	}

	/** The qualities the song has, as "quality,bitrate,format,size" items joined by ';', or null when none. */
	public String getQualityInfo() {
		return resources.isEmpty() ? null : resourcesToString();
	}

	/** A low quality: the song's (a resource) or its MV's (mvQuality), which the MV player asks. */
	public boolean hasLowQuality() {
		return getResource(MusicQuality.FLUENT) != null || hasLowQualityMv();
	}

	public boolean hasHighQuality() {
		return getResource(MusicQuality.HIGHQUALITY) != null || hasHighQualityMv();
	}

	public boolean hasLossless() {
		return getResource(MusicQuality.LOSSLESS) != null;
	}

	public boolean hasFlac() {
		for (NetResource res : resources) {
			if (res.format == MusicFormat.FLAC) {
				return true;
			}
		}
		return false;
	}

	/** MV qualities are kept in mvQuality as "MP4L" (low) and "MP4" (high), joined by ';'. */
	public boolean hasLowQualityMv() {
		return hasMvQuality("MP4L");
	}

	public boolean hasHighQualityMv() {
		return hasMvQuality("MP4");
	}

	private boolean hasMvQuality(String q) {
		if (TextUtils.isEmpty(mvQuality)) {
			return false;
		}
		for (String s : mvQuality.split(";")) {
			if (q.equalsIgnoreCase(s.trim())) {
				return true;
			}
		}
		return false;
	}

	// 计费
	public static boolean isFreeChargeType(int chargeType) {
		return chargeType == 0;
	}

	public boolean hasFreeTag() {
		return free;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isFreePlay() {
		return free;
	}

	public boolean isFreeDownload() {
		return free;
	}

	public boolean canFreeDownload() {
		return isFreeDownload();
	}

	/** Bought by the user, by the purchase record. */
	public boolean isPaid() {
		return ConsumptionQueryUtil.getInstance().hasBought(rid);
	}

	/** The MV download description passed to the download page. */
	public static String getDownInfo(Music music) {
		if (music == null) {
			return "";
		}
		return "rid=" + music.rid + "&name=" + music.name + "&artist=" + music.artist + "&album=" + music.album
				+ "&quality=" + music.mvQuality;
	}

	// 数据库
	public ContentValues getMusicContentValues(int listId) {
		ContentValues v = new ContentValues();
		v.put("listid", listId);
		v.put("rid", rid);
		v.put("name", emptyIfNull(name));
		v.put("artist", emptyIfNull(artist));
		v.put("artistid", artistId);
		v.put("album", emptyIfNull(album));
		v.put("duration", duration);
		v.put("hot", hot);
		v.put("source", emptyIfNull(source));
		v.put("resource", resourcesToString());
		v.put("hasmv", hasMv ? 1 : 0);
		v.put("mvquality", emptyIfNull(mvQuality));
		v.put("haskalaok", kSongFlag);
		v.put("downsize", downSize);
		v.put("downquality", downQuality == null ? "" : downQuality.name());
		v.put("filepath", emptyIfNull(filePath));
		v.put("fileformat", emptyIfNull(fileFormat));
		v.put("filesize", fileSize);
		v.put("bkpicurl", emptyIfNull(bkPicUrls));
		v.put("bkurldate", String.valueOf(bkPicUrlsTime));
		v.put("payflag", payType);
		v.put("createtime", String.valueOf(createTime));
		return v;
	}

	public boolean getInfoFromDatabase(Cursor c) {
		try {
			rid = c.getLong(c.getColumnIndex("rid"));
			name = c.getString(c.getColumnIndex("name"));
			artist = c.getString(c.getColumnIndex("artist"));
			artistId = c.getLong(c.getColumnIndex("artistid"));
			album = c.getString(c.getColumnIndex("album"));
			duration = c.getInt(c.getColumnIndex("duration"));
			hot = c.getInt(c.getColumnIndex("hot"));
			source = c.getString(c.getColumnIndex("source"));
			resourcesFromString(c.getString(c.getColumnIndex("resource")));
			hasMv = c.getInt(c.getColumnIndex("hasmv")) != 0;
			mvQuality = c.getString(c.getColumnIndex("mvquality"));
			kSongFlag = c.getInt(c.getColumnIndex("haskalaok"));
			downSize = c.getLong(c.getColumnIndex("downsize"));
			String dq = c.getString(c.getColumnIndex("downquality"));
			downQuality = TextUtils.isEmpty(dq) ? DownloadProxy.Quality.Q_AUTO : DownloadProxy.Quality.valueOf(dq);
			filePath = c.getString(c.getColumnIndex("filepath"));
			fileFormat = c.getString(c.getColumnIndex("fileformat"));
			fileSize = c.getLong(c.getColumnIndex("filesize"));
			bkPicUrls = c.getString(c.getColumnIndex("bkpicurl"));
			bkPicUrlsTime = parseLong(c.getString(c.getColumnIndex("bkurldate")));
			payType = c.getInt(c.getColumnIndex("payflag"));
			createTime = parseLong(c.getString(c.getColumnIndex("createtime")));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private String resourcesToString() {
		StringBuilder sb = new StringBuilder();
		for (NetResource res : resources) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(res.quality == null ? "" : res.quality.name()).append(',').append(res.bitrate).append(',')
					.append(res.format == null ? "" : res.format.name()).append(',').append(res.size);
		}
		return sb.toString();
	}

	private void resourcesFromString(String s) {
		resources.clear();
		if (TextUtils.isEmpty(s)) {
			return;
		}
		for (String item : s.split(";")) {
			String[] p = item.split(",", -1);
			if (p.length != 4) {
				continue;
			}
			try {
				resources.add(new NetResource(p[0].length() == 0 ? null : MusicQuality.valueOf(p[0]),
						Integer.parseInt(p[1]), p[2].length() == 0 ? null : MusicFormat.valueOf(p[2]),
						Integer.parseInt(p[3])));
			} catch (IllegalArgumentException e) {
				// an item this version doesn't know is skipped
			}
		}
	}
}
