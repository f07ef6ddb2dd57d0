/*
 * Base record for every item in the online music library: a type string chosen from the TYPE
 * constants, an id, names, images, links, a parent list and display flags. Subclasses pass their
 * type to the constructor, and BaseQukuItemList.addItem sets the parent when an item is added, so
 * items and their lists point at each other. Several getters normalise values on first read and
 * store the result: getExtend, getIsNew and getInfo replace a null with an empty string, and
 * getInfo may build a text from the publish date for billboards. getIsHot looks for a HOT token
 * inside extend.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class BaseQukuItem {
	/** 顶级的集合类型 */
	public static final String TYPE_ROOT = "root";
	/** 本地音乐的虚拟分组 */
	public static final String TYPE_LOCAL = "local";
	/** 我的音乐下的顶级分组，例如正在播放 */
	public static final String TYPE_LIBRARAY = "library";
	/** 抽象Section类型 */
	public static final String TYPE_SECTION = "section";
	/** 普通列表型 */
	public static final String TYPE_LIST = "list";
	/** 歌曲集合 */
	public static final String TYPE_SONGLIST = "Songlist";
	/** 歌曲集合(用在推荐的地方) */
	public static final String TYPE_SONGLIST_RCM = "Songlist_rcm";
	/** 歌曲 */
	public static final String TYPE_MUSIC = "music";
	/** 歌手 */
	public static final String TYPE_ARTIST = "artist";
	/** 歌手类别 */
	public static final String TYPE_ARTIST_CATE = "artistCate";
	/** 专辑 */
	public static final String TYPE_ALBUM = "album";
	/** 专辑集合 */
	public static final String TYPE_ALBUMLIST = "albumlist";
	/** MV */
	public static final String TYPE_MV = "mv";
	/** mv的数据源 */
	public static final String TYPE_MV_SRC = "source";
	/** mv的多个数据源 */
	public static final String TYPE_MV_SRC_LIST = "src_list";
	/** MV精选集 */
	public static final String TYPE_MVPL = "mvpl";
	/** 铃声精选集 */
	public static final String TYPE_RINGPL = "ringpl";

	/** 频道 */
	public static final String TYPE_CHANEL = "channel";
	/** 皮肤 */
	public static final String TYPE_SKIN = "skin";
	
	/** 游戏 */
	public static final String TYPE_GAME_INFO = "game_info";
	/** 跳转webview */
	public static final String TYPE_WEBVIEW_ACTIVITY = "web_activity";
	
	/**自动绑定数出单个标签的全部歌曲*/
	public static final String TYPE_AUTO_TAG  = "autotag";

	/** 铃声 */
	public static final String TYPE_RING = "ring";
	/** 电台 */
	public static final String TYPE_RADIO = "radio";

	/**
	 * The type given by the no-argument constructor.
	 */
	public static final String TYPE_BASE = "base";
	/** 应用 */
	public static final String TYPE_APP = "app";
	/** 广告 */
	public static final String TYPE_AD = "ad";
	public static final String TYPE_AD_HSY = "ad_ar";
	/** 智能推荐 */
	public static final String TYPE_RECOMMEND = "recommend";
	/** 智能排序推荐广告 **/
	public static final String TYPE_RECAD = "recad";
	/** 热词推荐 */
	public static final String TYPE_PANCONTENT = "pancontent";
	/** 模板的子项 */
	public static final String TYPE_TEMPLATE_AREA = "qz_list";
	public static final String TYPE_SQUARE = "square";
	/** 更换壁纸 */
	public static final String TYPE_FOCUSSKIN = "focusskin";
	/** 流量包 */
	public static final String TYPE_UNICOM_FLOW = "unicombag";
	
	/** 内链type **/
	public static final String TYPE_INNERLINK = "innerlink";
	/** 内链列表type **/
	public static final String TYPE_INNERLINK_LIST = "innerlinklist";
	/** 榜单 */
	public static final String TYPE_BILLBOARD = "Billboard";
	/** 专辑摘要类型 */
	public static final String DIGEST_ALBUM = "13";
	/**
	 * Further digest codes of the same kind as DIGEST_ALBUM, kept as strings.
	 */
	public static final String DIGEST_MVPL = "14";
	public static final String DIGEST_SONGLIST = "8";
	public static final String DIGEST_SUBLIST = "6";
	
	/** 游戏王 */
	public static final String TYPE_GAME = "game";
	/** 游戏 */
	public static final String TYPE_GAME_LIST = "gamelist";
	/** 游戏王的板块入口 */
	public static final String TYPE_GAME_ENTRANCE = "game_entrance";
	/* 游戏王的游戏类型一节点 */
	public static final String TYPE_GAME_NODE = "game_node";
	/* 游戏王tab */
	public static final String TYPE_TAB = "tab";
	public static final String TYPE_TV = "tvlist";

	
	/**
	 * Starts at 0 and changes only through setId(long) or a numeric setId(String).
	 */
	private long id = 0;
	private String qukuItemType = null;
	/**
	 * MusicInfo and BaseQukuItemList override getName and setName with their own fields, so for
	 * them this one stays null.
	 */
	private String name = null;
	private String imageUrl = null;
	private String smallImageUrl = null;
	private String imagePath = null;
	private String smallImagePath = null;
	/**
	 * Back link to the containing list; addItem in BaseQukuItemList fills it.
	 */
	private BaseQukuItemList parent = null;
	private String extend = null;
	private String description = null;
	private String url = null;
	private String info = null;
	/**
	 * getInfo reads this field directly, not through getPublish, so subclasses that override
	 * getPublish keep their dates out of that text.
	 */
	private String publish = null;
	private String isNew = null;
	private String updateTime = null;
	/**
	 * Holds -1 until setResId stores a resource id; getResId returns it as stored.
	 */
	private int imgResId = -1;
	private boolean lastItem = false;
	private OnlineSectionType onlineSectionType;
	private long nodeID = 0;
	private long gameId;
	private Bitmap bitmap = null;
	private String keyWord;
	private String bigSetType;
	private boolean needSendGameStatistics;
	private String digest = null;

	public BaseQukuItem() {
		qukuItemType = TYPE_BASE;
	}

	public BaseQukuItem(String type) {
		qukuItemType = type;
	}

	public String getBigSetType() {
		return bigSetType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A null extend is replaced by "" and kept, so later reads and toString see the empty string.
	 */
	public String getExtend() {
		if (extend == null) {
			extend = "";
		}
		return extend;
	}

	public long getGameId() {
		return gameId;
	}

	public long getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Billboards without info build it from publish: every "于" and "更新" is removed and one "更新" is
	 * appended, so "于本周更新" becomes "本周更新". The result, or "" when nothing applies, is stored in
	 * info, so later changes to publish are not picked up.
	 */
	public String getInfo() {
		if (info == null && qukuItemType.equals(TYPE_BILLBOARD)) {
			if (!TextUtils.isEmpty(publish)) {
				info = publish.replace("于", "").replace("更新", "") + "更新";
			}
		}
		if (info == null) {
			info = "";
		}
		return info;
	}

	/**
	 * Extend is wrapped in pipes and upper-cased before the search, so "new|hot" becomes
	 * "|NEW|HOT|" and returns true, while "hotline" becomes "|HOTLINE|" and returns false. A null
	 * extend is stored as "".
	 */
	public boolean getIsHot() {
		if (extend == null) {
			extend = "";
		}
		String flag = "|" + extend + "|";
		flag = flag.toUpperCase();
		int nPos = flag.indexOf("|HOT|");

		return (nPos >= 0);
	}

	/**
	 * Same lazy null-to-empty rule as getExtend.
	 */
	public String getIsNew() {
		if (isNew == null) {
			isNew = "";
		}
		return isNew;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public String getName() {
		return name;
	}

	public long getNodeID() {
		return nodeID;
	}

	public OnlineSectionType getOnlineSectionType() {
		return onlineSectionType;
	}

	public BaseQukuItemList getParent() {
		return parent;
	}

	public String getPublish() {
		return publish;
	}

	/**
	 * getInfo compares this against TYPE_BILLBOARD, and BaseQukuItemList.getMusicList compares it
	 * against TYPE_MUSIC.
	 */
	public String getQukuItemType() {
		return qukuItemType;
	}

	public int getResId() {
		return imgResId;
	}

	public String getSmallImagePath() {
		return smallImagePath;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	public boolean isNeedSendGameStatistics() {
		return needSendGameStatistics;
	}

	public void setBigSetType(String bigSetType) {
		this.bigSetType = bigSetType;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDescription(String des) {
		description = des;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setGameId(long id) {
		gameId = id;
	}

	/**
	 * BaseQukuItemList returns its own listId from getId, so a list does not report the value
	 * stored here.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Text that StringUtils2.isNumeric rejects leaves the current id unchanged.
	 */
	public void setId(String id) {
		if (StringUtils2.isNumeric(id)) {
			this.id = new Long(id);
		}
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setLastItem(boolean last) {
		lastItem = last;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setNeedSendGameStatistics(boolean stats) {
		needSendGameStatistics = stats;
	}

	public void setNodeID(long nodeID) {
		this.nodeID = nodeID;
	}

	public void setOnlineSectionType(OnlineSectionType type) {
		onlineSectionType = type;
	}

	public void setParent(BaseQukuItemList parent) {
		this.parent = parent;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	/**
	 * Changing the type later affects the billboard check in getInfo and whether getMusicList
	 * takes the item as a song.
	 */
	public void setQukuItemType(String itemType) {
		qukuItemType = itemType;
	}

	public void setResId(int id) {
		imgResId = id;
	}

	public void setSmallImagePath(String path) {
		smallImagePath = path;
	}

	public void setSmallImageUrl(String url) {
		smallImageUrl = url;
	}

	public void setUpdateTime(String time) {
		updateTime = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// The parent is shown only by class name and identity hash, because printing it in full
		// would call BaseQukuItemList.toString, which prints its children and so this item again.
		return "BaseQukuItem{"
				+ "id=" + id
				+ ", qukuItemType='" + qukuItemType + '\''
				+ ", name='" + name + '\''
				+ ", imageUrl='" + imageUrl + '\''
				+ ", smallImageUrl='" + smallImageUrl + '\''
				+ ", imagePath='" + imagePath + '\''
				+ ", smallImagePath='" + smallImagePath + '\''
				+ ", parent=" + (parent == null ? "null" : parent.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(parent)))
				+ ", extend='" + extend + '\''
				+ ", description='" + description + '\''
				+ ", url='" + url + '\''
				+ ", info='" + info + '\''
				+ ", publish='" + publish + '\''
				+ ", isNew='" + isNew + '\''
				+ ", updateTime='" + updateTime + '\''
				+ ", imgResId=" + imgResId
				+ ", lastItem=" + lastItem
				+ ", onlineSectionType=" + onlineSectionType
				+ ", nodeID=" + nodeID
				+ ", bitmap=" + bitmap
				+ '}';
	}

	/** The server's kind code of the item (e.g. DIGEST_ALBUM). */
	public String getDigest() {
		return digest;
	}

	/**
	 * BaseQukuItemList overrides this pair with its own field, so for lists this field stays
	 * untouched.
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}
}
