/*
 * Turns the game hall's finished download tasks into game entries holding a name, package and icon
 * URL, in the order the download manager returns them.
 */
package com.melretix.icon.util;

import android.content.Context;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.mod.gamehall.DownloadDBMgr;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import com.melretix.icon.bean.LocalAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the games the music app's game hall has downloaded (its download database).
 */
public class DataBaseUtils {

    public static List<LocalAppInfo> getDownedsList(Context context) {
        List tasks = new ArrayList();
        // The download manager fills the list it is given instead of returning one, which is why a
        // raw list is passed in.
        DownloadDBMgr.getInstance().getDownedsList(tasks);
        List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
        for (Object o : tasks) {
            // Every finished task's extra is assumed to be a GameInfo; any other or null extra
            // makes this cast or the field reads throw.
            GameInfo game = (GameInfo) ((UrlDownloadTask) o).extra;
            LocalAppInfo app = new LocalAppInfo();
            app.setName(game.mName);
            app.setPackName(game.mPackageName);
            app.setIconPath(game.mImageUrl);
            apps.add(app);
        }
        return apps;
    }
}
