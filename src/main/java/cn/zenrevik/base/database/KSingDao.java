/*
 * Keeps two SQLite tables, ksing_accompany and ksing_record, through static methods that each get
 * a writable database from KuwoDatabaseHelper. The two create...Sql methods only build CREATE
 * TABLE text, and the other methods assume those tables exist. Writes return a boolean, counts
 * return -1 on failure, and queries return the rows read so far, newest id first. Exceptions are
 * logged through AppLogger instead of being thrown. Accompanies stay unique by rid only because
 * saveAccompany checks hasMatch first, since the schema puts no unique constraint on rid.
 */
package cn.zenrevik.base.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for ksing.
 */
public class KSingDao {

	/**
	 * Create KSingAccompany table.
	 */
	public static String createAccompanyTableSql() {
		// 512 is only the initial buffer size, and the builder grows if needed. Column order does
		// not matter to the other methods, because the inserts name their columns and the queries
		// find them by name with getColumnIndex.
		StringBuilder sb = new StringBuilder(512);
		sb.append("CREATE TABLE IF NOT EXISTS [ksing_accompany] (");
		sb.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");// id
		sb.append("[rid] INTEGER,");// 伴奏id
		sb.append("[name] VARCHAR(50),");// 伴奏名称
		sb.append("[album] VARCHAR(50),");// 专辑名称
		sb.append("[musicSize] INTEGER,");// 文件大小
		sb.append("[artist] VARCHAR(50),");// 歌手
		sb.append("[singCnt] INTEGER,");// 唱过次数
		sb.append("[albumId] INTEGER,");// 专辑ID
		sb.append("[artistId] INTEGER,");// 歌手ID
		sb.append("[albumImage] VARCHAR,");// 专辑图片
		sb.append("[standby1] VARCHAR,");// 备用1
		sb.append("[standby2] VARCHAR");// 备用2
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Insert a record of KSingLocalRecord into database.
	 */
	public static boolean insertRecord(KSingLocalRecord record) {
		boolean success = true;
		// A rid of zero or less skips the insert but still returns true, so true means "no SQL
		// error" rather than "a row was written". For example, rid 0 gives true with nothing
		// stored.
		long rid = record.getRid();
		if (rid > 0) {
			SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
			try {
				// Values bind to the ? placeholders in the order of the column list, and standby1
				// and standby2 always get empty strings.
				db.execSQL("insert into ksing_record(title,score,duration,compoundTime,artistId,rid,beatPeople,artistName,standby1,standby2) values(?,?,?,?,?,?,?,?,?,?)",
						new Object[] { record.getTitle(), Long.valueOf(record.getScore()), record.getDuration(),
								record.getCompoundTime(), record.getArtistId(), record.getRid(),
								record.getBeatPeople(), record.getArtistName(), "", "" });
			} catch (SQLException e) {
				success = false;
				AppLogger.logException(e);
			}
		}
		return success;
	}

	/**
	 * Insert a record of KSingAccompany into database unless one with the same rid exists.
	 */
	public static boolean saveAccompany(KSingAccompany accompany) {
		boolean success = true;
		long rid = accompany.getRid();
		if (rid > 0) {
			SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
			try {
				// If the rid is already present, this returns true without inserting, so a
				// repeated save still counts as success. If the lookup itself throws, the method
				// returns false without logging.
				if (hasMatch(rid, "select count(*) from ksing_accompany where rid=?", db))
					return success;
			} catch (Exception e1) {
				return false;
			}
			try {
				// musicSize is bound as a Long here but read back with getInt in queryAccompanies.
				db.execSQL(
						"insert into ksing_accompany(rid,name,album,musicSize,artist,singCnt,albumId,artistId,albumImage,standby1,standby2) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { accompany.getRid(), accompany.getName(), accompany.getAlbum(),
								Long.valueOf(accompany.getMusicSize()), accompany.getArtist(), accompany.getSingCnt(),
								accompany.getAlbumId(), accompany.getArtistId(), accompany.getAlbumImage(), "", "" });
			} catch (SQLException e2) {
				success = false;
				AppLogger.logException(e2);
			}
		}
		return success;
	}

