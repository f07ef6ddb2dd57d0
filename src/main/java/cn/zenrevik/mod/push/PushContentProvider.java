/*
 * Serves one SQLite table, "push", through the ContentProvider operations. Every operation works
 * on that table whatever the URI. The URI is only used for change notification, which delete and
 * update send and insert does not. onCreate builds the database helper, and each operation also
 * builds it if it is still null.
 */
package cn.zenrevik.mod.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class PushContentProvider extends ContentProvider {

	private DataBaseHelper mDbHelper;

	/**
	 * Maps each column name to itself. With it set, SQLiteQueryBuilder limits query projections to
	 * these five names.
	 */
	private static HashMap sPushMap;
	static {
		sPushMap = new HashMap();
		sPushMap.put("_id", "_id");
		sPushMap.put("key", "key");
		sPushMap.put("stringvalue", "stringvalue");
		sPushMap.put("intvalue", "intvalue");
		sPushMap.put("defaultvalue", "defaultvalue");

	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Stays -1 when the delete throws. In that case no change notification is sent either.
		int rtnValue = -1;

		// onCreate creates the helper; every operation still creates it if it is missing.
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(this.getContext());
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {
			rtnValue = db.delete("push", where, whereArgs);
			this.getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			PushLog.ePrint(TAG,e.toString());
		}

		return rtnValue;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so no MIME type is reported.
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri rtnValue = null;
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(this.getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long inserted = db.insert("push", null, values);

		// db.insert returns -1 on failure, and row ids start at 1. The result URI is built from
		// PushProviderMetaData's content URI, not from the uri passed in.
		if (inserted > 0) {
			rtnValue = ContentUris.withAppendedId(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI, inserted);
		}
		return rtnValue;
	}
	
	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(this.getContext());
		return true;
	}
    private static final String TAG = "PushContentProvider";
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("push");

		qb.setProjectionMap(sPushMap);

		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(this.getContext());
		}

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		// No grouping or having clause. The returned cursor has no notification URI set here.
		return qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, 
			String where, String[] whereArgs) {
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(this.getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Unlike delete, exceptions are not caught here and reach the caller. Observers are
		// notified even when zero rows change.
		int count = db.update("push",
				values, 
				where, 
				whereArgs);
		this.getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static class DataBaseHelper extends SQLiteOpenHelper {
		// PUSH表创建SQL语句
		private static final String PUSH_TABLE_CREATE = 
			"CREATE TABLE push (_id INTEGER PRIMARY KEY,key VARCHAR(50),stringvalue  VARCHAR(50),intvalue INTEGER,defaultvalue  VARCHAR(50));";

		public DataBaseHelper(Context context) {
			// Database version 1. Raising it runs onUpgrade, which drops the table and recreates
			// it empty, so all stored rows are lost.
			super(context, "cn.zenrevik.mod.push.PushContentProvider", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(PUSH_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS push");
			onCreate(db);
		}
	}
}
