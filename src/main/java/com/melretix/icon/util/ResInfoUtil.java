package com.melretix.icon.util;

import android.content.Context;

/**
 * Looks resources of the desk box up by type and name, so the box's code needs no R class.
 */
public class ResInfoUtil {

    /** The id of resource name of type ("id", "layout", "string", "drawable", ...), or 0. */
    public static int getResIdByName(Context context, String type, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
