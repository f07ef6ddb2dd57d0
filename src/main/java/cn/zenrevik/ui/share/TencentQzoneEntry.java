/*
 * Builds the parameter Bundle for one QQ share with the QZone flag and hands it to the Tencent SDK
 * instance from SsoFactory. QzoneUiListener reports the outcome as a toast. The constructors only
 * store the texts, and nothing is sent until preparToShare is called, so isPicShare must be set
 * before that call to take effect. Picture mode is used only when isPicShare is true and isSimple
 * is false; otherwise the link fields are sent.
 */
package cn.zenrevik.ui.share;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a link, or the welcome picture, to QZone through the QQ share interface with the
 * open-QZone flag.
 */
public class TencentQzoneEntry {

    private static final String TAG = "TencentQzoneEntry";
    private static final String DEFAULT_IMAGE = "http://image.music.example/mac/2013/default-play.jpg";
    /** cflag value that opens the QZone page of the share. */
    private static final int FLAG_QZONE = 1;

    /** Share the welcome picture instead of the link. */
    public boolean isPicShare = false;

    private final String title;
    private final String summary;
    private final String targetUrl;
    private final String imageUrl;
    private final boolean isSimple;

    public TencentQzoneEntry(String title, String summary, String targetUrl, String imageUrl) {
        this(title, summary, targetUrl, imageUrl, false);
    }

    /**
     * isSimple: the share is a plain link whose texts are final, so no picture mode applies.
     */
    public TencentQzoneEntry(String title, String summary, String targetUrl, String imageUrl, boolean isSimple) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.isSimple = isSimple;
    }

    /**
     * A page share whose text is also its title.
     */
    public TencentQzoneEntry(String content, String targetUrl, String imageUrl, boolean isSimple) {
        this(content, content, targetUrl, imageUrl, isSimple);
    }

    /**
     * Turns the SDK callbacks into toasts. A ret of 0 in the JSON response counts as success, and
     * any other ret is shown after the failure text, e.g. ret 100 gives 分享失败-100. A response
     * without ret falls into the JSONException branch and is also logged to file. Cancel shows
     * nothing.
     */
    class QzoneUiListener implements IUiListener {

        public void onCancel() {
        }

        public void onComplete(Object response) {
            try {
                int ret = ((JSONObject) response).getInt("ret");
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
            ToastUtils2.showToast("分享出错，请稍后再试");
        }
    }

    public void preparToShare() {
        Tencent tencent = SsoFactory.getTencentInstance();
        // Without an SDK instance the call ends silently, with no toast.
        if (tencent == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("cflag", FLAG_QZONE);
        params.putString("appName", "悦听播放器");
        if (isPicShare && !isSimple) {
            // The current welcome picture is used only when it is not the default one and its file
            // is known; otherwise the default picture path is sent.
            if (!WelComeConstants.isDefaultPic && WelComeConstants.CUR_PIC_FILE != null) {
                params.putString("imageLocalUrl", WelComeConstants.CUR_PIC_FILE.getAbsolutePath());
            } else {
                params.putString("imageLocalUrl", WelComeConstants.PIC_DEFAULT_FILE_PATH);
            }
            params.putInt("req_type", 5);
        } else {
            // Only summary and targetUrl are checked, so an empty title is still sent.
            if (TextUtils.isEmpty(summary) || TextUtils.isEmpty(targetUrl)) {
                ToastUtils2.showToast("分享内容不能为空");
                return;
            }
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // Only addresses starting with http, which includes https, are passed on; null or a
            // local path such as /sdcard/a.jpg falls back to DEFAULT_IMAGE.
            params.putString("imageUrl", imageUrl != null && imageUrl.startsWith("http") ? imageUrl : DEFAULT_IMAGE);
            params.putInt("req_type", 1);
        }
        // A new listener is made for each call, so each share reports its own result.
        tencent.shareToQQ(MainActivity.getInstance(), params, new QzoneUiListener());
    }
}
