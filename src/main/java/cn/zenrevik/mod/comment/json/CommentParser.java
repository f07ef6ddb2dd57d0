/*
 * Turns decoded JSON replies from the comment service into beans. parserListJson builds a
 * CommentRoot from the data and rec_data sections, parserPostCommentJson wraps the result of
 * posting a comment, and parserLikeClickJson reads the new like count. All per-comment parsing
 * goes through treeLoadCommentInfo, which recurses into reply and stamps each comment with the
 * caller's digest and sid. Each public parser logs the raw JSON first and returns null rather than
 * throwing when the top level cannot be read. In a list, a single malformed comment is dropped
 * while the rest of the page is kept.
 */
package cn.zenrevik.mod.comment.json;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.bean.CommentRoot;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个解析器用来解析评论的所有的JSON格式.
 * 
 */
public class CommentParser {

    private static final String SEC_RECOMMEND = "rec_data";

    private static final String SEC_INFO = "info";

    private static final String NAME_TIME = "time";

    private static final String NAME_COMMENTID = "id";

    private static final String NAME_LIKENUM = "like_num";

    private static final String NAME_ISLIKE = "is_like";

    private static final String NAME_CONTENT = "msg";

    private static final String NAME_UPIC = "u_pic";
    /**
     * 用户id
     */
    private static final String NAME_UID = "u_id";

    /**
     * 用户名
     */
    private static final String NAME_USER = "u_name";

    private static final String NAME_TOTAL = "total";

    private static final String NAME_CODE = "code";

    private static final String NAME_DATA = "data";

    private static final String NAME_OFF_SET = "offset";


    private static final String NAME_REPLY = "reply";

    private static final String NAME_RESULT = "result";

    private static final String NAME_LIKE = "like";

    private static final String TAG = "CommentParser";

