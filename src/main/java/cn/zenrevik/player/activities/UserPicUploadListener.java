/*
 * Handles the result of a user picture upload. On success it parses the JSON reply. When result is
 * "succ" and img is a non-empty URL, it stores that URL as the user's head picture and picture,
 * caches the local file under it and tells OBSERVER_USERPIC observers through
 * UserPicChangedCaller. Both outcomes hide the activity's loading dialog first.
 */
package cn.zenrevik.player.activities;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.upload.PhotoUploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UserPicUploadListener

    implements PhotoUploadCallback
{

    UserPicUploadListener(MainActivity mainactivity, UserInfo userinfo, String localPath)
    {
        activity = mainactivity;
        userInfo = userinfo;
        filePath = localPath;
    }

    @Override
    public void onFail(String result)
    {
        // A failed upload shows the generic network error and leaves userInfo unchanged.
        activity.hideLoadingDialog();
        ToastUtils2.show(R.string.net_error);
    }

    @Override
    public void onSuccess(String result)
    {
        // The dialog is hidden before parsing, so it closes even when the reply is not valid JSON.
        activity.hideLoadingDialog();
        try
        {
            JSONObject response = new JSONObject(result);
            if ("succ".equals(response.getString("result")))
            {
                String imgUrl = response.getString("img");
                if (!TextUtils.isEmpty(imgUrl))
                {
                    userInfo.setHeadPic(imgUrl);
                    userInfo.setPic(imgUrl);
                    CacheManager.getInstance().cacheFile("SMALLPIC_CACHE", 86400, 7, imgUrl, filePath);
                    // The notification goes through syncNotify with a UserPicChangedCaller, which
                    // passes the URL to each UserPicMgrObserver2.
                    ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_USERPIC, new UserPicChangedCaller(this, imgUrl));
                }
            }
            // The server's msg is shown for success and failure alike. A missing result or msg
            // throws JSONException, which is only printed, so no toast appears.
            ToastUtils2.show(response.getString("msg"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    final MainActivity activity;
    final UserInfo userInfo;
    final String filePath;
}
