package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * 不喜欢的观察者
 * 
 * 
 */
public interface NoInterestObserver extends Observer {
	/***  不喜欢操作*/
	public void onNoInterestClick(BaseQukuItem msgid);
}