    /**
     * The try sits inside the loop, so one bad element is skipped and the rest are still added; a
     * null array adds nothing.
     */
    private static void loadInfoList(CommentRoot commentTree, JSONArray infos, String digest, String sid) {
        if (infos != null) {
            for (int i = 0; i < infos.length(); i++) {
                try {
                    JSONObject infoObject = infos.getJSONObject(i);
                    CommentInfo comment = treeLoadCommentInfo(infoObject, digest, sid);
                    if (comment != null) {
                        commentTree.addNewInfo(comment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as loadInfoList, but the comments go into the hot list.
     */
    private static void loadRecommendList(CommentRoot commentTree, JSONArray infos, String digest, String sid) {
        if (infos != null) {
            for (int i = 0; i < infos.length(); i++) {
                try {
                    JSONObject infoObject = infos.getJSONObject(i);
                    CommentInfo comment = treeLoadCommentInfo(infoObject, digest, sid);
                    if (comment != null) {
                        commentTree.addRecommendInfo(comment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析点赞按钮点击之后的json
     */
    public static CommentResult parserLikeClickJson(String json) {
        // Catches every Exception, so invalid JSON or a non-integer like value yields null, the
        // same as a reply without a like key.
        AppLogger.logDebugToFile(TAG, json);
        try {
            JSONObject root = new JSONObject(json);
            if (root.has(NAME_LIKE)) {
                CommentResult commentResult = new CommentResult();
                commentResult.setLikeNum(root.getInt(NAME_LIKE));
                return commentResult;
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Expects roughly
     * {"result":"ok","data":{"total","offset","info":[...]},"rec_data":{"total","offset","info":[...]}}.
     * Returns null when result is missing, is not "ok" (case ignored) or the JSON is invalid. A
     * reply of ok with neither section still returns an empty root.
     */
    public static CommentRoot parserListJson(String json, String digest, String sid) {
        AppLogger.logDebugToFile(TAG, json);
        CommentRoot commentTree = new CommentRoot();
        try {
            JSONObject root = new JSONObject(json);
            if (root.has(NAME_RESULT)) {
                String result = root.getString(NAME_RESULT);
                if ("ok".equalsIgnoreCase(result)) {
                    if (root.has(NAME_DATA)) {
                        JSONObject infoObject = root.getJSONObject(NAME_DATA);
                        if (infoObject.has(NAME_TOTAL)) {
                            commentTree.setNew_total(infoObject.getInt(NAME_TOTAL));
                        }
                        if (infoObject.has(NAME_OFF_SET)) {
                            commentTree.setOffset(infoObject.getInt(NAME_OFF_SET));
                        }

                        if (infoObject.has(SEC_INFO)) {
                            JSONArray secInfo = infoObject.getJSONArray(SEC_INFO);
                            loadInfoList(commentTree, secInfo, digest, sid);
                        }
                    }
                    if (root.has(SEC_RECOMMEND)) {
                        JSONObject secRecommend = root.getJSONObject(SEC_RECOMMEND);
                        if (secRecommend.has(NAME_TOTAL)) {
                            commentTree.setRec_total(secRecommend.getInt(NAME_TOTAL));
                        }
                        // Overwrites any offset already taken from data.
                        if (secRecommend.has(NAME_OFF_SET)) {
                            commentTree.setOffset(secRecommend.getInt(NAME_OFF_SET));
                        }
                        if (secRecommend.has(SEC_INFO)) {
                            JSONArray recInfo = secRecommend.getJSONArray(SEC_INFO);
                            loadRecommendList(commentTree, recInfo, digest, sid);
                        }
                    }
                    return commentTree;
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result string is stored as given and not checked for "ok", so the caller must inspect
     * it. An info value that is not an object makes the whole call return null, while an info
     * object that fails comment parsing leaves retComment null.
     */
    public static CommentResult parserPostCommentJson(String json, String digest, String sid) {
        AppLogger.logDebugToFile(TAG, json);
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(NAME_RESULT)) {
                CommentResult result = new CommentResult();
                result.setResult(object.getString(NAME_RESULT));
                if (object.has(NAME_CODE)) {
                    result.setCode(object.getString(NAME_CODE));
                }
                if (object.has(SEC_INFO)) {
                    CommentInfo info = treeLoadCommentInfo(object.getJSONObject(SEC_INFO), digest, sid);
                    result.setRetComment(info);
                }
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * u_name, msg, id, time and is_like are required: if any is missing, the JSONException is
     * caught here and null is returned. u_id defaults to 0, u_pic to null, and like_num to the
     * bean's default of 0.
     */
    private static CommentInfo treeLoadCommentInfo(JSONObject infoObject, String digest, String sid) {
        CommentInfo info = null;
        try {
            info = new CommentInfo();
            info.setDigest(digest);
            info.setSid(sid);
            String u_name = infoObject.getString(NAME_USER);
            String decodedName = "";
            try {
                // URL-decodes the name, so for example "a+b" becomes "a b"; if decoding fails, the
                // name stays empty rather than raw.
                decodedName = URLDecoder.decode(u_name, "utf-8");
            } catch (Exception e) {
            }
            info.setU_name(decodedName);
            info.setU_id(infoObject.has(NAME_UID) ? infoObject.getLong(NAME_UID) : 0);
            info.setU_pic(infoObject.has(NAME_UPIC) ? infoObject.getString(NAME_UPIC) : null);
            // 评论是必须有的, 否则直接让解析挂掉吧, 因为不知道字段会发生什么样的变化
            info.setMsg(infoObject.getString(NAME_CONTENT));
            // Read as an int and widened into the long field.
            info.setId(infoObject.getInt(NAME_COMMENTID));
            // The service sends seconds; setTime converts them to milliseconds.
            info.setTime(infoObject.getLong(NAME_TIME));
            if (infoObject.has(NAME_LIKENUM)) {
                info.setLikeNum(infoObject.getInt(NAME_LIKENUM));
            }
            info.setIs_like(infoObject.getBoolean(NAME_ISLIKE));
            if (infoObject.has(NAME_REPLY)) {
                // A reply object that fails its own required fields comes back null and is simply
                // left unset, so the parent is kept. A reply value that is not an object throws
                // here, and the parent is dropped.
                CommentInfo replyInfo = treeLoadCommentInfo(infoObject.getJSONObject(NAME_REPLY), digest, sid);
                if (replyInfo != null) {
                    info.setReplyComment(replyInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

}
