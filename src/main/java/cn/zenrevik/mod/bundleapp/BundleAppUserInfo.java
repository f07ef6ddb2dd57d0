/*
 * Persists the pending bundle-app downloads as one JSON string stored under CfgKey through
 * CfgStore: a config version plus download id and package name pairs. addInfo appends a pair when
 * a download is enqueued. getPackgeName finds the pair, and optionally removes it, when the
 * download completes. saveToCfgFile writes the list back. BundleAppMgrImpl compares the stored
 * version with the config version to decide whether to offer apps again.
 */
package cn.zenrevik.mod.bundleapp;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.store.CfgStore;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleAppUserInfo
{

    public BundleAppUserInfo()
    {
        version = 0L;
        items = null;
    }

    /**
     * A load failure becomes a null string, which createNewObject turns into an empty record
     * rather than null.
     */
    public static BundleAppUserInfo createFromCfgFile(Context context)
    {
        String json;
        try
        {
            json = CfgStore.load(context, CfgKey);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            json = null;
        }
        return createNewObject(json);
    }

    /**
     * Returns null only if construction or parsing throws, including running out of memory.
     * Malformed JSON is caught inside parseJSONString and leaves a record holding whatever was
     * read.
     */
    public static BundleAppUserInfo createNewObject(String json)
    {
        try
        {
            BundleAppUserInfo userInfo = new BundleAppUserInfo();
            userInfo.parseJSONString(json);
            return userInfo;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
        }
        return null;
    }

    /**
     * Items without a package name are not recorded. Duplicate ids are not checked, so
     * getPackgeName returns the first match.
     */
    public void addInfo(long downloadId, BundleAppItem bundleappitem)
    {
        if(bundleappitem == null || TextUtils.isEmpty(bundleappitem.packageName))
            return;
        if(items == null)
            items = new ArrayList();
        BundleAppInfo bundleappinfo = new BundleAppInfo(this);
        bundleappinfo.downloadID = downloadId;
        bundleappinfo.packageName = bundleappitem.packageName;
        items.add(bundleappinfo);
    }

    /**
     * Uses the single-quoted key style that parseJSONString reads back, and writes appInfos only
     * when the list has entries. Example: version 3 with no items gives {'version':3}.
     */
    public String createJSONString()
    {
        StringBuilder sb = new StringBuilder();
        String json;
        try
        {
            sb.append("{");
            sb.append("'version':").append(version);
            if(items != null && !items.isEmpty())
            {
                boolean first = true;
                sb.append(", 'appInfos':[");
                Iterator iterator = items.iterator();
                while(iterator.hasNext())
                {
                    BundleAppInfo bundleappinfo = (BundleAppInfo)iterator.next();
                    if(first)
                    {
                        first = false;
                        sb.append("{");
                    } else
                    {
                        sb.append(", {");
                    }
                    sb.append("'id':").append(bundleappinfo.downloadID);
                    sb.append(", 'name':").append(bundleappinfo.packageName);
                    sb.append("}");
                }
                json = sb.append("]}").toString();
            } else
            {
                json = sb.append("}").toString();
            }
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Counts the index while scanning so the match can be removed with items.remove(index). The
     * method returns right after removing, so the iterator is never advanced over the changed
     * list.
     */
    public String getPackgeName(long downloadId, boolean remove)
    {
        if(items == null)
            return null;
        int index = 0;
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            BundleAppInfo bundleappinfo = (BundleAppInfo)iterator.next();
            long itemDownloadId = bundleappinfo.downloadID;
            if(downloadId != itemDownloadId)
            {
                index++;
            } else
            {
                String packageName = bundleappinfo.packageName;
                if(remove)
                    items.remove(index);
                return packageName;
            }
        }

        return null;
    }

    public long getVersion()
    {
        return version;
    }

    /**
     * A missing or invalid version aborts with the fields unchanged. A missing or empty appInfos
     * sets items to null. Entries lacking id or name are logged and skipped.
     */
    public void parseJSONString(String json)
    {
        if(TextUtils.isEmpty(json))
            return;
        JSONObject root;
        long savedVersion;
        JSONArray appInfos;
        try
        {
            root = new JSONObject(json);
            savedVersion = root.getLong("version");
            version = savedVersion;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return;
        }
        try
        {
            appInfos = root.getJSONArray("appInfos");
        }
        catch(NullPointerException nullpointerexception)
        {
            nullpointerexception.printStackTrace();
            appInfos = null;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            appInfos = null;
        }
        if(appInfos == null || appInfos.length() == 0)
        {
            items = null;
            return;
        }
        items = new ArrayList();
        BundleAppInfo bundleappinfo = new BundleAppInfo(this);
        for(int i = 0; i < appInfos.length(); i++)
        {
            try
            {
                JSONObject appJson = appInfos.getJSONObject(i);
                if(appJson != null)
                {
                    BundleAppInfo info = new BundleAppInfo(this);
                    int downloadId = appJson.getInt("id");
                    info.downloadID = downloadId;
                    String packageName = appJson.getString("name");
                    info.packageName = packageName;
                    items.add(info);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty JSON result is stored as an empty string, which parseJSONString treats as
     * nothing stored.
     */
    public void saveToCfgFile(Context context)
    {
        String json = createJSONString();
        String savedJson;
        if(TextUtils.isEmpty(json))
            savedJson = "";
        else
            savedJson = json;
        try
        {
            CfgStore.save(context, CfgKey, savedJson);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void setVersion(long newVersion)
    {
        version = newVersion;
    }

    /**
     * The key that both the load and the save pass to CfgStore.
     */
    public static String CfgKey = "BundleAppInfo";
    private long version;
    private ArrayList items;

    /**
     * One bundled app being downloaded: its DownloadManager id and package name.
     */
    static class BundleAppInfo
    {
        long downloadID;
        String packageName;
        final BundleAppUserInfo owner;

        BundleAppInfo(BundleAppUserInfo owner)
        {
            this.owner = owner;
        }
    }
}
