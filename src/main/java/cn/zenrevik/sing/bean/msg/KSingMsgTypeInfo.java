/*
 * Describes one row of the message main list: its type code, name, new-message count and a map of
 * string fields parsed from a JSON string. The class also defines the type codes and the
 * field-name constants that KSingMsgDetailItem reads. The last-message getters branch on type,
 * because system messages store their text and time under msg and tm while other types use the
 * EXT_NAME_* keys. Each getter checks the map first and returns its own fallback, so results
 * differ between an empty map, a missing key and an unknown type.
 */
package cn.zenrevik.sing.bean.msg;

import android.text.TextUtils;

import cn.zenrevik.sing.util.TimeFormat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息系统主列表数据节点
 *
 */
public class KSingMsgTypeInfo implements Serializable {
	/**系统消息*/
	public final static int TYPE_SYSTEM=1;
	/**评论*/
	public final static int TYPE_COMMENT=2;
	/**赞*/
	public final static int TYPE_PRAISE=3;
	/**鲜花*/
	public final static int TYPE_FLOWER=4;
	/**关注*/
	public final static int TYPE_FOLLOW=5;
	/**收藏*/
	public final static int TYPE_COLLECT=6;
	public static final String EXT_NAME_MSG_SENDFLOWER ="msgSendFlower";
	
	public final static String EXT_NAME_WORKSNAME ="targetWorksName";
	public final static String EXT_NAME_WORKSDIGEST ="targetWorkDigest";
	public final static String EXT_NAME_WORKSTYPE ="targetWorkType";
	public final static String EXT_NAME_WORKSID ="targetWorksId";
	public final static String EXT_NAME_COMMENT_DIGEST="commentDigest";
	public final static String EXT_NAME_COMMENT_PARENTID="commentParentId";
	public final static String EXT_NAME_COMMENT_ID="commentId";
	public final static String EXT_NAME_COMMENT_SID="commentSid";
	public final static String EXT_NAME_WEBURL="msgContentUrl";
	public final static String EXT_NAME_MSGDATE="msgDate";
	public final static String EXT_NAME_MSGUSERNAME="msgUserName";
	public final static String EXT_NAME_MSGUSERID="msgUserId";
	public final static String EXT_NAME_MSGUSERICON="msgUserIcon";
	public final static String EXT_NAME_MSGCONTENT="msgContent";
	/**h5对应链接title字段*/
	public static final String EXT_NAME_TITLE = "title";
	
	private static final long serialVersionUID = 1933773969903030143L;
	/** 消息类型*/
	public int type;
	/** 消息名字类型*/
	public String typeName;
	/** 新消息数量*/
	public int newNum;
	/**
	 * 不同type对应不同的扩展字段名称<br>
	 * 系统消息使用msg、tm，其他类型使用EXT_NAME_*中定义的字段<br>
	 */
	public HashMap extendDatas;
	public boolean isUserClicked = false;
	
	/**
	 * 解析JSON字符串，将其中各字段存入扩展数据
	 */
	public void addExtendDatas(String jsonDatas){
		// Empty input is ignored. Malformed JSON prints a stack trace and adds nothing, but by
		// then the map has already been created if it was null.
		if(TextUtils.isEmpty(jsonDatas)) return;
		
		if(extendDatas == null){
			extendDatas = new HashMap(8);
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonDatas);
			Iterator itt = jsonObj.keys();
			while (itt.hasNext()) {
				String name = itt.next().toString();
				extendDatas.put(name, jsonObj.getString(name));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getExtendDataByName(String name){
		// Returns null both for an empty map and for a missing name, so callers cannot tell these
		// apart.
		if(extendDatas == null || extendDatas.size() <= 0) return null;
		return (String)extendDatas.get(name);
	}
	public boolean hasExtendData(){
		if(extendDatas == null || extendDatas.size() <= 0){
			return false;
		}
		return true;
	}
	public CharSequence getlastMsgDate(){
		if(extendDatas == null || extendDatas.size() < 1) return "";
		String lastMsgTm=null;
		switch (type) {
		case TYPE_SYSTEM:
			lastMsgTm = (String)extendDatas.get("tm");
			break;

		default:
			lastMsgTm = (String)extendDatas.get(EXT_NAME_MSGDATE);
			break;
		}
		// A missing time gives null, while a present but unparsable one gives "". An empty map
		// also gives "".
		if(TextUtils.isEmpty(lastMsgTm)) return null;
		try {
			// The stored value is multiplied by 1000 before formatting, so "1500" becomes 1500000.
			// The catch turns any parse or formatting exception into the "" below.
			return TimeFormat.formatDateTime(Long.parseLong(lastMsgTm)*1000, false);
		} catch (Exception e) {
		}
		return "";
	}
	public String getLastMsgUserName() {
		if(extendDatas == null || extendDatas.size() < 1) return "";
		String lastMsgUserName="";
		// Types outside the six codes keep the initial "", and so does a system-independent type
		// whose user name is missing.
		switch (type) {
		case TYPE_SYSTEM:
			lastMsgUserName = "系统助手";
			break;
		case TYPE_COMMENT:
		case TYPE_PRAISE:
		case TYPE_FLOWER:
		case TYPE_FOLLOW:
		case TYPE_COLLECT:
			lastMsgUserName = (String)extendDatas.get(EXT_NAME_MSGUSERNAME);
			if(lastMsgUserName == null) lastMsgUserName = "";
			break;
		}
		return lastMsgUserName;
	}
	/**
	 * Encodes the outcome in one int: -1 for an empty map, 0 for a system message, -2 for a
	 * missing user id and -3 for an unknown type. Otherwise it returns the parsed id. -4 remains
	 * only when a stored id is not a number, for example "abc", because every other branch sets a
	 * numeric string.
	 */
	public int getLastMsgUserId(){
		if(extendDatas == null || extendDatas.size() < 1) return -1;
		String lastMsgUserId="-1";
		switch (type) {
		case TYPE_SYSTEM:
			lastMsgUserId ="0";
			break;
		case TYPE_COMMENT:
		case TYPE_PRAISE:
		case TYPE_FLOWER:
		case TYPE_FOLLOW:
		case TYPE_COLLECT:
			lastMsgUserId = (String)extendDatas.get(EXT_NAME_MSGUSERID);
			if(lastMsgUserId == null) lastMsgUserId = "-2";
			break;
		default:
			lastMsgUserId="-3";//该type类型目前尚未处理
			break;
		}
		int result=-4;//其他异常
		try {
			result = Integer.parseInt(lastMsgUserId);
		} catch (Exception e) {
		}
		return result;
	}
	public String getLastMsg() {
		if(extendDatas == null || extendDatas.size() < 1) return "";
		String lastMsg=null;
		// Praise rows use fixed text instead of a stored field. Any other type leaves lastMsg
		// null, which is turned into "" below.
		switch (type) {
		case TYPE_SYSTEM:
			lastMsg = (String)extendDatas.get("msg");
			break;
		case TYPE_COMMENT:
			lastMsg = (String)extendDatas.get(EXT_NAME_MSGCONTENT);
			break;
		case TYPE_PRAISE:
			lastMsg = ("赞了你的评论");
			break;
		case TYPE_FLOWER:
		case TYPE_FOLLOW:
		case TYPE_COLLECT:
			lastMsg = (String)extendDatas.get(EXT_NAME_MSGCONTENT);
			break;
		
		}
		if(lastMsg == null) lastMsg = "";
		return lastMsg;
	}

}
