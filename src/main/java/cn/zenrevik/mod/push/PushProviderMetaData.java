/*
 * Constants shared by the push content provider and its SQLite store: the authority, database name
 * and version, and the "push" key-value table with its columns and create statement.
 */
package cn.zenrevik.mod.push;

import android.net.Uri;
import android.provider.BaseColumns;

public class PushProviderMetaData {

    public static final String AUTHORITY = "cn.zenrevik.mod.push.PushContentProvider";
    public static final String DATABASE_NAME = "pushcp.db";
    public static final int DATABASE_VERSION = 1;  

    public static final class NoteTableMetaData implements BaseColumns {
        public static final String TABLE_NAME = "push";
        /**
         * Built from AUTHORITY with the "/pushcp" path appended.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/pushcp");               
        public static final String KEY = "key";	
        public static final String STRINGVALUE = "stringvalue";
        public static final String INTVALUE = "intvalue";
        public static final String DEFAULT = "defaultvalue";
        /**
         * Each row holds a key with a string value, an int value and a default; the text columns
         * are declared VARCHAR(50) and _ID is the integer primary key.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY,"
        		+ KEY + " VARCHAR(50)," + STRINGVALUE + "  VARCHAR(50)," + INTVALUE + " INTEGER," + DEFAULT + "  VARCHAR(50)" + ");";
    }
}
