/*
 * Reads the weekly-star reply into SingerZXGiftInfo items and reports them through
 * SendNotice_ZhouX, always with a null message. A missing or non-ok response, a status other than
 * "1", or any exception gives FAILED with a null list. Otherwise the result is SUCCESS, with an
 * empty list when giftlist is absent.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a singer's weekly-star standings under "giftlist" (gift id, rank, lead over the next).
 */
public class ZhouXHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResponse2 result) {
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_ZhouX(RequestStatus.FAILED, null, null);
            return;
        }
        try {
            JSONObject content = new JSONObject(new String(result.data, "UTF-8"));
            if (!"1".equals(content.optString("status", ""))) {
                SendNotice.SendNotice_ZhouX(RequestStatus.FAILED, null, null);
                return;
            }
            ArrayList<SingerZXGiftInfo> list = new ArrayList<SingerZXGiftInfo>();
            JSONArray array = content.optJSONArray("giftlist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // One malformed item makes getJSONObject throw, so the items already parsed
                    // are discarded and the result is FAILED.
                    JSONObject obj = array.getJSONObject(i);
                    SingerZXGiftInfo info = new SingerZXGiftInfo();
                    info.setGid(obj.optString("gid", ""));
                    info.setRank(obj.optString("rank", ""));
                    info.setDiff(obj.optString("diff", ""));
                    list.add(info);
                }
            }
            SendNotice.SendNotice_ZhouX(RequestStatus.SUCCESS, list, null);
        } catch (UnsupportedEncodingException e) {
            SendNotice.SendNotice_ZhouX(RequestStatus.FAILED, null, null);
        } catch (Exception e) {
            SendNotice.SendNotice_ZhouX(RequestStatus.FAILED, null, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
