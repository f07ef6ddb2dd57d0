package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.gamehall.bean.GameActIndexData;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;

import java.util.List;

/**
 * Most requests report success and failure in separate callbacks. The gift and activity requests
 * instead use a single callback that passes an errorCode together with the data.
 */
public interface GameHallObserver extends Observer {
	
	/** 
	* @Title: onSearchCompleterd 
	* @Description: 搜索成功
	* @param gameRootInfo
	 */
	void onSearchCompleterd(GameRootInfo gameRootInfo);

	/** 
	* @Title: onSearchListError 
	* @Description: 搜索失败
	* @param error
	 */
	void onSearchListError(int error);
	
	
	/** 
	* @Title: onRecommendInfoCompleted 
	* @Description: 获取banner成功
	* @param bannerList
	 */
	void onRecommendInfoCompleted(List<BaseQukuItem> bannerList);
	
	/** 
	* @Title: onRecomCompleted 
	* @Description: 获取推荐成功
	 */
	void onRecomCompleted(BaseQukuItem item);
	
	/** 
	* @Title: onDetailCompleted 
	* @Description: 获取游戏详情成功
	* @param gameDetail
	 */
	void onDetailCompleted(GameDetail gameDetail);

	/** 
	* @Title: onDetailError 
	* @Description: 获取游戏详情失败
	* @param error
	 */
	void onDetailError(int error);
	
	/** 
	* @Title: onPersonalCompleted 
	* @Description: 获取个人信息成功
	* @param gameRootInfo
	 */
	void onPersonalCompleted(int type,GameRootInfo gameRootInfo);

	/** 
	* @Title: onPersonalError 
	* @Description: 获取个人信息失败
	* @param error
	 */
	void onPersonalError(int error);
	
	/**
	 * @return void
	 * @Description: 成为游戏用户
	 */
	void onBecomeGameUser();
	/**
	 * @return void
	 * @Description: 游戏列表
	 */
	void onGameListCompleted(GameRootInfo gameRootInfo);
	/**
	 * The error carries only an int code, with no GameRootInfo.
	 */
	void onGameListError(int error);
	/**
	 * @return void
	 * @Description: 热门搜索
	 */
	void onHotListError(int error);
	/**
	 * Pairs with onHotListError above: the names differ, but both cover hot search.
	 */
	void onHotTextCompleted(GameRootInfo gameRootInfo);
	
	/**
	 * @return void
	 * @Description: 游戏分类
	 */
	void onClassifyCompleted(GameRootInfo gameRootInfo);
	/**
	 * Failure passes only an int error, with no GameRootInfo.
	 */
	void onClassifyError(int error);
	
	/**
	 * @return void
	 * @Description: 游戏列表
	 */
	void onListCompleted(int type,int page,GameRootInfo gameRootInfo);
	/**
	 * Unlike the other errors, this one passes the failed type and page instead of an error code.
	 */
	void onListError(int type,int page);
	/**
	 * @return void
	 * @Description: 游戏分类
	 */
	void onTypeCompleted(int type,GameRootInfo gameRootInfo);
	/**
	 * Takes only an error code, not the type that onTypeCompleted receives.
	 */
	void onTypeError(int error);
	
	/**
	 * @return void
	 * @Description: 游戏礼包指数
	 */
	void onGiftIndexFinish(int errorCode, GameGiftIndexData giftIndexData);
	/**
	 * @return void
	 * @Description: 游戏礼包
	 */
	void onMyGiftFinish(int errorCode, GameGiftIndexData list);
	/**
	 * @return void
	 * @Description: 游戏活动指数
	 */
	void onActIndexFinish(int errorCode, GameActIndexData indexData);
	/**
	 * @return void
	 * @Description: 游戏活动
	 */
	void onActDetailFinish(int errorCode, GameActInfo indexData);
	
	
}
