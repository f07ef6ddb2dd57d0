/*
 * Row holder for a play-source record: loadFromCursor reads the id, rid, psrc and date columns by
 * name from the cursor's current row, trimming both strings through StringUtils2.
 */
package cn.zenrevik.base.bean;

import android.database.Cursor;
import android.database.SQLException;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.StringUtils2;

public class MusicPsrc{   
	public long rid;
	public String psrc;
	public String date;
	private long id;
	
	public MusicPsrc(){
	}
	
	/**
	 * Returns true once all four are read; on SQLException it prints the trace, asserts and
	 * returns false, keeping fields read so far.
	 */
	public boolean loadFromCursor(Cursor cursor){
		boolean loaded = false;
		try {
			setId(cursor.getLong(cursor.getColumnIndex("id")));
			rid = cursor.getLong(cursor.getColumnIndex("rid"));
			psrc = StringUtils2.trim(cursor.getString(cursor.getColumnIndex("psrc")));
			date = StringUtils2.trim(cursor.getString(cursor.getColumnIndex("date")));	
			loaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
			KwDebug.classicAssert(false);
		}
		return loaded;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
