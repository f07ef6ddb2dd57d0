/*
 * Turns a photo-list reply into a list of picture URL strings and reports it through
 * IUserInfoObserver_onGetUserPhotoInfoFinish to the OBSERVER_USERINFOSHOW observers. Every failure
 * path ends in handleError, which reports failure with a null list and a fixed retry message.
 * These paths are a missing or non-OK response, a status other than "1", and a decoding or JSON
 * error.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserInfoObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a user's photo list: status "1" and the picture URLs under "piclist".
 */
public class UserPhotoInfoHandle extends BaseUserMgrHandle {

    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            handleError();
            return;
        }
        final ArrayList<String> photos = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
            if (!"1".equals(json.optString("status", ""))) {
                handleError();
                return;
            }
            // A status "1" reply without "piclist" still succeeds, with an empty list.
            JSONArray array = json.optJSONArray("piclist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    photos.add(array.optString(i));
                }
            }
        } catch (UnsupportedEncodingException e) {
            handleError();
            return;
        } catch (Exception e) {
            handleError();
            return;
        }
        // Reached only when no branch above returned, so success is reported once and never after
        // a failure report.
        notify(true, photos, null);
    }

    @Override
    protected void handleError() {
        notify(false, null, "获取照片失败，请稍后重试！");
    }

    private static void notify(final boolean success, final ArrayList<String> photos, final String msg) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetUserPhotoInfoFinish(success, photos, msg);
            }
        });
    }
}
