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

    public static BundleAppUserInfo createNewObject(String json)
    {
        try
        {
            BundleAppUserInfo bundleappuserinfo1 = new BundleAppUserInfo();
            bundleappuserinfo1.parseJSONString(json);
            return bundleappuserinfo1;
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

    public String createJSONString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        String json;
        try
        {
            stringbuilder.append("{");
            stringbuilder.append("'version':").append(version);
            if(items != null && !items.isEmpty())
            {
                boolean first = true;
                stringbuilder.append(", 'appInfos':[");
                Iterator iterator = items.iterator();
                while(iterator.hasNext())
                {
                    BundleAppInfo bundleappinfo = (BundleAppInfo)iterator.next();
                    if(first)
                    {
                        first = false;
                        stringbuilder.append("{");
                    } else
                    {
                        stringbuilder.append(", {");
                    }
                    stringbuilder.append("'id':").append(bundleappinfo.downloadID);
                    stringbuilder.append(", 'name':").append(bundleappinfo.packageName);
                    stringbuilder.append("}");
                }
                json = stringbuilder.append("]}").toString();
            } else
            {
                json = stringbuilder.append("}").toString();
            }
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
            json = null;
        }
        return json;
    }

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

    public void parseJSONString(String json)
    {
        if(TextUtils.isEmpty(json))
            return;
        JSONObject jsonobject;
        long savedVersion;
        JSONArray jsonarray;
        try
        {
            jsonobject = new JSONObject(json);
            savedVersion = jsonobject.getLong("version");
            version = savedVersion;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return;
        }
        try
        {
            jsonarray = jsonobject.getJSONArray("appInfos");
        }
        catch(NullPointerException nullpointerexception)
        {
            nullpointerexception.printStackTrace();
            jsonarray = null;
        }
        catch(JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
            jsonarray = null;
        }
        if(jsonarray == null || jsonarray.length() == 0)
        {
            items = null;
            return;
        }
        items = new ArrayList();
        BundleAppInfo bundleappinfo = new BundleAppInfo(this);
        for(int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                if(jsonobject1 != null)
                {
                    BundleAppInfo bundleappinfo1 = new BundleAppInfo(this);
                    int downloadId = jsonobject1.getInt("id");
                    bundleappinfo1.downloadID = downloadId;
                    String packageName = jsonobject1.getString("name");
                    bundleappinfo1.packageName = packageName;
                    items.add(bundleappinfo1);
                }
            }
            catch(JSONException jsonexception2)
            {
                jsonexception2.printStackTrace();
            }
        }
    }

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
