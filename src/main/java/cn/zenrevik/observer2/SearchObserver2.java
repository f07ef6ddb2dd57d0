/*
 * Declares search callbacks for tips, hot words, a big set, full search, hit checks and local
 * search; all except the hit check report a SearchDefine RequestStatus.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;

import java.util.ArrayList;
import java.util.List;

public interface SearchObserver2 extends Observer{
	
	public void ISearchObserver_searchTipsFinished(RequestStatus status,List searchTips);
	
	public void ISearchObserver_HotWordsFinished(RequestStatus status,List keyWords);
	
	public void ISearchObserver_searchBigSetFinshed(RequestStatus status,ArrayList result);
	
	/**
	 * Overloaded by the next method: results arrive either as a raw List or as an OnlineRootInfo,
	 * with the same mode, status, isLocal and hasMore.
	 */
	public void ISearchObserver_searchFinshed(SearchMode mode, RequestStatus status,boolean isLocal ,List result,
			boolean hasMore);
	
	public void ISearchObserver_searchFinshed(SearchMode mode, RequestStatus status,boolean isLocal, OnlineRootInfo rootInfo,
			boolean hasMore);
	
	public void ISearchObserver_searchHit(String searchKey,boolean hit,boolean inDB,boolean inOnline);
	
	public void ISearchObserver_searchLocalFinshed(RequestStatus status,List result);
	
}
