/*
 * Collects the detail items for one message-type page, with the server-reported type, total and
 * result count kept beside a lazily created list. That list may also hold items loaded earlier.
 * The index getters answer with 0 or null instead of throwing when the list is missing or the
 * index is at or past its end.
 */
package cn.zenrevik.sing.bean.msg;

import java.util.ArrayList;
import java.util.List;

public class KSingMsgDetailList extends KSingMsgBase {
	private static final long serialVersionUID = -3617718604628483159L;
	/** 当前请求类型id,1-系统消息，2-评论，3-赞，4-鲜花，5-关注，6-收藏*/
	public int type;
	/**总条目数*/
	public int total;
	/**当前请求到的列表项个数*/
	public int resNum;
	public ArrayList msgLists;
	
	public void addMsgItem(KSingMsgDetailItem item){
		if(msgLists == null){
			msgLists = new ArrayList(20);
		}
		
		msgLists.add(item);
	}
	/**
	 * items must not be null; addAll keeps their order and adds duplicates as given.
	 */
	public void addMsgItems(List items){
		if(msgLists == null){
			msgLists = new ArrayList(20);
		}
		
		msgLists.addAll(items);
	}
	/**
	 * 获取当前消息列表中已经下载到的消息条目，不一定是最新更新的，
	 * 可能是之前下载过所有的本地消息，而不表示从服务器当前请求到的各自消息个数
	 */
	public int getCurrentListNum(){
		return msgLists == null ? 0 : msgLists.size();
	}
	public long getMsgId(int index){
		// The index must not be negative. An index at or past the size, for example 5 in a list of
		// 5, gives 0.
		return (msgLists == null || index >= msgLists.size()) ? 0 :
			((KSingMsgDetailItem)msgLists.get(index)).msgId;
	}
	public KSingMsgDetailItem getMsgItem(int index){
		return (msgLists == null || index >= msgLists.size()) ? null :
			(KSingMsgDetailItem)msgLists.get(index);
	}
}
