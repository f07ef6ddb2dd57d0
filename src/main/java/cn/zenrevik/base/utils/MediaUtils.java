package cn.zenrevik.base.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.player.App;

/** The device's media library. */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** The paths of the audio files the media library knows; null when it cannot be read. */
    public static List getMediaList() {
        Cursor c = null;
        try {
            c = App.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (c == null) {
                return null;
            }
            List<String> list = new ArrayList<String>();
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
