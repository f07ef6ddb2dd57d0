/*
 * Turns the watched-singers reply into Singer objects and reports them through
 * SendNotice_WatchSinger. The result is FAILED with a null list when the reply is missing or not
 * ok, lacks status "1", or fails to parse; otherwise it is SUCCESS with the list. Only id, name,
 * logo, pic, ownerid, livestatus and onlinecnt are read.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the watched singers under "singerlist" into Singer entries.
 */
public class WatchSingerHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResponse2 result) {
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_WatchSinger(RequestStatus.FAILED, null);
            return;
        }
        try {
            JSONObject content = new JSONObject(new String(result.data, "UTF-8"));
            if (!"1".equals(content.optString("status", ""))) {
                SendNotice.SendNotice_WatchSinger(RequestStatus.FAILED, null);
                return;
            }
            ArrayList<Singer> list = new ArrayList<Singer>();
            JSONArray array = content.optJSONArray("singerlist");
            // A reply without singerlist still succeeds, with an empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an item that is not an object, which drops the whole
                    // list and reports FAILED rather than skipping that one item.
                    JSONObject obj = array.getJSONObject(i);
                    Singer singer = new Singer();
                    singer.setId(obj.optLong("id", 0));
                    // Names arrive URL-encoded and are decoded as UTF-8, so "a%20b" and "a+b" both
                    // become "a b".
                    singer.setName(URLDecoder.decode(obj.optString("name", ""), "UTF-8"));
                    singer.setLogo(obj.optString("logo", ""));
                    singer.setPic(obj.optString("pic", ""));
                    singer.setOwnerid(obj.optString("ownerid", ""));
                    singer.setLivestatus(obj.optString("livestatus", ""));
                    singer.setOnlineCnt(obj.optString("onlinecnt", ""));
                    list.add(singer);
                }
            }
            SendNotice.SendNotice_WatchSinger(RequestStatus.SUCCESS, list);
        } catch (Exception e) {
            SendNotice.SendNotice_WatchSinger(RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
