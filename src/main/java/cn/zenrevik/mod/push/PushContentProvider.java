package cn.zenrevik.mod.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class PushContentProvider extends ContentProvider {

	private PushContentProvider$DataBaseHelper mDbHelper;

	/**
	 * With this projection map set, a query can only request these five column names.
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
		int rtnValue = -1;

		// onCreate creates the helper; every operation still creates it if it is missing.
		if (mDbHelper == null) {
			mDbHelper = new PushContentProvider$DataBaseHelper(this.getContext());
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {
			rtnValue = db.delete("push", where, whereArgs);
			this.getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			// When an error occurs it is logged, -1 is returned, and no change notification is
			// sent.
			PushLog.ePrint(TAG,e.toString());
		}

		return rtnValue;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri rtnValue = null;
		if (mDbHelper == null) {
			mDbHelper = new PushContentProvider$DataBaseHelper(this.getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long inserted = db.insert("push", null, values);

		// SQLiteDatabase.insert returns -1 on failure, so the caller then gets null. Insert sends
		// no change notification.
		if (inserted > 0) {
			rtnValue = ContentUris.withAppendedId(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI, inserted);
		}
		return rtnValue;
	}
	
	@Override
	public boolean onCreate() {
		mDbHelper = new PushContentProvider$DataBaseHelper(this.getContext());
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
			mDbHelper = new PushContentProvider$DataBaseHelper(this.getContext());
		}

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		// The uri is not used to select rows. Only the selection arguments are.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, 
			String where, String[] whereArgs) {
		if (mDbHelper == null) {
			mDbHelper = new PushContentProvider$DataBaseHelper(this.getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = db.update("push",
				values, 
				where, 
				whereArgs);
		this.getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
