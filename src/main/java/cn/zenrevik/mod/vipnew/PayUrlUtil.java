/*
 * Builds query strings, not full URLs, for the pay pages. Every builder starts with appendUser's
 * uid and sid pair, then adds the type and either the song or album ids or the action. Ids are
 * joined with commas, and list elements of the wrong class are skipped.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.ActionType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;

import java.util.List;

/**
 * Query strings of the pay pages: who pays, for which songs or albums, for what.
 */
public class PayUrlUtil {

    /**
     * With no user info the pair is uid 0 and an empty sid, giving "uid=0&sid=". A null session id
     * also becomes empty, so the string never contains "null".
     */
    private static void appendUser(StringBuilder sb) {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int uid = userInfo != null ? userInfo.getUserId() : 0;
        String sid = userInfo != null ? userInfo.getSessionId() : "";
        sb.append("uid=").append(uid).append("&sid=").append(sid == null ? "" : sid);
    }

    public static String getPaySubUrl(List musics, AuthType authType) {
        StringBuilder sb = new StringBuilder();
        appendUser(sb);
        // Any authType other than PLAY, including null, yields "download".
        sb.append("&type=").append(authType == AuthType.PLAY ? "play" : "download");
        sb.append("&rids=");
        if (musics != null) {
            // first turns false only after a Music is written, so a skipped first element leaves
            // no leading comma. For example, [Music 7, "x", Music 8] gives "rids=7,8".
            boolean first = true;
            for (Object o : musics) {
                if (o instanceof Music) {
                    if (!first) {
                        sb.append(',');
                    }
                    sb.append(((Music) o).rid);
                    first = false;
                }
            }
        }
        return sb.toString();
    }

    public static String getPayForOnlyAlbum(List albumInfos, String psrc) {
        StringBuilder sb = new StringBuilder();
        appendUser(sb);
        // A null album list still writes "aids=" with no ids, and a null psrc writes an empty psrc
        // value.
        sb.append("&type=album&aids=");
        if (albumInfos != null) {
            boolean first = true;
            for (Object o : albumInfos) {
                if (o instanceof AlbumInfo) {
                    if (!first) {
                        sb.append(',');
                    }
                    sb.append(((AlbumInfo) o).getId());
                    first = false;
                }
            }
        }
        sb.append("&psrc=").append(psrc == null ? "" : psrc);
        return sb.toString();
    }

    public static String getVipSubUrl(Object chargeResult, AuthType authType, ActionType actionType) {
        StringBuilder sb = new StringBuilder();
        appendUser(sb);
        sb.append("&type=").append(authType == AuthType.PLAY ? "play" : "download");
        if (actionType != null) {
            // The action is the enum constant's name in lower case, so OPEN_VIP becomes
            // "open_vip". A null actionType leaves the action parameter out.
            sb.append("&action=").append(actionType.name().toLowerCase());
        }
        return sb.toString();
    }
}
