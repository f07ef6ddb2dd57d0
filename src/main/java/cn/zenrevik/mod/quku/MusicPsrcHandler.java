package cn.zenrevik.mod.quku;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.MusicPsrc;
import cn.zenrevik.base.database.DatabaseCenter;
import cn.zenrevik.base.log2.AppLogger;

/**
 * Where a song was found before it was downloaded: the newest row of the psrc table for its rid.
 */
public class MusicPsrcHandler {

    public static MusicPsrc load(int rid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseCenter.getInstance().getReadableDatabase();
            cursor = db.query(DatabaseCenter.PSRC_TABLE, null, "rid = ?", new String[]{String.valueOf(rid)},
                    null, null, "id DESC", "1");
            if (cursor != null && cursor.moveToFirst()) {
                MusicPsrc psrc = new MusicPsrc();
                if (psrc.loadFromCursor(cursor)) {
                    return psrc;
                }
            }
        } catch (Exception e) {
            AppLogger.logError("MusicPsrcHandler", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
