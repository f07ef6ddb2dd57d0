package cn.zenrevik.mod.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PushContentProvider$DataBaseHelper extends SQLiteOpenHelper {
	// PUSH表创建SQL语句
	private static final String PUSH_TABLE_CREATE = 
		"CREATE TABLE push (_id INTEGER PRIMARY KEY,key VARCHAR(50),stringvalue  VARCHAR(50),intvalue INTEGER,defaultvalue  VARCHAR(50));";

	public PushContentProvider$DataBaseHelper(Context context) {
		// The database file is named after the provider class. Raising the version number triggers
		// onUpgrade.
		super(context, "cn.zenrevik.mod.push.PushContentProvider", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PUSH_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading deletes every stored row and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS push");
		onCreate(db);
	}
}
