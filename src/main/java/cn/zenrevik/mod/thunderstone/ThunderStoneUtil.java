/*
 * Keeps the bound room address in ThunderStone's two shared volatile fields and sends song
 * requests to it. bindKtv and unBindKtv write those fields, and requestKtvSong reads them. A
 * request is refused with ERROR_NOT_BIND or ERROR_NO_NET before any network work is done.
 * Otherwise a NET-type task sends a GET with the song name and artist as query parameters and
 * passes the JSON "code" to the callback. ERROR_FAILED covers any failed or unreadable answer.
 */
package cn.zenrevik.mod.thunderstone;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Binds to a KTV room and requests songs from it. The room answers a request with JSON
 * {"code":n}, 0 meaning the song was queued.
 */
public class ThunderStoneUtil {

    public static final int ERROR_NOT_BIND = 7;
    public static final int ERROR_NO_NET = 11;
    public static final int ERROR_FAILED = 1;

    /**
     * A null or empty address leaves isBind false, but roomUrl still holds the value passed in.
     */
    public static void bindKtv(String roomUrl) {
        ThunderStone.roomUrl = roomUrl;
        ThunderStone.isBind = !TextUtils.isEmpty(roomUrl);
    }

    public static void unBindKtv() {
        ThunderStone.isBind = false;
        ThunderStone.roomUrl = null;
    }

    /**
     * The answer comes on the network thread.
     */
    public static void requestKtvSong(final Music music, final IRequestSong callback) {
        // The address is read once, so the bind check and the request thread both use this same
        // value even if unBindKtv runs in between.
        final String roomUrl = ThunderStone.roomUrl;
        if (!ThunderStone.isBind || TextUtils.isEmpty(roomUrl)) {
            // These two early failures are reported on the caller's thread, not on the network
            // thread.
            callback.onFailed(ERROR_NOT_BIND);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            callback.onFailed(ERROR_NO_NET);
            return;
        }
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                int code = ERROR_FAILED;
                try {
                    String url = roomUrl + (roomUrl.contains("?") ? "&" : "?")
                            + "song=" + URLEncoder.encode(music.name == null ? "" : music.name, "utf-8")
                            + "&artist=" + URLEncoder.encode(music.artist == null ? "" : music.artist, "utf-8");
                    HttpResponse2 response = new HttpClient2().get(url);
                    if (response != null && response.isOk() && response.data != null) {
                        // A missing "code" key counts as ERROR_FAILED. A server code that equals
                        // one of these constants is passed on unchanged, so the callback cannot
                        // tell the two apart.
                        code = new JSONObject(new String(response.data, "utf-8")).optInt("code", ERROR_FAILED);
                    }
                } catch (UnsupportedEncodingException e) {
                    code = ERROR_FAILED;
                } catch (Exception e) {
                    code = ERROR_FAILED;
                }
                // Only code 0 is success; any other server code goes to onFailed as it is.
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
