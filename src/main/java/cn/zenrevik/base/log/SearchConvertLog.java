/*
 * Builds and sends search-conversion statistics as SEARCHSONG events through StatLogger, one
 * pipe-separated KEY:VALUE string per record. init sets the shared static SNUM from the user id,
 * the URL-encoded search keyword and the current hour. Every later send method stamps that SNUM
 * into its record, so init must run for a search before the operation logs that belong to it, and
 * destroy clears it. Every send first passes the sampling gate canSendSearchConvertLog, which
 * picks users by their numeric uid modulo a configured ratio. The BigSetType helpers map a result
 * item's type string to a category name for the aggregate-set records.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogEvent;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.StringUtils2;

import java.math.BigInteger;
import java.net.URLEncoder;

/**
 * 搜索动权 搜索转换率数据
 */
public class SearchConvertLog {

	/**
	 * Lazily created by getInstance; the instance holds no fields of its own, and all shared state
	 * is the static SNUM.
	 */
	private static SearchConvertLog scl;

	public static enum type {
		LOCALPLAY, // 本地列表播放
		COLLECTIONCLICK, // 集合播放
		PLAYALL, // 播放全部
		STORE, // 收藏
		BATCH, // 批量操作
		PLAY, // 立即播放
		DOWNLOAD, // 下载
		ADD, // 添加
		LIKE, // 喜欢歌曲
		SHARE, // 分享歌曲
		MV, // MV播放
		KGE,// 优质K歌
	}

	/**
	 * Milliseconds in one hour; dividing the current time by it in init gives an hour count, so
	 * the same user searching the same keyword within one clock hour gets the same SNUM.
	 */
	private static long FACTOR = 60 * 60 * 1000;// 一个小时为单位
	/**
	 * Shared by every send method and set only by init; before any init or after destroy it is
	 * null, which StringBuilder appends as the text "null".
	 */
	public static String SNUM;// 身份ID

	private SearchConvertLog() {

	}

	public static SearchConvertLog getInstance() {
		if (scl == null) {
			scl = new SearchConvertLog();
		}
		return scl;
	}

	/**
	 * @see cn.zenrevik.base.log2.LogEvent#SEARCHSONG c类型log
	 *      SNUM:身份ID（搜索词拼接用户ID）//用于标识同一次搜索关键字
	 *      STYPE:TYPE_SOPERATION
	 *      OPERATIONTYPE:REF|CLICK|PLAY|DOWNLOAD|ADD|STORE
	 *      |SHARE|LIKE|MV|KGE|BATCH|LOCALPLAY|COLLECTIONCLICK|PLAYALL
	 */

