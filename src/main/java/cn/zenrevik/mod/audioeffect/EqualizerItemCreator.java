/*
 * Rebuilds an EqualizerItem from the single JSON string that writeToParcel wrote. A null or
 * unparsable string yields a null item.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;

final class EqualizerItemCreator
    implements Parcelable.Creator
{

    public EqualizerItem createFromParcel(Parcel parcel)
    {
        String s = parcel.readString();
        return EqualizerItem.parseJSONString(s);
    }

    public EqualizerItem[] newArray(int i)
    {
        return new EqualizerItem[i];
    }

    EqualizerItemCreator()
    {
    }
}
