/*
 * In-memory MusicList that supplies the mutators: insert, append, bulk add, bulk remove, single
 * remove and clear, plus name, path and picture setters. A failed input check asserts, logs to
 * file and leaves the songs unchanged. MusicInfoBeModify does nothing.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.KwDebug;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MusicListMem extends MusicList {
	
	public MusicListMem(ListType type) {
		super(type);
	}

	private static String TAG = "MusicListMem";
	
	@Override
	public MusicListMem clone(){
		return (MusicListMem) super.clone();
	}
	
	@Override
	public void MusicInfoBeModify(Music music) {
	}

	/**
	 * index may equal size, which appends; a negative index or one past size is rejected.
	 */
	public void addAt(int index,Music music){
		if (music == null || index < 0 || index > size()){
			KwDebug.classicAssert(false);
			AppLogger.logDebugToFile(TAG, "add:check error");
			return;
		}
		musicArray.add(index,music);
	}
	
	public boolean add(Music music){
		boolean bRet = false;
		if(music == null){
			KwDebug.classicAssert(false);
			AppLogger.logDebugToFile(TAG, "add:null");
		}else{
			musicArray.add(music);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * A null or empty collection returns false, though only null trips the assert. Otherwise
	 * returns true whether or not anything matched.
	 */
	public boolean removeAll(Collection collections){
		if(collections == null || collections.isEmpty()){
			KwDebug.classicAssert(collections != null);
			AppLogger.logDebugToFile(TAG, "remove:check error");
			return false;
		}
		// A HashSet makes each membership test constant time instead of scanning the collection
		// per song.
		HashSet hashset=new HashSet(collections);
		
		// mark the items to remove, then move the remaining ones to the front
		Iterator nowmusicArray =  musicArray.iterator();
		
		// Matches are marked with set(i, null); set is not a structural change, so the running
		// iterator stays valid.
		int i=0;
		while(nowmusicArray.hasNext())
		{
			Object o = nowmusicArray.next();	
			if(hashset.contains(o))
			{
				musicArray.set(i, null);
			}
			++i;
		}
		// Compaction keeps order: each non-null song moves to the next free slot, and deleteRange
		// drops the leftover tail. Example: [A, B, C, D] minus {B, D} marks to [A, null, C, null],
		// compacts to [A, C, C, null], then deleteRange(2, 4) leaves [A, C]. Null entries already
		// in the list are dropped too.
		int deleteendindex = 0;
		Music music;
		for(i = 0; i < musicArray.size(); i++){
			music = musicArray.get(i);
			if(music != null){
				musicArray.set(deleteendindex++, music);
			}
		}
		musicArray.deleteRange(deleteendindex, musicArray.size());
		
		return true;
	}
	
	  
    /**
     * Every element is checked before any is added, so a null element leaves the list unchanged.
     * In debug builds an element already present asserts but is still added.
     */
    public boolean addAll(List collection){    	
		if(collection == null || collection.isEmpty()){
			KwDebug.classicAssert(false);
			AppLogger.logDebugToFile(TAG, "addAll:check error");
			return false;
		}else{
			Object object;
			final Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
			    object = iterator.next();
				if(object == null){
					KwDebug.classicAssert(false);
					AppLogger.logDebugToFile(TAG, "addAll:null");
					return false;
				}
				if(AppEnvironment.isDebug){
					if(musicArray.contains(object))
						KwDebug.classicAssert(false);
				}
			}
		}
    	return musicArray.addAll(collection);
	}
        
	public boolean remove(Music music){
		if(music == null) {
			KwDebug.classicAssert(false);
			AppLogger.logDebugToFile(TAG, "remove:check error");
			return false;
		}
		// Removes only the first equal entry.
		return musicArray.remove(music);
	}
	
	public void clear(){
		musicArray.clear();
	}

	@Override
	public void setListPath(String listPath){
		KwDebug.classicAssert(listPath != null);
		// Assigns when the value differs. A null argument is compared as an empty string, so a
		// stored empty path is kept rather than replaced by null.
		if(this.listPath == null || !this.listPath.equals(listPath == null ? "" : listPath)){
			this.listPath = listPath;
		}
	}

	public void setName(String name){
		if(name == null) {
			KwDebug.classicAssert(false);
			AppLogger.logDebugToFile(TAG, "setName:null");
			return;
		}
		if(this.name==null || !this.name.equals(name)){
			this.name = name;
		}
	}

	public void setShowName(String showName){
		// Same rule as setListPath: null is compared as empty, so a stored empty show name stays
		// as is.
		if(this.showName==null || !this.showName.equals(showName == null ? "" : showName)){
			this.showName = showName;
		}
	}

	@Override
	public void setPicturePath(String picturePath){
		// Same rule again: a null argument does not replace a stored empty picture path.
		if(this.picturePath==null || !this.picturePath.equals(picturePath == null ? "" : picturePath)){
			this.picturePath = picturePath;
		}
	}

	@Override
	public void setRadioId(int radioId){
		this.radioId = radioId;
	}
	
}
