/*
 * Parses the followed-singers response and reports the result through SendNotice_Fcs. A missing,
 * failed or undecodable response, a stat other than 1, or any JSON error is reported as FAILED
 * with a user-facing message, and stat 2 and 11 each get their own message. On success, each
 * jsdata item becomes a FasInfo built from its tuser object and tm value, and the list is sorted
 * with an FcsComparator before it is sent. An absent or empty jsdata is sent as SUCCESS with a
 * null list.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.ui.show.user.tools.FcsComparator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcsHandle extends BaseHandle {
    /**
     * Created on the first non-empty result and reused for later sorts by this instance.
     */
    FcsComparator fComparator = null;

    @Override
    public void parseResult(HttpResponse2 result) {
        String str;
        JSONObject content;
        // No usable body: report FAILED with the network-error message, which is also used when
        // UTF-8 decoding fails.
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null, "网络异常，请稍后重试！");
            return;
        }
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null, "网络异常，请稍后重试！");
            return;
        }
        AppLogger.logDebugToFile("show", "my focus return=" + str);
        try {
            content = new JSONObject(str);
            String stat = content.optString("stat", "");
            // stat is read as a string, so a numeric 1 and a string "1" both pass; a missing stat
            // falls to the last, system-error branch.
            if (!stat.equals("1")) {
                if ("2".equals(stat)) {
                    SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null,
                            "暂时没有关注的内容~~~");
                } else if ("11".equals(stat)) {
                    SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null,
                            "未登录");
                } else {
                    SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null, "系统错误");
                }
                return;
            }
            JSONArray fanArray = content.optJSONArray("jsdata");
            if (fanArray != null && fanArray.length() > 0) {
                ArrayList<FasInfo> list = new ArrayList<FasInfo>();
                ArrayList<FasInfo> onlineArray = new ArrayList<FasInfo>();
                ArrayList<FasInfo> offlineArray = new ArrayList<FasInfo>();
                for (int i = 0; i < fanArray.length(); i++) {
                    FasInfo info = new FasInfo();
                    // Each element is read as text and parsed again, so it may be a nested object
                    // or a string holding JSON, and tuser is read the same way. A missing tuser
                    // gives an empty string, which new JSONObject rejects, so one bad item fails
                    // the whole list with the resource-error message.
                    String itemStr = fanArray.optString(i);
                    JSONObject itemObj = new JSONObject(itemStr);

                    String userStr = itemObj.optString("tuser", "");
                    String tm = itemObj.optString("tm", "");

                    JSONObject userObj = new JSONObject(userStr);

                    info.setaTm(tm);
                    info.setSingerId(userObj.optString("id", ""));
                    info.setPicPath(userObj.optString("pic", ""));
                    info.setSingerlvl(userObj.optString("singerLevel", ""));
                    info.setRichlvl(userObj.optString("richLevel", ""));
                    info.setName(userObj.optString("nickName", ""));
                    info.setActPic(userObj.optString("actPic", ""));
                    info.setLiveLogo(userObj.optString("liveLogo", ""));
                    info.setLivestatus(userObj.optString("status", ""));
                    info.setRoomId(userObj.optString("roomId", ""));

                    // An absent or empty onlinecnt is stored as "0", so a user object such as
                    // {"id":"7"} reads as a zero count.
                    if ("".equals(userObj.optString("onlinecnt", ""))) {
                        info.setOnlinecnt("0");
                    } else {
                        info.setOnlinecnt(userObj.optString("onlinecnt", ""));
                    }

                    list.add(info);
                }
                // The list is sorted in place in the order FcsComparator defines, before it is
                // sent.
                if (fComparator != null) {
                    Collections.sort(list, fComparator);
                } else {
                    fComparator = new FcsComparator();
                    Collections.sort(list, fComparator);
                }
                SendNotice.SendNotice_Fcs(RequestStatus.SUCCESS, list, null);

            } else {
                SendNotice.SendNotice_Fcs(RequestStatus.SUCCESS, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_Fcs(RequestStatus.FAILED, null, "资源异常，请稍后重试！");
        }
    }

    @Override
    protected void handleError() {
    }
}
