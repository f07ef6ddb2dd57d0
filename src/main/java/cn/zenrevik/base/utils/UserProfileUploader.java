package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import cn.zenrevik.base.log.LogMgr;

/**
 * Sends the profile a user brings from a third-party login (name, place, gender) to the log
 * server, and keeps the server's multi-device measuring flag.
 */
public final class UserProfileUploader {

    private static final UserProfileUploader INSTANCE = new UserProfileUploader();

    private Activity activity;

    private UserProfileUploader() {
    }

    public static UserProfileUploader getInstance() {
        return INSTANCE;
    }

    /** The main screen the uploader works for, from its creation to its end. */
    public synchronized void attach(Activity activity) {
        this.activity = activity;
    }

    public synchronized void detach(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Keeps the server's "measure across devices" flag. */
    public void setMultiDevIrFlag(Context context, boolean on) {
        context.getSharedPreferences("iresearch_sharedpref", Context.MODE_PRIVATE)
                .edit().putBoolean("multi_dev_ir", on).apply();
    }

    public void upload(JSONObject profile) {
        if (profile != null) {
            LogMgr.logRealMsg("USER_PROFILE", profile.toString(), 0);
        }
    }
}
