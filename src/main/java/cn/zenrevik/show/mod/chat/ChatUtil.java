/*
 * Formats the chat socket protocol's outgoing lines and parses its incoming ones. Login, join and
 * message lines take the form id=&sig=&t=&channel=&type=&content= ending in CRLF and go out
 * through SocketUtils. Public, private and system messages come back as JSONObjects whose cmd is
 * one of the constants below.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.net.SocketConnection;
import cn.zenrevik.base.net.SocketUtils;
import cn.zenrevik.show.base.bean.ChatInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {
	// 获取用户ID：十进制数字串转成十六进制，取末8位
	public static int getUserId(String uid) {
		int uidint = 0;
		String[] X16 = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A",
				"B", "C", "D", "E", "F" };
		StringBuilder sb16 = new StringBuilder();
		ArrayList<Integer> al = new ArrayList<Integer>();
		int l = uid.length();
		int c10l, c10l_div16;
		for (int ii = 0; ii < l; ii++) {
			al.add(Integer.parseInt("" + uid.charAt(ii)));
		}
		int i = 0;
		// This is long division by 16. Each pass divides the digit list in place, and its last
		// remainder is the next hex digit, lowest first, while i skips the new leading zeros.
		// Example: "255" becomes [0,1,5] with remainder F, then [0,0,0] with remainder F.
		while (i < l) {
			c10l_div16 = 0;
			for (int jj = i, al_jj = 0; jj < l;) {
				al_jj = al.get(jj);
				c10l = al_jj + c10l_div16 * 10;
				al.set(jj, c10l / 16);
				c10l_div16 = c10l % 16;
				jj++;
			}
			sb16.append(X16[c10l_div16]);
			while (i < l && al.get(i) == 0) {
				i++;
			}
		}
		// Only the last 8 hex digits are kept, and the int cast makes values from 0x80000000 up
		// negative, so "4294967295" gives -1. A non-digit or empty uid throws
		// NumberFormatException.
		sb16.reverse();
		uidint = (int) Long.parseLong(sb16.substring(Math.max(0, sb16.length() - 8)), 16);
		return uidint;
	}

	public static String getToday() {
		return "";
	}

	// 获取表情图片
	public static String getFaceImg(String face) {
		String result = URLEncoder.encode(face).replace("%", "").toLowerCase();
		// Dropping % from the encoded text leaves only hex digits. A leading '0' is cut off, so
		// "05" gives face/5.gif. A leading '1' to '4' picks the vip folder with the whole code. An
		// empty face makes charAt throw.
		switch (result.charAt(0)) {
		case '0':
			return "http://images.example/live/face/" + result.substring(1)
					+ ".gif?123.gif";
		case '1':
		case '2':
		case '3':
		case '4':
			return "http://images.example/live/face/vip/" + result
					+ ".gif?20131126.gif";
		default:
			break;
		}
		return "http://images.example/live/face/" + result + ".gif?123.gif";
	}

	// 获取礼物图片
	public static String getGiftSrc(int vipLv, int levelId) {
		return "http://images.example/live/gift/" + vipLv + "_" + levelId
				+ ".png?" + getToday() + ".png";
	}

	// 私聊消息
	public static JSONObject parsePriMsg(String fn, String frid, String msg) {
		// A JSONException is only printed, so a partly filled object is still returned.
		JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", primsg);
			jo.put("fcid", frid);
			jo.put("value", URLDecoder.decode(msg));
			jo.put("fn", URLDecoder.decode(fn));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static final String primsgTo = "primsgTo";

	public static boolean sendPriMsg(int roomid, SocketConnection con,
			ChatInfo info, String user, String ucid, String msg) {
		boolean isok = false;
		StringBuilder str = new StringBuilder();
		// Private lines use channel 5 and type 2, with the receiver ucid as ownerid; the text is
		// user:msg.
		str.append(String
				.format("id=%d&sig=0&t=0&ownerid=%s&channel=5&type=2&content=",
						roomid, ucid));

		str.append(user).append(":").append(msg).append("\r\n");

		if (con != null) {
			try {
				// Returns true once con is non-null and the GB2312 bytes are handed to send; a
				// null con sends nothing and returns false.
				SocketUtils.send(con, str.toString().getBytes(
						"GB2312"), null);
				isok = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return isok;
	}

	// 公聊消息
	public static JSONObject parsePubMsg(String uid, String frid, String msg) {
		String cid = "";
		String value = "";
		JSONObject jo = new JSONObject();

		// msg is either "#|text" with no target or "cid|text". A '|' at index 0, or no '|' at all,
		// leaves both cid and value empty.
		if (msg.indexOf("#|") == 0) {
			value = msg.substring("#|".length(), msg.length());
		} else {
			int index_ = msg.indexOf("|");
			if (index_ > 0) {
				cid = msg.substring(0, index_);
				value = msg.substring(index_ + 1, msg.length());
			}
		}
		try {
			jo.put("cmd", channel);
			jo.put("fcid", frid);
			jo.put("value", URLDecoder.decode(value));
			uid = URLDecoder.decode(uid);
			cid = URLDecoder.decode(cid);
			// 解析uid user info
			String info, tmp;
			int index;
			// do-while(false) makes a block that break can leave early. The uid's first two '_'
			// parts are skipped, the third is frid, and the rest, decoded again, is fn:
			// "a_b_123_bob" gives frid 123 and fn bob. With fewer parts, neither key is put.
			do {
				index = uid.indexOf("_");
				if (index < 0) {
					break;
				}
				tmp = uid.substring(0, index);
				info = uid.substring(index + 1);

				index = info.indexOf("_");
				if (index < 0) {
					break;
				}
				tmp = info.substring(0, index);
				info = info.substring(index + 1);

				if (!TextUtils.isEmpty(info)) {
					index = info.indexOf("_");
					if (index >= 0) {
						tmp = info.substring(0, index);
						jo.put("frid", tmp);
						jo.put("fn", URLDecoder.decode(info.substring(index + 1)));
					} else {
						break;// 回到下面解析cid
					}
				} else {
					break;// 回到下面解析cid
				}
			} while (false);
			// 解析cid user info
			do {
				if (TextUtils.isEmpty(cid)) {
					jo.put("tcid", "");
					jo.put("trid", "");
					jo.put("tn", "");
					break;
				}
				index = cid.indexOf("_");
				if (index < 0) {
					jo.put("tcid", cid);
					jo.put("trid", "");
					jo.put("tn", "");
					break;
				}
				tmp = cid.substring(0, index);
				jo.put("tcid", tmp);

				info = cid.substring(index + 1);
				index = info.indexOf("_");
				if (index < 0) {
					break;
				}
				tmp = info.substring(0, index);
				info = info.substring(index + 1);

				index = info.indexOf("_");
				if (index < 0) {
					break;
				}
				tmp = info.substring(0, index);
				info = info.substring(index + 1);

				if (!TextUtils.isEmpty(info)) {
					index = info.indexOf("_");
					if (index >= 0) {
						tmp = info.substring(0, index);
						jo.put("trid", tmp);
						jo.put("tn", URLDecoder.decode(info.substring(index + 1)));
					} else {
						break;
					}
				} else {
					break;
				}
			} while (false);

		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null here, unlike with parsePriMsg.
			jo = null;
		}
		return jo;
	}

	public static final String channel = "channel";
	public static final String primsg = "primsg";

	public static final String notifyusercnt = "notifyusercnt";
	public static final String notifykick = "notifykick";

	public static final String notifyselectedsong = "notifyselectedsong";
	public static final String notifygift = "notifygift";
	public static final String notifyfansrank = "notifyfansrank";
	public static final String notifyfanstop = "notifyfanstop";
	// 用户进场
	public static final String notifyenter = "notifyenter";
	//获取房间麦序
	public static final String notifydj = "notifydj";
	public static final String notifyaudience = "notifyaudience";
	public static final String notifyaffiche = "notifyaffiche";
	public static final String notifyaccount = "notifyaccount";

	public static final String notifyuserpointchange = "notifyuserpointchange";

	// 系统消息
	public static JSONObject parseSysMsg(String fid, String msg) {
		SocketMsgParseTrackUtil.tracCParse(msg + "\n" + ">>>" + "\n");

		String[] attrs = null;
		ArrayList<String> listStr = new ArrayList<String>();
		Stack<JSONObject> stack = new Stack<JSONObject>();
		int mode = 0;// 0为普通节点 1为tables表格节点
		// Splitting stops at the first empty line or when no '\n' remains. So "a=1\n\nb=2\n"
		// yields only "a=1", and text without a final newline is dropped.
		while (true) {
			int index = msg.indexOf("\n");
			if (index <= 0) {
				break;
			}
			listStr.add(msg.substring(0, index));
			msg = msg.substring(index + "\n".length(), msg.length());
		}

		JSONObject jo = new JSONObject();
		stack.push(jo);
		String key = "";
		JSONArray ja = null;
		JSONObject jcObj = null;

		/**
		 * 第一步 先严格按照礼物解析成json
		 */
		if (!listStr.isEmpty() && ("cmd=" + notifygift).equals(listStr.get(0))) {
			String headStr = listStr.size() > 2 ? listStr.get(2) : "";
			int headBegin = headStr.indexOf("<");
			int headEnd = headStr.indexOf(">");
			String[] headArr;
			if (headBegin >= 0 && headEnd > headBegin) {
				headStr = headStr.substring(headBegin + 1, headEnd);
				headArr = headStr.split("\\|");
			} else {
				headArr = new String[0];
			}
			JSONArray giftArray = new JSONArray();
			for (int listIndex = 3; listIndex < listStr.size() - 2; listIndex++) {
				String[] giftStr = listStr.get(listIndex).split("\\|");
				JSONObject singleObj = new JSONObject();
				for (int i = 0; i < headArr.length && i < giftStr.length; i++) {
					try {
						singleObj.put(headArr[i], giftStr[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				giftArray.put(singleObj);
			}
			try {
				jo.put("cmd", ChatUtil.notifygift);
				jo.put("giftlist", giftArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			/**
			 * 第一步 其他消息，直接解析成JSON
			 */
			for (String str : listStr) {
				// A stack holds the object that key=value lines fill. '}' is tested before '{' and
				// pops one level, but never pops jo.
				if (str.contains("}")) {
					// 出栈
					if (stack.size() > 1) {
						stack.pop();
					}
				} else if (str.contains("{")) {
					// 进栈 有{
					JSONObject newJo = new JSONObject();
					// 字符串中｛不在首位，是当前节点的子标签
					if (str.indexOf("{") > 0) {
						// Text before '{' opens a child under that key on the top object, and
						// children with the same key share one JSONArray. <a|b> before the brace
						// makes a table whose later plain lines are rows.
						int attrBegin = str.indexOf("<");
						int attrEnd = str.indexOf(">");
						if (attrBegin >= 0 && attrEnd > attrBegin) {
							// 有<> 说明是子表格
							mode = 1;
							key = str.substring(0, attrBegin);

							attrs = str.substring(attrBegin + 1,
									attrEnd).split("\\|");
						} else {
							mode = 0;
							key = str.substring(0, str.indexOf("{"));

						}
						try {
							JSONObject tmpJo = stack.peek();

							if (tmpJo.has(key)) {
								ja = tmpJo.getJSONArray(key);
							} else {
								ja = new JSONArray();
								tmpJo.putOpt(key, ja);
							}
							// A table's rows are its array's entries; the node itself is not one.
							if (mode == 0) {
								ja.put(newJo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						stack.push(newJo);
					}
				} else {
					// 直接取 ，等于号，前面的字符串作为key，后取value 同一层级的元素不需要提级处理
					JSONObject tmpJo = stack.peek();
					// A line with '=' after index 0 is stored as a string and ends table mode; any
					// other line counts only as a table row.
					int index_ = str.indexOf("=");
					if (index_ > 0) {
						try {
							tmpJo.put(str.substring(0, index_),
									str.substring(index_ + 1, str.length()));

						} catch (JSONException e) {
							e.printStackTrace();
						}
						mode = 0;
					}
					if (mode == 1) {
						// Header <id|name> and row "1|a" add {id:1,name:a}; extra names or values
						// are dropped.
						String[] valArr = str.split("\\|");
						jcObj = new JSONObject();
						ja.put(jcObj);
						for (int i = 0; i < attrs.length
								&& i < valArr.length; i++) {
							try {
								jcObj.put(attrs[i], valArr[i]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			SocketMsgParseTrackUtil.tracCParse(jo.toString() + "\n");
		}

		return jo;
	}

	public static boolean sendPubMsg(int roomid, SocketConnection con,
			ChatInfo info, String user, String msg) {
		boolean isok = false;
		StringBuilder str = new StringBuilder();
		// Public lines use t=1 and type 1, with info's join sig and join id. info is read before
		// con is checked, so it must not be null.
		str.append(String.format("id=%d&sig=%s&t=1&channel=%s&type=1&content=",
				roomid, info.getJoin_sig(), info.getJoin_id()));

		str.append(user).append(":").append(msg).append("\r\n");

		if (con != null) {
			try {
				SocketUtils.send(con, str.toString().getBytes(
						"GB2312"), null);
				isok = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return isok;
	}

	// 进入房间
	public static void JoinChannel(int i, SocketConnection socketConnection,
			ChatInfo chatInfo) {
		if (chatInfo != null) {
			String content = String.format(
					"id=%d&sig=%s&t=%s&channel=%s&type=0&content=join:%s\r\n", i,
					chatInfo.getJoin_sig(), chatInfo.getTm(),
					chatInfo.getJoin_id(), chatInfo.getChatid());
			// getBytes() uses the platform default charset here and in login, not GB2312. The line
			// is also logged to the chat trace.
			SocketUtils.send(socketConnection, content.getBytes(), null);
			SocketMsgParseTrackUtil.tracChat("joinchannel=" + content);
		}
		return;
	}

	// 登入
	public static void login(int id, SocketConnection con, ChatInfo info) {

		// Nothing is sent when info is null; otherwise the content is login:chatid:chatname on
		// channel 0.
		if (info != null) {
			String str = String
					.format("id=%d&sig=%s&t=%s&channel=0&type=0&content=login:%s:%s\r\n",
							id, info.getLogin_sig(), info.getTm(),
							info.getChatid(), info.getChatname());
			SocketUtils.send(con, str.getBytes(), null);
		}
	}
}
