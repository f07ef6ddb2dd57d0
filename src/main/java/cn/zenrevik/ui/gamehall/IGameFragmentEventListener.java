/*
 * Callback contract from game hall fragments to their host, plus shared constants. These are two
 * negative type ids for the ranking lists, PAGE_ and POS_ strings naming pages and blocks for
 * stats and adapters, and a web page type flag. GameTypeFragment.setGameInfo combines them.
 * Ranking types pair PAGE_TOP with POS_TOP or POS_NEW_TOP, and other categories pair PAGE_TYPE
 * with POS_TYPE plus the category id.
 */
package cn.zenrevik.ui.gamehall;

public interface IGameFragmentEventListener {
	/**
	 * TabPageIndicatorAdapter gives these ids to pages 0 and 1. GameTypeFragment maps them to the
	 * section keys "game_type_hot" and "game_type_new".
	 */
	public static final int TYPE_ID_TOP = -1;
	public static final int TYPE_ID_NEW_TOP = -2;
	/**
	 *网页id
	 */
	public static final String PAGE_DETAIL = "detail";// 详情页
	public static final String PAGE_RECOM_LIST = "gamelist";// 游戏对战列表
	public static final String PAGE_TYPE = "fenlei";// 分类
	public static final String PAGE_TOP = "top";// 排行
	public static final String PAGE_INDEX = "shouye";//首页
	public static final String PAGE_PERSONAL = "personal";//个人中心页面
	public static final String PAGE_MUSIC_RECOMMEND = "Music_Recommend";// 听歌推荐页面
	public static final String PAGE_GIFT_INDEX = "giftindex";// 礼包页面
	public static final String PAGE_SEARCH_DETAIL = "SearchDetail";// 搜索结果详情页
	public static final String SEARCH_HOTWORD = "SearchHotword";// 搜索结果首页
	public static final String PAGE_RECENT = "recent";//最近玩的游戏
	public static final String PAGE_ACT_DETAIL = "actdetail";//游戏活动详情
	public static final String PAGE_PERSANAL_RECOMMEND = "Recommend";//玩啥游戏
	public static final String PAGE_PERSONAL_WANT_PLAY = "WantPlay";//我想玩的游戏列表
	
	/**
	 * 版块id
	 */
	public static final String POS_DETAIL = "Detail";//详情
	public static final String POS_DETAIL_GIFT = "Gift";//礼包
	public static final String POS_RECOM_LIST = "gamelist";// 游戏对战列表
	public static final String POS_TYPE = "Fenlei";// 分类
	public static final String POS_TOP = "Top";// 热门
	public static final String POS_NEW_TOP = "NewTop";// 最新
	public static final String POS_INDEX_HOT = "Hot";//首页热门游戏
	public static final String POS_INDEX_POP = "Pop";//首页弹窗
	public static final String POS_INDEX_STRESS_RECOM= "StressRecom";//紧急推荐
	public static final String POS_INDEX_RECOM = "Recom";//TOP推荐游戏
	public static final String POS_POP_CLOSE = "PopClose";// 弹窗关闭
	public static final String POS_POP_SHOW = "PopShow";// 弹窗显示
	public static final String POS_ACT_DETAIL = "ActDetail";//游戏活动详情
	public static final String POS_MUSIC_RECOMMEND_JH_BTN = "jinghua_gamebtn";//听歌推荐精华按钮
	public static final String POS_MUSIC_RECOMMEND_JH_ITEM = "jinghua_gameitem";//听歌推荐精华游戏列表
	public static final String POS_GIFT_INDEX = "GiftIndex";//礼包首页
	
	/**
	 * 网页类型
	 */
	public static final int BUNDLE_TYPE_DESKH5 = 1; // 听歌特殊网页类型标识
	
	public abstract void sendGameChange(String game_type);
	public abstract void sendGameDownloadStat(String page,String pos,int gameid);
	public abstract void sendGameDownloadStatPosition(String page,String pos,int gameid,String depth);
	public abstract void sendGameDowningDelStat(int gameid);
	/**
	 * GameDownloadObserver calls this with true when a download's state becomes Downloading.
	 */
	public abstract void showDownFlag(boolean show);
	/**
	 * Interface members are implicitly public. GameTopFragment passes "frame" here when it starts.
	 */
	abstract void tittleChangedToBe(String type);
	
	/**
	 * ItemClickListener calls this with the tapped view's id and that row's GameInfo.
	 */
	public abstract void OnClickListener(int id, Object obj);
	public abstract void setFragmentTitle(CharSequence txtTitle);
}
