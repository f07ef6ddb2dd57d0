/*
 * Holds the message-type rows of the message main page, creating the row list with capacity 6 on
 * first add. The total new-message count is set separately and is not derived from the rows.
 */
package cn.zenrevik.sing.bean.msg;

import java.util.ArrayList;

/**
 * 消息类型列表页面对应的bean
 *
 */
public class KSingMsgMainPage extends KSingMsgBase {
	private static final long serialVersionUID = 9100464692124432846L;
	
	/**
	 * 当前所有消息新消息总数
	 */
	public int totalNewNum=0;
	public ArrayList items;
	public void addItem(KSingMsgTypeInfo item){
		if(items == null){
			items = new ArrayList(6);
		}
		
		items.add(item);
	}
	
	public KSingMsgTypeInfo getItem(int index){
		return (items == null || index >= items.size()) ? null :
			(KSingMsgTypeInfo)items.get(index);
	}
}
