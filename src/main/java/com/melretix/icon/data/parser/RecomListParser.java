/*
 * Turns the recommend-list JSON into AppInfo objects, one per array entry, in array order.
 */
package com.melretix.icon.data.parser;

import com.melretix.icon.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recommended games: {"list":[{"id","name","pack","icon","url","size","desc"}, ...]}.
 */
public class RecomListParser {
    private final String data;

    public RecomListParser(String data) {
        this.data = data;
    }

    public List<AppInfo> parse() throws JSONException {
        // Throws JSONException when data is not a JSON object or has no "list" array; a non-object
        // entry makes getJSONObject throw too, so nothing is returned.
        JSONArray list = new JSONObject(data).getJSONArray("list");
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            AppInfo app = new AppInfo();
            // Missing fields fall back to 0 for numbers and an empty string for text, so mDesc is
            // never null from here.
            app.mAppId = o.optInt("id");
            app.mName = o.optString("name");
            app.mPack = o.optString("pack");
            app.mIcon = o.optString("icon");
            app.mUrl = o.optString("url");
            app.mSize = o.optLong("size");
            app.mDesc = o.optString("desc");
            apps.add(app);
        }
        return apps;
    }
}
