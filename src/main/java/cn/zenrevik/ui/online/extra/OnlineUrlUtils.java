package cn.zenrevik.ui.online.extra;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.ui.online.OnlineFragment;

/**
 * Builds the request URL of an online list from its OnlineExtra. start is the page index (0 for
 * the first page), count the page size.
 */
public class OnlineUrlUtils {

    public static String createOnlineUrl(OnlineExtra extra, int start, int count) {
        return UrlManagerUtils2.getOnlineUrl(extra.getOnlineType(), extra.getId(), start, count,
                extra.getKey(), extra.getDigest(), extra.getData());
    }

    /**
     * Same request as createOnlineUrl, carrying the logged-in user's id.
     */
    public static String getQukuRequestV3(OnlineExtra extra, int start, int count) {
        int loginUid = -1;
        try {
            loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e) {
        }
        return UrlManagerUtils2.getOnlineUrlWithLoginUid(extra.getOnlineType(), extra.getId(), start,
                count, extra.getKey(), extra.getDigest(), extra.getData(), loginUid);
    }

    /**
     * True for the FROM_PAN_* sources of OnlineFragment.
     */
    public static boolean isFromPanContent(int from) {
        switch (from) {
            case OnlineFragment.FROM_PAN_MAIN:
            case OnlineFragment.FROM_PAN_ALBUM:
            case OnlineFragment.FROM_PAN_SUBLIST:
            case OnlineFragment.FROM_PAN_ALBUM_LOACL:
            case OnlineFragment.FROM_PAN_ARTIST_SONG:
            case OnlineFragment.FROM_PAN_ARTIST_ALBUM:
                return true;
            default:
                return false;
        }
    }
}
