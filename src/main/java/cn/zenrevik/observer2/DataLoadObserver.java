package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

import java.util.List;

public interface DataLoadObserver extends Observer{
		
	/**
	 * 
	 * @param success 是否加载成功
	 * @param listData 加载结果,如果失败，listData为null
	 * @param requestPn 本次加载的页号
	 * @param totalPage 总页数
	 */
	public void onDataLoadFinish(boolean success,List listData, int requestPn, int totalPage);
	
	/**
	 * Carries the url plus an error type and code, which onDataLoadFinish does not give.
	 */
	public void onDataLoadFailer(String url,int errorType, int errorCode);
}
