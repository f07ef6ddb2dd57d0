/*
 * Holds one entry of a message detail list as a map of string extension fields. The map is filled
 * from a JSON object or from single name/value pairs. It is read back through accessors keyed by
 * the EXT_NAME_* constants of KSingMsgTypeInfo. Each accessor first checks whether the map is
 * missing or empty and returns its own fallback, so having no fields at all and lacking one field
 * can give different answers. Several id accessors return negative codes as strings rather than
 * null, and callers must test for these before treating the result as an id.
 */
package cn.zenrevik.sing.bean.msg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情列表中的一个条目节点
 *
 */
public class KSingMsgDetailItem implements Serializable {
	private static final long serialVersionUID = -2790817241933263371L;
	
	
	public int msgId;
	
	public boolean pulled;
	
	/**
	 * Created lazily with capacity 8 by either addExtendDatas overload. It stays null until one of
	 * them is called, and every getter treats null the same as an empty map.
	 */
	public HashMap extendContents=null;
	
	public void addExtendDatas(String extendName, String extendValue){
		// Empty names and null values are dropped, and a repeated name overwrites the earlier
		// value.
		if(TextUtils.isEmpty(extendName) || extendValue == null) return;
		
		if(extendContents == null){
			extendContents = new HashMap(8);
		}
		
		extendContents.put(extendName, extendValue);
	}
	public void addExtendDatas(JSONObject jsonObj){
		if(extendContents == null){
			extendContents = new HashMap(8);
		}
		try {
			// Each key's value is copied as a string. If getString throws, the loop stops and the
			// keys copied so far stay in the map.
			Iterator itt = jsonObj.keys();
			while (itt.hasNext()) {
				String name = itt.next().toString();
				extendContents.put(name, jsonObj.getString(name));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String toString(){
		return "KSingMsgDetailItem{extendContents="+extendContents
			+"}";
	}
	public String getMessageContent(){
		// Gives "" only when the map is empty; a map without the content key gives null instead.
		return (extendContents == null || extendContents.size() < 1) ? "" :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_MSGCONTENT);
	}
	public String getMessageUserIcon(){
		return (extendContents == null || extendContents.size() < 1) ? null :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_MSGUSERICON);
	}
	/**
	 * @return -1：无扩展字段
	 * -2：系统消息类型
	 * -3：msgUserId字段为空
	 * 其他：正常值
	 */
	public String getMessageUserId(int type){
		if(extendContents == null || extendContents.size() < 1) return "-1";
		// The system-type check comes after the empty-map check, so a system message with no
		// fields gives "-1", not "-2".
		switch (type) {
		case KSingMsgTypeInfo.TYPE_SYSTEM:
			return "-2";
		}
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_MSGUSERID);
		if(TextUtils.isEmpty(result)) {
			result = "-3";
		}
		return result;
	}
	/**
	 * @return -1：无扩展字段
	 * -2：commentId字段为空
	 * 其他：正常值
	 */
	public String getCommentId(){
		if(extendContents == null || extendContents.size() < 1) return "-1";
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_COMMENT_ID);
		if(TextUtils.isEmpty(result)) {
			result = "-2";
		}
		return result;
	}
	
	/**
	 * @return -1：无扩展字段
	 * 0：commentParentId字段为空
	 * 其他：正常值
	 */
	public String getCommentParentId(){
		if(extendContents == null || extendContents.size() < 1) return "-1";
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_COMMENT_PARENTID);
		if(TextUtils.isEmpty(result)) {
			// Unlike the other id getters, a missing or empty parent id falls back to "0" rather
			// than a negative code.
			result = "0";
		}
		return result;
	}
	
	/**
	 * @return -1：无扩展字段
	 * -2：commentSid字段为空
	 * 其他：正常值
	 */
	public String getCommentSid(){
		if(extendContents == null || extendContents.size() < 1) return "-1";
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_COMMENT_SID);
		if(TextUtils.isEmpty(result)) {
			result = "-2";
		}
		return result;
	}
	/**
	 * @return -1：无扩展字段
	 * -2：targetWorksId字段为空
	 * 其他：正常值
	 */
	public String getWorksId(){
		if(extendContents == null || extendContents.size() < 1) return "-1";
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_WORKSID);
		if(TextUtils.isEmpty(result)) {
			result = "-2";
		}
		return result;
	}
	/**
	 * @return null：无扩展字段
	 * 其他：正常值
	 */
	public String getWorksName(){
		if(extendContents == null || extendContents.size() < 1) return null;
		return (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_WORKSNAME);
	}
	public String getMessageUserName(int type){
		if(extendContents == null || extendContents.size() < 1) return null;
		switch (type) {
		// The fixed system-assistant name is returned only when the map has fields; an empty map
		// gives null for every type.
		case KSingMsgTypeInfo.TYPE_SYSTEM:
			return "系统助手";

		default:
			break;
		}
		return (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_MSGUSERNAME);
	}
	public String getMessageDate(){
		return (extendContents == null || extendContents.size() < 1) ? null :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_MSGDATE);
	}
	public String getCommentDigest(){
		return (extendContents == null || extendContents.size() < 1) ? null :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_COMMENT_DIGEST);
	}
	public String getWorksDigest(){
		return (extendContents == null || extendContents.size() < 1) ? null :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_WORKSDIGEST);
	}
	public String getSystemContentUrl(){
		return (extendContents == null || extendContents.size() < 1) ? null :
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_WEBURL);
	}
	public String getSystemUrlTitle(){
		// There are three outcomes: an empty map gives "消息", a map without the title key gives
		// "官方消息", and a present key gives its stored value.
		return (extendContents == null || extendContents.size() < 1) ? "消息" :
			extendContents.containsKey(KSingMsgTypeInfo.EXT_NAME_TITLE) ?
			(String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_TITLE)
			: "官方消息";
	}
	public String getWorksType(){
		// A missing or empty work type defaults to "2", while an empty map still gives "-1".
		if(extendContents == null || extendContents.size() < 1) return "-1";
		String result = (String)extendContents.get(KSingMsgTypeInfo.EXT_NAME_WORKSTYPE);
		if(TextUtils.isEmpty(result)) {
			result = "2";
		}
		return result;
	}
}
