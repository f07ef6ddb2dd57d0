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
        String s;
        try
        {
            s = CfgStore.load(context, CfgKey);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            s = null;
        }
        return createNewObject(s);
    }

    public static BundleAppUserInfo createNewObject(String s)
    {
        try
        {
            BundleAppUserInfo bundleappuserinfo1 = new BundleAppUserInfo();
            bundleappuserinfo1.parseJSONString(s);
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

    public void addInfo(long l, BundleAppItem bundleappitem)
    {
        if(bundleappitem == null || TextUtils.isEmpty(bundleappitem.packageName))
            return;
        if(items == null)
            items = new ArrayList();
        BundleAppInfo bundleappinfo = new BundleAppInfo(this);
        bundleappinfo.downloadID = l;
        bundleappinfo.packageName = bundleappitem.packageName;
        items.add(bundleappinfo);
    }

    public String createJSONString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        String s;
        try
        {
            stringbuilder.append("{");
            stringbuilder.append("'version':").append(version);
            if(items != null && !items.isEmpty())
            {
                boolean flag = true;
                stringbuilder.append(", 'appInfos':[");
                Iterator iterator = items.iterator();
                while(iterator.hasNext())
                {
                    BundleAppInfo bundleappinfo = (BundleAppInfo)iterator.next();
                    if(flag)
                    {
                        flag = false;
                        stringbuilder.append("{");
                    } else
                    {
                        stringbuilder.append(", {");
                    }
                    stringbuilder.append("'id':").append(bundleappinfo.downloadID);
                    stringbuilder.append(", 'name':").append(bundleappinfo.packageName);
                    stringbuilder.append("}");
                }
                s = stringbuilder.append("]}").toString();
            } else
            {
                s = stringbuilder.append("}").toString();
            }
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
            s = null;
        }
        return s;
    }

    public String getPackgeName(long l, boolean flag)
    {
        if(items == null)
            return null;
        int i = 0;
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            BundleAppInfo bundleappinfo = (BundleAppInfo)iterator.next();
            long l1 = bundleappinfo.downloadID;
            if(l != l1)
            {
                i++;
            } else
            {
                String s = bundleappinfo.packageName;
                if(flag)
                    items.remove(i);
                return s;
            }
        }

        return null;
    }

    public long getVersion()
    {
        return version;
    }

    public void parseJSONString(String s)
    {
        if(TextUtils.isEmpty(s))
            return;
        JSONObject jsonobject;
        long l;
        JSONArray jsonarray;
        try
        {
            jsonobject = new JSONObject(s);
            l = jsonobject.getLong("version");
            version = l;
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
                    int j = jsonobject1.getInt("id");
                    bundleappinfo1.downloadID = j;
                    String s1 = jsonobject1.getString("name");
                    bundleappinfo1.packageName = s1;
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
        String s = createJSONString();
        String s1;
        if(TextUtils.isEmpty(s))
            s1 = "";
        else
            s1 = s;
        try
        {
            CfgStore.save(context, CfgKey, s1);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void setVersion(long l)
    {
        version = l;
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
