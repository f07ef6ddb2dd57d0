/*
 * Sends one sing play log as a GET request and reads back whether logging should continue. The
 * request is built from the five values captured at construction, and SingUtils.sendPlayLog queues
 * it on the NET executor. A reply of status "200" with continue_send_log "0" clears the shared
 * SingUtils.playLogEnabled flag.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.JsonUtils;

import java.net.URLEncoder;
import java.util.Map;

final class PlayLogTask implements Runnable {
    final String url;
    final String uid;
    final String uname;
    final String nickname;
    final String type;

    PlayLogTask(String url, String uid, String uname, String nickname, String type) {
        this.url = url;
        this.uid = uid;
        this.uname = uname;
        this.nickname = nickname;
        this.type = type;
    }

    @Override
    public void run() {
        StringBuilder postUrl = new StringBuilder("http://musiclog.example/musiclog/android_play_log.html?url=");

        try {
            // The one-argument URLEncoder.encode uses the platform default charset. A null url
            // throws here, which leaves the parameter empty.
            postUrl.append(URLEncoder.encode(url));
        } catch (Exception e) {
            postUrl.append("");
        }

        // uid and type are appended without encoding, unlike url, uname and nickname.
        postUrl.append("&uid=").append(uid);

        try {
            postUrl.append("&uname=").append(URLEncoder.encode(uname));
        } catch (Exception e) {
            postUrl.append("&uname=").append("");
        }
        try {
            postUrl.append("&nickname=").append(URLEncoder.encode(nickname));
        } catch (Exception e) {
            postUrl.append("&nickname=").append("");
        }
        postUrl.append("&type=").append(type);
        HttpClient2 httpClient2 = new HttpClient2();
        HttpResponse2 response = httpClient2.get(postUrl.toString());
        // A null response, a failed response or one that cannot be parsed is ignored, and the flag
        // is left unchanged.
        if (response != null && response.isOk()) {
            try {
                Map xmap = JsonUtils.parseMap(new String(response.dataToString()));
                Object statusCode = xmap.get("status");
                // String.equals matches only the string "200", and logging is switched off only
                // when continue_send_log is the string "0".
                if ("200".equals(statusCode)) {
                    String send = (String) xmap.get("continue_send_log");
                    if ("0".equals(send)) {
                        SingUtils.playLogEnabled = false;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
