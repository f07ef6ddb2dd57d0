/*
 * Holds an equalizer preset and converts it to and from JSON. A preset has a type, two names, a
 * level range and a list of bands. createJSONString writes single-quoted keys, which org.json's
 * parser accepts, and parseJSONString reads them back. That round trip is also how copy works and
 * how the item crosses a Parcel as one string. Each band is an EQBand whose outer field points at
 * the item that created it.
 */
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
    /**
     * Holds EQBand objects. Null means no bands: getNumberOfBands then reports 0 and
     * createJSONString leaves the key out.
     */
    public List eqBands;
    public short minLevel;
    public short maxLevel;

    /**
     * Makes a deep copy by serializing and reparsing, so the result gets new EQBand objects linked
     * to itself. Returns null for null input or when parsing fails.
     */
    public static EqualizerItem copy(EqualizerItem source)
    {
        EqualizerItem result;
        result = null;
        if(source == null)
            return result;
        try
        {
            result = parseJSONString(source.createJSONString());
            return result;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Always replaces item.eqBands with a fresh list, even for an empty array. An entry missing
     * centerFreq or level is logged and skipped, so the list can be shorter than the array.
     */
    public static void parseBandsJSONString(EqualizerItem item, JSONArray bands)
    {
        if(bands == null || item == null)
            return;
        item.eqBands = new ArrayList();
        for(int i = 0; i < bands.length(); i++)
        {
            try
            {
                JSONObject bandJson = bands.getJSONObject(i);
                if(bandJson != null)
                {
                    EQBand eqband = item.createEQBand();
                    eqband.centerFreq = bandJson.getInt("centerFreq");
                    eqband.level = (short)bandJson.getInt("level");
                    item.eqBands.add(eqband);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static EqualizerItem parseJSONString(String json)
    {
        EqualizerItem result = null;
        if(TextUtils.isEmpty(json))
            return result;
        JSONObject root;
        JSONArray bands;
        try
        {
            root = new JSONObject(json);
            // optJSONArray gives null when eqBands is absent, as happens for an empty band list,
            // and parseBandsJSONString then leaves eqBands null.
            bands = root.optJSONArray("eqBands");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return result;
        }
        EqualizerItem item = new EqualizerItem();
        try
        {
            // type, minLevel and maxLevel are required, and a missing one makes the whole parse
            // return null. showName and name may be JSON null.
            item.type = root.getInt("type");
            item.showName = root.isNull("showName") ? null : root.getString("showName");
            item.name = root.isNull("name") ? null : root.getString("name");
            item.minLevel = (short)root.getInt("minLevel");
            item.maxLevel = (short)root.getInt("maxLevel");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return result;
        }
        parseBandsJSONString(item, bands);
        result = item;
        return result;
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
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        createJSONString(sb);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the fields without the enclosing braces, so an override can append more fields inside
     * the same object. Strings are escaped by JSONObject.quote. Example: type 1, name null, range
     * -1500..1500 and one band gives 'type':1, 'showName':..., 'name':null, 'minLevel':-1500,
     * 'maxLevel':1500, 'eqBands':[{'centerFreq':60000, 'level':0}].
     */
    protected void createJSONString(StringBuilder sb)
    {
        sb.append("'type':").append(type);
        sb.append(", 'showName':").append(showName == null ? "null" : JSONObject.quote(showName));
        sb.append(", 'name':").append(name == null ? "null" : JSONObject.quote(name));
        sb.append(", 'minLevel':").append(minLevel);
        sb.append(", 'maxLevel':").append(maxLevel);
        if(eqBands != null && !eqBands.isEmpty())
        {
            sb.append(", 'eqBands':[");
            boolean first = true;
            Iterator iterator = eqBands.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                EQBand eqband = (EQBand)iterator.next();
                if(first)
                {
                    sb.append("{").append("'centerFreq':").append(eqband.centerFreq);
                    first = false;
                } else
                {
                    sb.append(", {").append("'centerFreq':").append(eqband.centerFreq);
                }
                sb.append(", 'level':").append(eqband.level).append("}");
            } while(true);
            sb.append("]");
        }
    }

    /**
     * Takes the other item's level range and band list but keeps this item's type and names. The
     * list is assigned by reference, so both items then share the same band objects.
     */
    public void modifyBandsInfo(EqualizerItem other)
    {
        if(other != null)
        {
            minLevel = other.minLevel;
            maxLevel = other.maxLevel;
            eqBands = other.eqBands;
        }
    }

    /**
     * The whole item travels as one JSON string, and EqualizerItemCreator parses it back.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        String json = createJSONString();
        parcel.writeString(json);
    }

}