	public void init(String skey) {
		try {

			// 统计搜索发起量
			if (canSendSearchConvertLog()) {
				// Example: uid "123" and keyword "a b" give "123a+b" followed by the hour count,
				// because URLEncoder turns the space into "+"; the encoding also turns any "|" or
				// ":" in the keyword into percent escapes. If any part throws, SNUM keeps its
				// previous value and the exception is only printed.
				SNUM = AppEnvironment.getUid() + URLEncoder.encode(skey, "UTF-8")
						+ "" + System.currentTimeMillis() / FACTOR;
				StringBuilder sb = new StringBuilder(256);
				sb.append("SNUM:").append(SNUM).append("|")
						.append("SKEY:").append(skey);
				// Level 0 is passed for every record this class sends.
				StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
						sb.toString(), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送搜索转换操作数据
	 * 
	 * @param oper
	 *            type.LOCALPLAY, type.COLLECTIONCLICK, type.PLAYALL,
	 *            type.STORE, type.BATCH, type.PLAY, type.DOWNLOAD, type.ADD,
	 *            type.LIKE, type.SHARE, type.MV, type.KGE
	 */
	public void sendLog(String oper) {
		// 搜索转换数据专用接口
		if (canSendSearchConvertLog()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("SNUM:").append(SNUM).append("|")
					.append("STYPE:TYPE_SOPERATION").append("|")
					.append("OPERATIONTYPE:").append(oper);
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}

	}

	/**
	 * 发送搜索转换数据 点击搜索结果页中item项, 歌词页时调用
	 * 
	 * @param oper
	 *            CLICK|PLAY|DOWNLOAD|ADD|STORE|SHARE|LIKE|MV|KGE|BATCH|
	 *            LOCALPLAY|COLLECTIONCLICK|PLAYALL
	 * @param pos
	 *            点击时item的实际位置, 小于0时不发送
	 * @param lrc
	 *            当前歌词
	 * @param sourceId 类型
	 */
	public void sendLog(String oper, int pos, String lrc, long sourceId) {
		// A negative pos skips the record entirely; HASLYRIC is 1 only for a non-null, non-empty
		// lyric.
		if (canSendSearchConvertLog() && pos >= 0) {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("SNUM:").append(SNUM).append("|")
					.append("STYPE:TYPE_SOPERATION").append("|")
					.append("OPERATIONTYPE:").append(oper).append("|")
					.append("POS:").append(pos).append("|")
					.append("HASLYRIC:").append(TextUtils.isEmpty(lrc) ? "0" : "1").append("|")
							.append("SOURCEID:").append(sourceId);
			
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}

	}

	/**
	 * 搜索结果页点击item时调用
	 * 
	 * @param ref
	 *            点击时item项的位置(addr)
	 * @param scrpos
	 *            点击时item在屏幕内的位置
	 */
	public void sendSearchLog(String ref, String scrpos, String sourceId) {
		// 搜索转换数据专用接口
		if (canSendSearchConvertLog()) {
			StringBuilder sb = new StringBuilder(256);
			// REFADDR repeats the position with a "REF" prefix, so ref "3" is written as "REF3",
			// and SEARCHTYPE is always MUSIC.
			sb.append("SNUM:").append(SNUM).append("|")
					.append("STYPE:TYPE_SOPERATION").append("|")
					.append("OPERATIONTYPE:").append("REF")
					.append("|").append("POS:").append(scrpos).append("|")
					.append("SEARCHTYPE:").append("MUSIC").append("|")
					.append("REFADDR:").append("REF" + ref)
					.append("|").append("SOURCEID:").append(sourceId);
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}

	}
	
	/**
	 * Category names written into DHJ_TYPE; getLogType takes them through toString, which for
	 * these constants gives the constant name.
	 */
	public static enum BigSetType {
		NONE,
		ARTIST,
		PLAYLIST,
		INNERLINK,
		TVLIST,
		ALBUM,
		TEMPLATE_AREA,
		RADIO,
		TAG,
		MVLIST,
		BANG
	}
	
	/**
	 * Compares the item's type string against fixed, case-sensitive tags; the tags are distinct,
	 * so at most one branch matches, and any other tag yields "NONE". The item and its type must
	 * be non-null, or the call throws NullPointerException. Example: "Songlist" gives "PLAYLIST",
	 * while "songlist" gives "NONE".
	 */
	public String getLogType(BaseQukuItem baseQukuItem){
		String type = BigSetType.NONE.toString();
		if(baseQukuItem.getQukuItemType().equals("artist")){
			type = BigSetType.ARTIST.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("Songlist")){
			type = BigSetType.PLAYLIST.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("tvlist")){
			type = BigSetType.TVLIST.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("innerlink")){
			type = BigSetType.INNERLINK.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("album")){
			type = BigSetType.ALBUM.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("qz_list")){
			type = BigSetType.TEMPLATE_AREA.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("radio")){
			type = BigSetType.RADIO.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("mvpl")){
			type = BigSetType.MVLIST.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("Billboard")){
			type = BigSetType.BANG.toString();
		}
		if(baseQukuItem.getQukuItemType().equals("list")){
			type = BigSetType.TAG.toString();
		}
		return type;
	}
	
	/**
	 * Derives the type and the name from the item but takes the keyword from the caller, not from
	 * the item.
	 */
	public void sendBigSetTypeLog(BaseQukuItem bqi, String keyword) {
		sendBigSetTypeLog(getLogType(bqi),bqi.getName(), keyword);
	}
	
	public void sendBigSetTypeLog(String type, String name, String keyword) {
		if (canSendSearchConvertLog()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("SNUM:").append(SNUM).append("|")
							.append("DHJ_TYPE:").append(type).append("|")
							.append("DHJ_NAME:").append(name)
							.append("|").append("SKEY:").append(keyword);
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}	
	}
	
	/**
	 * Unlike the item form of sendBigSetTypeLog, this one reads the keyword from the item itself
	 * and also records the operation.
	 */
	public void sendBigSetClickLog(String oper, BaseQukuItem bqi) {
		if (canSendSearchConvertLog()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("SNUM:").append(SNUM).append("|")
							.append("STYPE:TYPE_SOPERATION").append("|")
							.append("OPERATIONTYPE:").append(oper).append("|")
							.append("DHJ_TYPE:").append(getLogType(bqi)).append("|")
							.append("DHJ_NAME:").append(bqi.getName()).append("|")
							.append("SKEY:").append(bqi.getKeyWord());
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}
	}
	
	/**
	 * Marks the record as a click inside an aggregate set by adding the fixed DHJ_OPERATIONTYPE
	 * value DHJCLICK.
	 */
	public void sendBigSetContentClickLog(String oper, String type, String name, String sKey){
		if (canSendSearchConvertLog()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("SNUM:").append(SNUM).append("|")
							.append("STYPE:TYPE_SOPERATION").append("|")
							.append("OPERATIONTYPE:").append(oper).append("|")
							.append("DHJ_OPERATIONTYPE:").append("DHJCLICK").append("|")
							.append("DHJ_TYPE:").append(type).append("|")
							.append("DHJ_NAME:").append(name).append("|")
							.append("SKEY:").append(sKey);
			StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), sb.toString(), 0);
		}
	}
	
	/**
	 * Ends the current search session without sending anything.
	 */
	public void destroy(){
		SNUM = null;
	}
	
	/**
	 * Reads the ratio from the Log config section on every call, with a default of 10. Only a uid
	 * made entirely of decimal digits that divides evenly by the ratio passes. Example with ratio
	 * 10: uid 12340 leaves remainder 0 and sends, while uid 12345 leaves 5 and does not.
	 */
	private boolean canSendSearchConvertLog() {

		Boolean b = null;
		// 首先通过配置中心来判断用户范围
		Integer ratio = null;
		if (b == null) {
			ratio = ConfigManager.getIntValue("Log", "search_convert_log_percent", 10);// 默认10%，为防呆设计。
		}

		// A ratio of 1 or less turns sending off for everyone. Without this check, ratio 1 would
		// select every uid, and 0 or a negative ratio would make mod throw ArithmeticException.
		if (ratio < 2) {// 比例值小于2，直接不发送
			b = false;
		} else {
			// 拿到uid
			if (b == null) {
				// An empty uid leaves b null, which the check below turns into false.
				String strUid = AppEnvironment.getUid();
				String uid;
				// 只处理10进制的uid
				if (!TextUtils.isEmpty(strUid)) {
					// 判断是不是10进制的字符串

					if (!StringUtils2.isNumeric(strUid)) {
						// 不是10进制，直接返回
						return false;
					} else {
						uid = strUid;
					}
					// BigInteger lets a uid with more digits than a long still be reduced modulo
					// the ratio.
					BigInteger uidNum = new BigInteger(uid);
					// 按uid取模抽样
					b = uidNum.mod(BigInteger.valueOf(ratio)).signum() == 0;
				}

			}

			// 如果确定不上传
			if (b == null || !b) {
				b = false;
			}
		}
		return b;

	}

}
