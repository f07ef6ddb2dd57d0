package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable
{

    public int type;
    public String showName;
    public String name;
    public List eqBands;
    public short minLevel;
    public short maxLevel;

    public static EqualizerItem copy(EqualizerItem equalizeritem)
    {
        EqualizerItem equalizeritem1;
        equalizeritem1 = null;
        if(equalizeritem == null)
            return equalizeritem1;
        try
        {
            equalizeritem1 = parseJSONString(equalizeritem.createJSONString());
            return equalizeritem1;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public static void parseBandsJSONString(EqualizerItem equalizeritem, JSONArray jsonarray)
    {
        if(jsonarray == null || equalizeritem == null)
            return;
        equalizeritem.eqBands = new ArrayList();
        for(int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                if(jsonobject != null)
                {
                    EQBand eqband = equalizeritem.createEQBand();
                    eqband.centerFreq = jsonobject.getInt("centerFreq");
                    eqband.level = (short)jsonobject.getInt("level");
                    equalizeritem.eqBands.add(eqband);
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
    }

    public static EqualizerItem parseJSONString(String json)
    {
        EqualizerItem equalizeritem = null;
        if(TextUtils.isEmpty(json))
            return equalizeritem;
        JSONObject jsonobject;
        JSONArray jsonarray;
        try
        {
            jsonobject = new JSONObject(json);
            jsonarray = jsonobject.optJSONArray("eqBands");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return equalizeritem;
        }
        EqualizerItem equalizeritem1 = new EqualizerItem();
        try
        {
            equalizeritem1.type = jsonobject.getInt("type");
            equalizeritem1.showName = jsonobject.isNull("showName") ? null : jsonobject.getString("showName");
            equalizeritem1.name = jsonobject.isNull("name") ? null : jsonobject.getString("name");
            equalizeritem1.minLevel = (short)jsonobject.getInt("minLevel");
            equalizeritem1.maxLevel = (short)jsonobject.getInt("maxLevel");
        }
        catch(JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
            return equalizeritem;
        }
        parseBandsJSONString(equalizeritem1, jsonarray);
        equalizeritem = equalizeritem1;
        return equalizeritem;
    }

    public int describeContents()
    {
        return 0;
    }

    public EQBand getEQBand(int i)
    {
        if(eqBands == null || i < 0 || eqBands.size() <= i)
            return null;
        else
            return (EQBand)eqBands.get(i);
    }

    public short getNumberOfBands()
    {
        if(eqBands == null)
            return 0;
        else
            return (short)eqBands.size();
    }

    public static final Parcelable.Creator CREATOR = new EqualizerItemCreator();



    public EQBand createEQBand()
    {
        return new EQBand(this);
    }

    public EqualizerItem()
    {
        type = 0;
        showName = null;
        name = null;
        eqBands = null;
        minLevel = 0;
        maxLevel = 0;
    }

    public String createJSONString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("{");
        createJSONString(stringbuilder);
        stringbuilder.append("}");
        return stringbuilder.toString();
    }

    protected void createJSONString(StringBuilder stringbuilder)
    {
        stringbuilder.append("'type':").append(type);
        stringbuilder.append(", 'showName':").append(showName == null ? "null" : JSONObject.quote(showName));
        stringbuilder.append(", 'name':").append(name == null ? "null" : JSONObject.quote(name));
        stringbuilder.append(", 'minLevel':").append(minLevel);
        stringbuilder.append(", 'maxLevel':").append(maxLevel);
        if(eqBands != null && !eqBands.isEmpty())
        {
            stringbuilder.append(", 'eqBands':[");
            boolean first = true;
            Iterator iterator = eqBands.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                EQBand eqband = (EQBand)iterator.next();
                if(first)
                {
                    stringbuilder.append("{").append("'centerFreq':").append(eqband.centerFreq);
                    first = false;
                } else
                {
                    stringbuilder.append(", {").append("'centerFreq':").append(eqband.centerFreq);
                }
                stringbuilder.append(", 'level':").append(eqband.level).append("}");
            } while(true);
            stringbuilder.append("]");
        }
    }

    public void modifyBandsInfo(EqualizerItem equalizeritem)
    {
        if(equalizeritem != null)
        {
            minLevel = equalizeritem.minLevel;
            maxLevel = equalizeritem.maxLevel;
            eqBands = equalizeritem.eqBands;
        }
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        String json = createJSONString();
        parcel.writeString(json);
    }

}
