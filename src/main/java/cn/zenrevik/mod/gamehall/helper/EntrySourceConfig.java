/*
 * Keeps, per game id, the source from which a download was started, in a private SharedPreferences
 * file keyed by the id's decimal string.
 */
package cn.zenrevik.mod.gamehall.helper;

import android.content.SharedPreferences;

import cn.zenrevik.player.App;

public class EntrySourceConfig {

	private static final String FILE_NAME = "game_download_entrysource";

	public static void writeDownloadEntrySource(int id,String source) {
		SharedPreferences preferences = App.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME, 0);
		preferences.edit().putString(String.valueOf(id), source).commit();
	}
	
	/**
	 * Stores "source,isSearched", e.g. id 7 with "home" and true gives key "7" holding
	 * "home,true"; it shares the key with the other writers, so the last write wins.
	 */
	public static void writeDownloadEntrySourceIsSearched(int id,String source,boolean isSearched) {
		StringBuilder strBuilder = new StringBuilder(source);
		strBuilder.append(",").append(isSearched);
		SharedPreferences preferences = App.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME, 0);
		preferences.edit().putString(String.valueOf(id), strBuilder.toString()).commit();
	}
	
	/**
	 * Same layout with a position: "home" at 3 becomes "home,3".
	 */
	public static void writeDownloadEntrySourcePostion(int id,String source,int postion) {
		StringBuilder strBuilder = new StringBuilder(source);
		strBuilder.append(",").append(postion);
		SharedPreferences preferences = App.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME, 0);
		preferences.edit().putString(String.valueOf(id), strBuilder.toString()).commit();
	}
	
	public static String getDownloadEntrySource(int id) {
		SharedPreferences preferences = App.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME, 0);
		// Returns "" when nothing is stored; callers must split off any suffix themselves.
		return preferences.getString(String.valueOf(id), "");
	}
	
	public static void removeDownloadEntrySource(int id) {
		SharedPreferences preferences = App.getInstance().getApplicationContext().getSharedPreferences(FILE_NAME, 0);
		preferences.edit().remove(String.valueOf(id)).commit();
	}
	
}
