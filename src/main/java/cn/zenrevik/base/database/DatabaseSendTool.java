package cn.zenrevik.base.database;

import cn.zenrevik.base.log2.Log2;
import cn.zenrevik.player.App;

import java.io.File;

/**
 * Sends the database file to the log server when an upgrade step finds its data broken; the
 * reason travels as the file's description. Nothing is sent when the file does not exist.
 */
public class DatabaseSendTool {

    public static void asyncSendDatabase(String reason) {
        File dbFile = App.getInstance().getApplicationContext().getDatabasePath(KuwoDatabaseHelper.DB_NAME);
        if (dbFile.exists()) {
            Log2.uploadFile(dbFile.getPath(), "database", reason);
        }
    }
}
