/*
 * Turns message-center server responses into KSingMsgBase objects. Main-page and detail-list
 * replies arrive as strings, while unread-count and delete replies arrive as bytes that are
 * decrypted with SingUtils.decryptWithDefaultKey before JSON parsing. The detail-list parser reads
 * the message category from "type" and hands the "messages" array to one of six private
 * per-category parsers. Each of these maps the item's "content" object onto named extend-data keys
 * of KSingMsgDetailItem. Raw payloads and parsed lists are written to AppLogger under "msgdev".
 */
package cn.zenrevik.sing.msgcenter;

import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgDelete;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;
import cn.zenrevik.sing.util.SingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public parser returns its ok object when status is "ok", KSingMsgError for any other
 * status, and null for an empty status or a JSON error.
 */
public class MsgCenterJsonParser2 {

	/**
	 * 解析消息中心首页json串
	 * 
	 * @param data
	 *            json数据
	 * @return 构造的消息对象
	 */
	public static KSingMsgBase parseMainPage(String data) {
		KSingMsgBase result = null;
		// The whole raw payload is logged before parsing, so it is recorded even when parsing then
		// fails.
		AppLogger.logFatal("msgdev", "MsgCenterJsonParser [parserMainPageJson] " + data);
		try {
			JSONObject jsonResult = new JSONObject(data);
			// getString throws when "status" is absent, so a reply with no status key also ends in
			// the catch and returns null.
			String status = jsonResult.getString("status");
			// An empty status skips both branches, leaving result null.
			if (!TextUtils.isEmpty(status)) {
				if ("ok".equals(status)) {
					KSingMsgMainPage mainPage = new KSingMsgMainPage();
					mainPage.status = status;
					// The result is set before the info array is read, but the catch clears it. A
					// JSONException partway through returns null.
					result = mainPage;
					JSONArray info = jsonResult.getJSONArray("info");
					for (int i=0; i<info.length(); i++) {
						KSingMsgTypeInfo typeInfo = parseTypeInfo(info.getJSONObject(i));
						// Type entries whose "extend" string yielded no data are left off the main
						// page.
						if (typeInfo.hasExtendData()) {
							mainPage.addItem(typeInfo);
						}
					}				
				} else {
					KSingMsgError err = new KSingMsgError();
					err.status = status;
					// The error branch needs both "errCode" as an int and "errMsg"; if either is
					// missing, the throw discards err and the method returns null.
					err.error = jsonResult.getInt("errCode");
					err.errMsg = jsonResult.getString("errMsg");
					result = err;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * 解析未读消息数json串
	 * 
	 * @param bytes
	 *            json数据
	 * @return 构造的未读消息对象
	 */
	public static KSingMsgBase parseNewMsgNum(byte[] bytes) {
		KSingMsgBase result = null;
		try {
			// The bytes are decoded with the platform default charset, and only JSONException is
			// caught, so a null array throws out of the method.
			String data = new String(bytes);
			// Decryption must come before building the JSONObject, because the bytes hold the
			// encrypted body rather than JSON.
			data = SingUtils.decryptWithDefaultKey(data);
			JSONObject jsonResult = new JSONObject(data);
			String status = jsonResult.getString("status");
			if (!TextUtils.isEmpty(status)) {
				if ("ok".equals(status)) {
					KSingNewMsgNum newMsgNum = new KSingNewMsgNum();
					newMsgNum.status = status;
					result = newMsgNum;
					// A missing total throws. As in parseMainPage, the catch here discards the
					// partly filled object and returns null.
					newMsgNum.total = jsonResult.getInt("total");
				} else {
					KSingMsgError err = new KSingMsgError();
					err.status = status;
					err.error = jsonResult.getInt("errCode");
					err.errMsg = jsonResult.getString("errMsg");
					result = err;
				}
			}
		} catch (JSONException e) {
			// Unlike the string parsers, this catch prints no stack trace.
			result = null;
		}
		return result;
	}

	/**
	 * 解析消息中心首页json串中其中某一条类型的json串
	 * 
	 * @param jresult
	 *            json数据
	 * @return 构造的消息类型对象
	 */
	private static KSingMsgTypeInfo parseTypeInfo(JSONObject jresult) throws JSONException {
		KSingMsgTypeInfo result = new KSingMsgTypeInfo();
		// "type", "typeName" and "num" are required; a missing one throws and fails the whole main
		// page, not just this entry.
		result.type = jresult.getInt("type");
		result.typeName = jresult.getString("typeName");
		result.newNum = jresult.getInt("num");

		// The "extend" value is passed on as a raw string for KSingMsgTypeInfo to split.
		result.addExtendDatas(jresult.getString("extend"));
		
		return result;
	}

	/**
	 * 解析消息中心二级页面-系统消息
	 * 
	 * @param list
	 *            json消息数组
	 * @return 构造的消息数组
	 */
	private static List parseSystemMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			// pulled is true only when the value is exactly 1; a missing key gives optInt's 0 and
			// so false, and msgId likewise falls back to 0.
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			// "content" is required, and getJSONObject throws without it, which aborts the whole
			// list.
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			// optString returns "" for a missing key, so every extend key is always added,
			// possibly empty. System messages map "tm" to msgDate, "msg" to msgContent and "url"
			// to msgContentUrl.
			msgItem.addExtendDatas("title", jcontent.optString("title"));
			msgItem.addExtendDatas("msgDate", jcontent.optString("tm"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msg"));
			msgItem.addExtendDatas("msgContentUrl", jcontent.optString("url"));
			result.add(msgItem);
		}
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}
	
	/**
	 * 解析消息中心二级页面
	 * 
	 * @param data
	 *            json数据
	 * @return 构造的消息详细对象
	 */
	public static KSingMsgBase parseMsgDetailList(String data) {
		KSingMsgBase result = null;
		// As in parseMainPage, the raw payload is logged before parsing.
		AppLogger.logFatal("msgdev", "MsgCenterJsonParser [parserMsgDetailListJson] " + data);
		try {
			JSONObject jsonResult = new JSONObject(data);
			String status = jsonResult.getString("status");
			if (!TextUtils.isEmpty(status)) {
				if ("ok".equals(status)) {
					KSingMsgDetailList msgDetailList = new KSingMsgDetailList();
					msgDetailList.status = status;
					result = msgDetailList;
					// "type", "total" and "resNum" are required before the "messages" array is
					// read.
					msgDetailList.type = jsonResult.getInt("type");
					msgDetailList.total = jsonResult.getInt("total");
					msgDetailList.resNum = jsonResult.getInt("resNum");
					JSONArray jmsgDetailItems = jsonResult.getJSONArray("messages");
					// Dispatch by category: 1 system, 2 reply, 3 comment, 4 flower, 5 follow, 6
					// at. Any other type, such as 7, returns the list with its counts set but no
					// items.
					switch (msgDetailList.type) {
					case 1:
						msgDetailList.addMsgItems(parseSystemMessages(jmsgDetailItems));
						break;
					case 2: 
						msgDetailList.addMsgItems(parseReplyMessages(jmsgDetailItems));
						break;
					case 3:
						msgDetailList.addMsgItems(parseCommentMessages(jmsgDetailItems));
						break;
					case 4:
						msgDetailList.addMsgItems(parseFlowerMessages(jmsgDetailItems));
						break;
					case 5:
						msgDetailList.addMsgItems(parseFollowMessages(jmsgDetailItems));
						break;
					case 6:
						msgDetailList.addMsgItems(parseAtMessages(jmsgDetailItems));
						break;
					default:
					}
				} else {
					KSingMsgError err = new KSingMsgError();
					err.status = status;
					err.error = jsonResult.getInt("errCode");
					err.errMsg = jsonResult.getString("errMsg");
					result = err;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * 解析消息中心删除消息返回结果
	 * 
	 * @param bytes
	 *            json数据
	 * @return result
	 */
	public static KSingMsgBase parseDeleteResult(byte[] bytes) {
		KSingMsgBase result = null;
		try {
			String data = new String(bytes);
			data = SingUtils.decryptWithDefaultKey(data);
			JSONObject jsonResult = new JSONObject(data);
			String status = jsonResult.getString("status");
			if (!TextUtils.isEmpty(status)) {
				if ("ok".equals(status)) {
					// The ok delete result is built without reading anything else from the body,
					// and unlike the other ok branches, status is not set here.
					result = new KSingMsgDelete();
				} else {
					KSingMsgError err = new KSingMsgError();
					err.status = status;
					err.error = jsonResult.getInt("errCode");
					err.errMsg = jsonResult.getString("errMsg");
					result = err;
				}
			}
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}	
	
	/**
	 * Reply items map the short server keys "tarId", "tarName", "tarDigest" and "tarType" onto the
	 * targetWorks and targetWork extend keys, and only this parser also keeps commentParentId.
	 */
	private static List parseReplyMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			msgItem.addExtendDatas("msgDate", jcontent.optString("msgDate"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msgContent"));
			msgItem.addExtendDatas("msgUserId", jcontent.optString("msgUserId"));
			msgItem.addExtendDatas("msgUserName", jcontent.optString("msgUserName"));
			msgItem.addExtendDatas("msgUserIcon", jcontent.optString("msgUserIcon"));
			msgItem.addExtendDatas("targetWorksId", jcontent.optString("tarId"));
			msgItem.addExtendDatas("targetWorksName", jcontent.optString("tarName"));
			msgItem.addExtendDatas("targetWorkDigest", jcontent.optString("tarDigest"));
			msgItem.addExtendDatas("targetWorkType", jcontent.optString("tarType"));
			msgItem.addExtendDatas("commentId", jcontent.optString("commentId"));
			msgItem.addExtendDatas("commentParentId", jcontent.optString("commentParentId"));
			result.add(msgItem);
		}
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}	
	

	/**
	 * Comment items use the same key mapping as replies except that commentParentId is not read.
	 */
	private static List parseCommentMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			msgItem.addExtendDatas("msgDate", jcontent.optString("msgDate"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msgContent"));
			msgItem.addExtendDatas("msgUserId", jcontent.optString("msgUserId"));
			msgItem.addExtendDatas("msgUserName", jcontent.optString("msgUserName"));
			msgItem.addExtendDatas("msgUserIcon", jcontent.optString("msgUserIcon"));
			msgItem.addExtendDatas("targetWorksId", jcontent.optString("tarId"));
			msgItem.addExtendDatas("targetWorksName", jcontent.optString("tarName"));
			msgItem.addExtendDatas("targetWorkDigest", jcontent.optString("tarDigest"));
			msgItem.addExtendDatas("targetWorkType", jcontent.optString("tarType"));
			msgItem.addExtendDatas("commentId", jcontent.optString("commentId"));
			result.add(msgItem);
		}
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}	
	
	/**
	 * Flower items are read under the same key names they are stored under, and only this parser
	 * adds msgSendFlower.
	 */
	private static List parseFlowerMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			msgItem.addExtendDatas("msgUserIcon", jcontent.optString("msgUserIcon"));
			msgItem.addExtendDatas("msgUserId", jcontent.optString("msgUserId"));
			msgItem.addExtendDatas("targetWorksName", jcontent.optString("targetWorksName"));
			msgItem.addExtendDatas("msgSendFlower", jcontent.optString("msgSendFlower"));
			msgItem.addExtendDatas("msgUserName", jcontent.optString("msgUserName"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msgContent"));
			msgItem.addExtendDatas("msgDate", jcontent.optString("msgDate"));
			msgItem.addExtendDatas("targetWorksId", jcontent.optString("targetWorksId"));
			result.add(msgItem);
		}
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}	
	
	/**
	 * Follow items carry only the sender and message fields, with no target-work keys.
	 */
	private static List parseFollowMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			msgItem.addExtendDatas("msgDate", jcontent.optString("msgDate"));
			msgItem.addExtendDatas("msgUserName", jcontent.optString("msgUserName"));
			msgItem.addExtendDatas("msgUserIcon", jcontent.optString("msgUserIcon"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msgContent"));
			msgItem.addExtendDatas("msgUserId", jcontent.optString("msgUserId"));
			result.add(msgItem);
		}	
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}	
	
	/**
	 * At-mention items match the flower mapping without msgSendFlower and add targetWorkType.
	 */
	private static List parseAtMessages(JSONArray list) throws JSONException {
		List result = new ArrayList();
		for (int i=0; i<list.length(); i++) {
			JSONObject jmsgItem = list.getJSONObject(i);
			KSingMsgDetailItem msgItem = new KSingMsgDetailItem();
			msgItem.pulled = (jmsgItem.optInt("pulled") == 1 ? true : false);
			msgItem.msgId = jmsgItem.optInt("id");
			JSONObject jcontent = jmsgItem.getJSONObject("content");
			msgItem.addExtendDatas("msgUserIcon", jcontent.optString("msgUserIcon"));
			msgItem.addExtendDatas("msgUserId", jcontent.optString("msgUserId"));
			msgItem.addExtendDatas("targetWorksName", jcontent.optString("targetWorksName"));
			msgItem.addExtendDatas("msgUserName", jcontent.optString("msgUserName"));
			msgItem.addExtendDatas("msgContent", jcontent.optString("msgContent"));
			msgItem.addExtendDatas("msgDate", jcontent.optString("msgDate"));
			msgItem.addExtendDatas("targetWorksId", jcontent.optString("targetWorksId"));
			msgItem.addExtendDatas("targetWorkType", jcontent.optString("targetWorkType"));
			result.add(msgItem);
		}	
		AppLogger.logFatal("msgdev", result.toString());
		return result;
	}	
}
