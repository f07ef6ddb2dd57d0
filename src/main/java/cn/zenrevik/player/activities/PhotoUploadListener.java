/*
 * Handles the result of a profile photo upload. On success it parses the JSON reply. When result
 * is "succ" and img is a non-empty URL, it stores that URL as the user's avatar and picture,
 * caches the local file under it and notifies OBSERVER_USERPIC observers through
 * UserPicChangedNotifier. Both outcomes hide the activity's loading dialog first.
 */
package cn.zenrevik.player.activities;

import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.upload.PhotoUploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadListener
    implements PhotoUploadCallback
{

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
                    userInfo.setAvatarUrl(imgUrl);
                    userInfo.setPicUrl(imgUrl);
                    // The local file at filePath is cached under the server URL, in SMALLPIC_CACHE
                    // with the arguments 86400 and 7.
                    CacheManager.getInstance().cacheFile("SMALLPIC_CACHE", 86400, 7, imgUrl, filePath);
                    ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERPIC, new UserPicChangedNotifier(this, imgUrl));
                }
            }
            // The server's msg is shown for success and failure alike. A reply missing result or
            // msg throws JSONException, which is only printed, so no toast appears.
            ToastUtils2.show(response.getString("msg"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String result)
    {
        // A failed upload shows the generic network error and leaves userInfo unchanged.
        activity.hideLoadingDialog();
        ToastUtils2.show(R.string.net_error);
    }

    final MainActivity activity;
    final String filePath;
    final UserInfo userInfo;

    PhotoUploadListener(MainActivity mainactivity, UserInfo userinfo, String localPath)
    {
        activity = mainactivity;
        userInfo = userinfo;
        filePath = localPath;
    }
}