	/**
	 * Delete an accompany by rid.
	 */
	public static boolean deleteAccompany(long rid) {
		boolean success = true;
		if (rid > 0) {
			SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
			try {
				// A rid that is not present returns true without deleting anything. A failed
				// lookup returns false.
				if (!hasMatch(rid, "select count(*) from ksing_accompany where rid=?", db))
					return success;
			} catch (Exception e1) {
				return false;
			}
			try {
				// This removes every row with the rid, although saveAccompany keeps at most one
				// per rid.
				db.execSQL("delete from ksing_accompany where rid=?", new Object[] { rid });
			} catch (SQLException e) {
				success = false;
				AppLogger.logException(e);
			}
		}
		return success;
	}

	/**
	 * Delete a record by rid and compound time.
	 */
	public static boolean deleteRecord(long rid, long compoundTime) {
		boolean success = true;
		if (rid > 0) {
			SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
			try {
				// Both rid and compoundTime must match, so records sharing a rid are told apart by
				// compoundTime. A delete that matches no row still returns true.
				db.execSQL("delete from ksing_record where rid=? and compoundTime=?", new Object[] { rid, compoundTime });
			} catch (SQLException e) {
				success = false;
				AppLogger.logException(e);
			}
		}
		return success;
	}

	/**
	 * Create KSingLocalRecord table.
	 */
	public static String createRecordTableSql() {
		StringBuilder sb = new StringBuilder(512);
		sb.append("CREATE TABLE IF NOT EXISTS [ksing_record] (");
		sb.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");// id
		sb.append("[title] VARCHAR(50),");// 标题
		sb.append("[score] INTEGER,");// 得分
		sb.append("[duration] INTEGER,");// 时长
		sb.append("[compoundTime] INTEGER,");// 时间
		sb.append("[artistId] INTEGER,");// 歌手ID
		sb.append("[rid] INTEGER,");// 音乐ID
		sb.append("[beatPeople] INTEGER,");// 超越人数
		sb.append("[artistName] VARCHAR,");// 歌手
		sb.append("[standby1] VARCHAR,");// 备用1
		sb.append("[standby2] VARCHAR");// 备用2
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Query records.
	 */
	public static List queryRecords(int offset, int count) {
		List list = new ArrayList();
		// Nothing is queried unless count is positive. For example, count 0 returns an empty
		// list, while offset 0 with count 20 returns up to the 20 newest
		// rows.
		if (count <= 0)
			return list;

		Cursor cursor = null;
		// offset and count are bound as strings into SQLite's "LIMIT offset,count" form. For
		// example, offset 20 with count 20 returns rows 21 to 40, counted from the highest id
		// down.
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			cursor = db.rawQuery("select * from ksing_record order by id desc limit ?,?", new String[] {
					String.valueOf(offset), String.valueOf(count) });
			KSingLocalRecord record;
			// Columns are looked up by name on every row. If an exception is thrown partway
			// through, it is logged and the rows already added are still returned.
			while (cursor.moveToNext()) {
				record = new KSingLocalRecord();
				record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				record.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				record.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
				record.setCompoundTime(cursor.getLong(cursor.getColumnIndex("compoundTime")));
				record.setArtistId(cursor.getLong(cursor.getColumnIndex("artistId")));
				record.setRid(cursor.getLong(cursor.getColumnIndex("rid")));
				record.setBeatPeople(cursor.getInt(cursor.getColumnIndex("beatPeople")));
				record.setArtistName(cursor.getString(cursor.getColumnIndex("artistName")));
				list.add(record);
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		} finally {
			// Closing in finally releases the cursor on both success and failure. A failure while
			// closing is logged, not thrown.
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					AppLogger.logException(e);
				}
		}
		return list;
	}

