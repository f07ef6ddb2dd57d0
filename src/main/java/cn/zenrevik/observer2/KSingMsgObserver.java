package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;

/**
 * 自制的消息中心的观察者
 * 
 */
public interface KSingMsgObserver extends Observer {

	/**
	 * 成功获取消息大概数量
	 * @param mainpage
	 */
	public void onMainPageSuccessed(KSingMsgMainPage mainpage);

	/**
	 * 获取消息大概数量出错
	 * @param msgError
	 */
	public void onMainPageError(KSingMsgError msgError);

	/**
	 * 成功清除某一种类新消息的数量
	 * @param type
	 */
	public void onClearMsgSuccessed(int type);

	/**
	 * 清除某一种类新消息的数量错误
	 * @param msgError
	 */
	public void onClearMsgError(KSingMsgError msgError);

	/**
	 * 成功获取接收消息的列表
	 * @param detailList
	 */
	public void onMsgDetailListSuccessed(KSingMsgDetailList detailList);

	/**
	 * 获取接收消息的列表错误
	 * @param msgError
	 */
	public void onMsgDetailListError(KSingMsgError msgError);

	/**
	 * 成功删除一条消息
	 * @param type
	 * @param id
	 */
	public void onDeleteMsgSuccessed(int type, int id);

	/**
	 * 删除一条消息错误
	 * @param msgError
	 */
	public void onDeleteMsgError(KSingMsgError msgError);

	/**
	 * 成功获取某种类型消息初次获取新消息的数量
	 * @param newMsgNum
	 */
	public void onNewMsgNumSuccessed(KSingNewMsgNum newMsgNum);

	/**
	 * 获取某种类型消息初次获取新消息的数量错误
	 * @param msgError
	 */
	public void onNewMsgNumError(KSingMsgError msgError);
	
	/**
	 * 新消息数量的改变
	 * @param num
	 */
	public void onReadNewMsgNumChanged(int num);

}
