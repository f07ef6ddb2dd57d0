/*
 * Sends a share to a QQ friend through the Tencent SDK, either as a link or audio share or as an
 * image-only share of the current start picture. Callers pass the share text to a constructor, may
 * set a song id (rid) or a ksing work id (wid), and then call preShareToQq. That method either
 * shares at once or first starts async HTTP requests that fill in imageUrl and playUrl. Each
 * HttpNotify callback bumps the shared httpFlag counter, and doShare runs once the expected number
 * of requests has ended, whether they succeeded or failed. QShareUiListener turns the SDK's result
 * into toasts.
 */
package cn.zenrevik.ui.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cn.zenrevik.player.App;
import cn.zenrevik.sing.util.SingUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TencentFriendEntry {

    private static final String HTTP_GET_KSING_URL = "get_ksing_url";
    private static final String HTTP_GET_AUDIO_URL = "get_audio_url";
    private static final String HTTP_GET_IMAGE = "get_image";
    private static final String TAG = "TencentFriendEntry";
    /**
     * Nothing in this class changes it, so it stays 0; it is sent as "cflag" in both share
     * bundles.
     */
    private int mExtarFlag = 0;

    /**
     * A new instance goes to each shareToQQ call and reports the outcome through toasts only.
     */
    class QShareUiListener implements IUiListener {

        public void onCancel() {

        }

        public void onComplete(Object response) {
            JSONObject respJson = (JSONObject)response;
            AppLogger.logDebugToFile(TAG, respJson.toString());

            try {
                // A ret of 0 means success; any other value is shown after the failure text, so a
                // ret of 100 gives "分享失败-100". If the "ret" key is missing, getInt throws, and the
                // catch shows the plain failure toast.
                int ret = respJson.getInt("ret");

                if (ret == 0) {
                    ToastUtils2.showToast("分享成功");
                } else {
                    ToastUtils2.showToast("分享失败" + "-" + ret);
                }
            } catch (JSONException e) {
                ToastUtils2.showToast("分享失败");
                AppLogger.logDebugToFile(TAG, e.getMessage());
            }
        }

        public void onError(UiError error) {
            // The SDK error is not inspected; the message depends only on whether the QQ package
            // is installed.
            if (!isAvilible(App.getInstance().getApplicationContext(), "com.tencent.mobileqq")) {

                ToastUtils2.showToast("您没有安装QQ，暂时无法分享");
            } else {
                ToastUtils2.showToast("分享出错，请稍后再试");
            }
        }
    }
    private String shareTitle = "";
    private String shareMsg = "";
    private String shareUrl = "";
    String imageUrl = null;
    private long rid = 0;
    private long wid = 0;
    private int shareType = 1;
    ProgressDialog progressDialog = null;
    int httpFlag = 0;
    private Tencent mTencent;
    private boolean isPic = false;
    String playUrl;
    private boolean mSimple;

    /**
     * Collects the names of all installed packages and checks whether packageName is among them. A
     * null package list gives an empty name list, so the result is false.
     */
    final boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Reads the one-shot ShareUtils.isStartPic flag and clears it, so only this entry becomes an
     * image share and later entries start as non-image shares.
     */
    public TencentFriendEntry(String title, String msg, String url, String picurl, int type) {
        this.shareTitle = title;
        this.shareMsg = msg;
        this.shareUrl = url;
        this.imageUrl = picurl;
        this.shareType = type;
        mTencent = SsoFactory.getTencentInstance();

        if (ShareUtils.isStartPic) {
            isPic = true;
            ShareUtils.isStartPic = false;
        }
    }

    /**
     * Sets playUrl for audio shares; isSimple stops doShare from adding its query suffix. Unlike
     * the other constructor, it leaves isStartPic untouched, so isPic stays false.
     */
    public TencentFriendEntry(String title, String msg, String url, String playurl, String picurl,
            int type, boolean isSimple) {
        this.shareTitle = title;
        this.shareMsg = msg;
        this.shareUrl = url;
        this.imageUrl = picurl;
        this.shareType = type;
        this.playUrl = playurl;
        mTencent = SsoFactory.getTencentInstance();
        mSimple = isSimple;
    }

    /**
     * Uses the saved welcome picture when it is not the default and the file object exists;
     * otherwise it uses the default picture path.
     */
    private void shareStartPic() {
        final Bundle paramsp = new Bundle();
        if (!WelComeConstants.isDefaultPic && WelComeConstants.CUR_PIC_FILE != null) {
            paramsp.putString("imageLocalUrl", WelComeConstants.CUR_PIC_FILE.getAbsolutePath());
        } else {
            paramsp.putString("imageLocalUrl",
                    WelComeConstants.PIC_DEFAULT_FILE_PATH);
        }
        paramsp.putInt("cflag", mExtarFlag);
        // 5: image-only share
        paramsp.putInt("req_type", 5);
        paramsp.putString("appName", "悦听播放器");
        mTencent.shareToQQ(MainActivity.getInstance(), paramsp, new QShareUiListener());
    }

    public void doShare() {

        // Both message and target URL are required here. When mTencent is null, the method returns
        // with no toast or share.
        if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl)) {

            ToastUtils2.showToast("分享内容不能为空");
            return;
        }

        if (mTencent != null) {
            Bundle params = new Bundle();

            params.putString("title", shareTitle);

            // imageUrl may already have been replaced by the body of the image request; any value
            // not starting with "http" falls back to the fixed default picture.
            if (this.imageUrl == null || !this.imageUrl.startsWith("http")) {
                params.putString("imageUrl",
                        "http://image.music.example/mac/2013/default-play.jpg");
            } else {
                params.putString("imageUrl", imageUrl);
            }

            params.putString("targetUrl", shareUrl);
            params.putString("summary", shareMsg);

            params.putInt("cflag", mExtarFlag);

            if (shareType == 2 && playUrl != null && playUrl.startsWith("http")) {
                if (wid <= 0 && !mSimple) {
                    playUrl += "?f=arphone&t=qq";
                }

                params.putString("audio_url", playUrl);
                params.putInt("req_type", shareType);
            } else {

                params.putInt("req_type", 1);
            }

            params.putString("appName", "悦听播放器");

            mTencent.shareToQQ(MainActivity.getInstance(), params, new QShareUiListener());
        }

    }

    public long getRid() {
        return rid;
    }

    public long getWid() {
        return wid;
    }

    public void preShareToQq() {

        // An image share needs only the message, because it carries no target URL.
        if (TextUtils.isEmpty(shareMsg) || (TextUtils.isEmpty(shareUrl) && !isPic)) {
            ToastUtils2.showToast("分享内容不能为空");
            return;
        }

        // The branches are checked in order: image share first, then a song id (two requests),
        // then a ksing work id (one request), otherwise an immediate share.
        if (isPic) {
            shareStartPic();
        } else {
            if (rid != 0) {
                String url = UrlManagerUtils2.getDefaultRidPicUrl(rid, shareTitle, shareMsg, null);
                HttpClient2 http = new HttpClient2();
                // Each request times out after 10 seconds, and the timeout counts toward httpFlag
                // through the failure callback.
                http.setTimeout(10 * 1000L);
                http.asyncGet(url, new HttpNotify(this, HTTP_GET_IMAGE));

                // This local variable hides the playUrl field; the field is set only later, when
                // the audio request's response is parsed.
                String playUrl =
                        "http://antiserver.music.example/anti.s?type=convert_url2&format=aac%7Cmp3&rid=MUSIC_"
                                + rid + "&response=url&needanti=0";
                HttpClient2 playHttp = new HttpClient2();
                playHttp.setTimeout(10 * 1000L);
                playHttp.asyncGet(playUrl, new HttpNotify(this, HTTP_GET_AUDIO_URL));

            } else {
                if (wid > 0) {
                    String url = KSingUrls.buildWorkBaseUrl(wid);
                    HttpClient2 http = new HttpClient2();
                    http.setTimeout(10 * 1000L);
                    http.asyncGet(url, new HttpNotify(this, HTTP_GET_KSING_URL));
                } else {

                    doShare();
                }
            }
        }
    }

    public void setRid(long r) {
        this.rid = r;
    }

    public void setWid(long r) {
        this.wid = r;
    }

    /**
     * The signature chosen in preShareToQq decides how a response is parsed and whether one
     * completion is enough to trigger the share.
     */
    class HttpNotify implements HttpListener {

        private String signature;
        final TencentFriendEntry entry;

        public HttpNotify(TencentFriendEntry entry, String signature) {
            this.entry = entry;
            this.signature = signature;
        }

        @Override
        public void IHttpNotifyFailed(HttpClient2 httpcli, HttpResponse2 response) {

            // Failures also count, so a song share still goes ahead after both requests end, using
            // whatever imageUrl and playUrl it already has.
            httpFlag++;

            // For a song, the second request to end triggers the share, whichever of the two it
            // is.
            if (httpFlag == 2) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                doShare();
            }

            // A ksing work has only one request, so its first ending is the last one.
            if (httpFlag == 1) {
                if (HTTP_GET_KSING_URL.equals(signature)) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    doShare();
                }
            }
        }

        @Override
        public void IHttpNotifyFinish(HttpClient2 httpcli, HttpResponse2 response) {

            // httpFlag counts completed requests: one for a ksing work, two for a song
            httpFlag++;

            // Closing the dialog here and at httpFlag 2 matches the share points below, so the
            // dialog goes away before doShare shows the SDK screen.
            if (httpFlag == 1) {
                if (HTTP_GET_KSING_URL.equals(signature)) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }

            if (httpFlag == 2) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }

            // Bodies are parsed only when the response is OK and has text; otherwise the fields
            // keep their earlier values.
            if (response.isOk()) {
                if (response.dataToString() != null) {
                    String text = response.dataToString();
                    if (HTTP_GET_AUDIO_URL.equals(signature)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(text);
                        } catch (JSONException e) {
                            AppLogger.logError(TAG, e);
                        }

                        if (json != null) {
                            String aacbase = json.optString("aacbase");
                            String aacurl = json.optString("aacurl");
                            String mp3base = json.optString("mp3base");
                            String mp3url = json.optString("mp3url");
                            if (!TextUtils.isEmpty(aacbase) && !TextUtils.isEmpty(aacurl)) {
                                playUrl = aacbase + "/resource/" + aacurl;
                            } else if (!TextUtils.isEmpty(mp3base) && !TextUtils.isEmpty(mp3url)) {
                                playUrl = mp3base + "/resource/" + mp3url;
                            }
                        }

                    } else if (HTTP_GET_IMAGE.equals(signature)) {
                        // The raw response body is used as the image URL, and doShare replaces it
                        // if it does not start with "http".
                        imageUrl = text;
                    } else if (HTTP_GET_KSING_URL.equals(signature)) {
                        // The ksing response is decrypted before JSON parsing; an empty result
                        // skips parsing.
                        String txt = SingUtils.decryptWithDefaultKey(response.dataToString());

                        if (!TextUtils.isEmpty(txt)) {
                            try {
                                JSONObject json = new JSONObject(txt);
                                if ( json != null && json.has("status")) {
                                    // playUrl is set only for status 200 with a "msg" object, and
                                    // then it passes through ShareUtils.getForeverPlayurl.
                                    if (json.optInt("status") == 200) {
                                        if (json.has("msg")) {
                                            JSONObject jsonM = json.getJSONObject("msg");
                                            playUrl = jsonM.optString("playurl");
                                            playUrl = ShareUtils.getForeverPlayurl(playUrl);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                AppLogger.logError(TAG, e);
                            }
                        }
                    }
                }
            }

            // The share is triggered after the parsing above, so doShare sees the updated imageUrl
            // and playUrl.
            if (httpFlag == 1) {
                if (HTTP_GET_KSING_URL.equals(signature)) {
                    doShare();
                }
            }

            if (httpFlag == 2) {
                doShare();
            }
        }

        @Override
        public void IHttpNotifyProgress(HttpClient2 httpcli, int total, int current, byte[] buffer,
                int length) {

        }

        @Override
        public void IHttpNotifyStart(HttpClient2 httpcli, int length, HttpResponse2 response) {

            // The first request to start creates and shows the dialog; the second one finds it
            // already set and reuses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity.getInstance());
                progressDialog.setMessage("加载分享资源");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
    }
}