	/**
	 * Query accompanies.
	 */
	public static List queryAccompanies(int offset, int count) {
		List list = new ArrayList();
		// Same rule as queryRecords: count must be positive.
		if (count <= 0)
			return list;

		Cursor cursor = null;
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			// This uses the same paging as queryRecords: with offset 0 and count 5, it returns the
			// five accompanies with the highest ids.
			cursor = db.rawQuery("select * from ksing_accompany order by id desc limit ?,?", new String[] {
					String.valueOf(offset), String.valueOf(count) });
			KSingAccompany accompany;
			while (cursor.moveToNext()) {
				accompany = new KSingAccompany();
				accompany.setRid(cursor.getLong(cursor.getColumnIndex("rid")));
				accompany.setName(cursor.getString(cursor.getColumnIndex("name")));
				accompany.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
				// musicSize is read as an int, so the stored value comes back through int range.
				accompany.setMusicSize(cursor.getInt(cursor.getColumnIndex("musicSize")));
				accompany.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
				accompany.setSingCnt(cursor.getInt(cursor.getColumnIndex("singCnt")));
				accompany.setAlbumId(cursor.getLong(cursor.getColumnIndex("albumId")));
				accompany.setArtistId(cursor.getLong(cursor.getColumnIndex("artistId")));
				accompany.setAlbumImage(cursor.getString(cursor.getColumnIndex("albumImage")));
				list.add(accompany);
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		} finally {
			// As in queryRecords, the cursor is always closed, and any close failure is only
			// logged.
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					AppLogger.logException(e);
				}
		}
		return list;
	}

	/**
	 * Delete all records.
	 */
	public static boolean clearRecords() {
		boolean success = true;
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			// Deleting every row leaves SQLite's AUTOINCREMENT sequence as it was, so later ids
			// keep rising and newest-first ordering by id still holds.
			db.execSQL("delete from ksing_record");
		} catch (SQLException e) {
			success = false;
			AppLogger.logException(e);
		}
		return success;
	}

	/**
	 * Delete all accompanies.
	 */
	public static boolean clearAccompanies() {
		boolean success = true;
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			// This clears ksing_accompany only, with the same success rule as clearRecords.
			db.execSQL("delete from ksing_accompany");
		} catch (SQLException e) {
			success = false;
			AppLogger.logException(e);
		}
		return success;
	}

	/**
	 * Count the amount of records.
	 */
	public static int countRecords() {
		// -1 stays the result on any failure, which tells it apart from an empty table's 0.
		// count(*) always yields one row, which moveToFirst positions on before getInt(0) reads
		// it.
		int count = -1;
		Cursor cursor = null;
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			cursor = db.rawQuery("select count(*) from ksing_record", null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			AppLogger.logException(e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					AppLogger.logException(e);
				}
		}
		return count;
	}

	/**
	 * Count the amount of accompanies.
	 */
	public static int countAccompanies() {
		// This follows the same rule as countRecords, so -1 means the count failed and 0 means no
		// accompanies.
		int count = -1;
		Cursor cursor = null;
		SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getWritableDatabase();
		try {
			cursor = db.rawQuery("select count(*) from ksing_accompany", null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			AppLogger.logException(e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					AppLogger.logException(e);
				}
		}
		return count;
	}

	/**
	 * Check for existence,take rid and sql as params.
	 */
	private static boolean hasMatch(long rid, String sql, SQLiteDatabase db) {
		Cursor cursor = null;
		int count = 0;
		try {
			// The sql must have exactly one ? placeholder and return a count in its first column.
			// rid is bound as its decimal string.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(rid) });
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e1) {
			// Exceptions go up to the caller after finally closes the cursor, so saveAccompany and
			// deleteAccompany turn them into false.
			throw e1;
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					AppLogger.logException(e);
				}
		}
		// Any count of one or more means a match. A count of 0 means none.
		return count > 0;
	}

}
