/*
 * Abstract, serializable, cloneable list of Music entries with metadata such as name, show name,
 * path, program and radio ids, picture, title and flags. Songs sit in musicArray, a MyArrayList
 * that records an owner list; the lookup, search, copy and iteration methods read it, while
 * subclasses add the mutators and implement setListPath, setRadioId and MusicInfoBeModify. The
 * ListType is fixed at construction and also picks the starting wifi-download state. search,
 * subList, toList and toArray hand back new containers, so changing what they return leaves
 * musicArray as it was.
 */
package cn.zenrevik.base.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.utils.KwDebug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MusicList implements Serializable, Cloneable, Iterable<Music>{
	
	/**
	 * States of wifiDownFlag: UNUSE makes isUseWifiDown false; CLOSE and OPEN both make it true,
	 * and only OPEN makes isWifiDownOpened true.
	 */
	protected static final int WIFIDOWNFLAG_UNUSE 	= 0;
	protected static final int WIFIDOWNFLAG_CLOSE 	= 1;
	protected static final int WIFIDOWNFLAG_OPEN 	= 2;
	
	private static final long serialVersionUID = 9011623045196001885L;
	
	protected int programId;
	protected String picturePath;
	protected String radioPsrc;
	protected int radioId;
	protected String listPath;
	protected String showName;
	protected final ListType type;
	protected String name;
	protected MyArrayList musicArray;
	
	protected String title;
	protected int wifiDownFlag = WIFIDOWNFLAG_UNUSE;
	protected String extendFlag;
	protected String gameText;
	
	public String imagePath;
	public String imageBackupPath;
	
	/**
	 * Asserts the type is not LIST_ERROR_TYPE before storing it. Example: a LIST_USER_CREATE list
	 * starts with isUseWifiDown true and isWifiDownOpened false, while any type other than
	 * favourites or user-created stays UNUSE and reports both false.
	 */
	public MusicList(ListType type) {
		KwDebug.classicAssert(type != ListType.LIST_ERROR_TYPE);
		this.type = type;
		musicArray = new MyArrayList(this);
		
		if (type == ListType.LIST_MY_FAVORITE) {
			wifiDownFlag = WIFIDOWNFLAG_CLOSE;
		} else if (type == ListType.LIST_USER_CREATE) {
			wifiDownFlag = WIFIDOWNFLAG_CLOSE;
		}
	}
	
	/**
	 * Asserts a non-empty name; showName starts equal to it, and getName and getShowName turn a
	 * null back into an empty string.
	 */
	public MusicList(ListType type, String name) {
		this(type);
		KwDebug.classicAssert(!TextUtils.isEmpty(name));
		this.name = name;
		this.showName = this.name;
	}
	
	/**
	 * Hook for subclasses to react when a song's info changes; MusicListMem leaves it empty.
	 */
	public abstract void MusicInfoBeModify(Music music);
	
	public boolean contains(Music m) {
		return musicArray.contains(m);
	}
	
	
	@Override
	public MusicList clone() {
		MusicList p = null;
		try {
			// super.clone copies fields one by one, so the copy would share musicArray with this
			// list; a new array is built and filled with music.copy() of each entry, in order. If
			// super.clone throws, the trace is printed and null is returned.
			p = (MusicList) super.clone();
			
			p.musicArray = new MyArrayList(this);
			for(Music music:this.musicArray){
				p.musicArray.add(music.copy());
			}
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return p;
	}
	
	public String getShowName() {
		return this.showName==null?"":this.showName;
	}
	
	public ListType getType(){
		return type;
	}
	
	public int findRid(long rid) {
		return findRid(rid, 0);
	}
	
	/**
	 * Linear scan from fromIndex for the first song with this rid, else -1. Example: rids [5, 7,
	 * 5] with findRid(5, 1) skip index 0 and return 2. A negative fromIndex makes get throw.
	 */
	public int findRid(long rid, int fromIndex) {
		for(int i = fromIndex; i < musicArray.size(); ++i) {
			Music music = musicArray.get(i);
			if(music.rid==rid){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * An empty list gives null rather than an exception; on a non-empty list an index out of range
	 * still throws from ArrayList.get.
	 */
	public Music get(int index) {
		return musicArray.size()==0?null:musicArray.get(index);
	}
	
	public int indexOf(Music m) {
		return musicArray.indexOf(m);
	}
	
	/**
	 * Calls equals on each stored song from fromIndex on, so m may be null but the stored entries
	 * may not.
	 */
	public int indexOf(Music m, int fromIndex) {
		for(int i = fromIndex; i < musicArray.size(); ++i) {
			Music music = musicArray.get(i);
			if(music.equals(m))
				return i;
		}
		return -1;
	}
	
	public int indexOfPath(Music music) {
		return indexOfPath(music, 0);
	}
	
	/**
	 * fromIndex may equal size, which returns -1 without scanning; null music or fromIndex outside
	 * 0..size asserts and returns -1. Matching uses equalsPath on the stored song.
	 */
	public int indexOfPath(Music music, int fromIndex) {
		if (music == null || fromIndex < 0 || fromIndex > musicArray.size()) {
			KwDebug.classicAssert(false);
			return -1;
		}
		
		for(int i = fromIndex; i < musicArray.size(); ++i) {
			Music another = musicArray.get(i);
			if(another.equalsPath(music))
				return i;
		}
		return -1;
	}

	public int indexOfEx(Music music) {
		return indexOfEx(music, 0);
	}
	
	/**
	 * Same checks and scan as indexOfPath, but matching uses equalsEx.
	 */
	public int indexOfEx(Music music, int fromIndex) {
		if (music == null || fromIndex < 0 || fromIndex > musicArray.size()) {
			KwDebug.classicAssert(false);
			return -1;
		}
		
		for(int i = fromIndex; i < musicArray.size(); ++i) {
			Music another = musicArray.get(i);
			if(another.equalsEx(music))
				return i;
		}
		return -1;
	}
	
	public boolean isEmpty() {
		return musicArray.isEmpty();
	}
	
	@Override
	public Iterator<Music> iterator() {
		return musicArray.iterator();
	}
	
	public boolean isUseWifiDown(){
		return wifiDownFlag == WIFIDOWNFLAG_UNUSE ? false : true;
	}
	
	public boolean isWifiDownOpened() {
		return wifiDownFlag == WIFIDOWNFLAG_OPEN;
	}
	
	public void setExtendFlag(String extendFlag){
		this.extendFlag = extendFlag;
	}
	
	public String getExtendFlag(){
		return extendFlag;
	}
	
	public String getListPath() {
		return listPath;
	}

	public int getProgramId() {
		return programId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public String getRadioPsrc() {
		return radioPsrc;
	}

	public int getRadioId() {
		return radioId;
	}

	public String getName() {
		return this.name==null?"":this.name;
	}

	public String getTitle() {
		return title;
	}
	
	public void setGameText(String gameText){
		this.gameText = gameText;
	}
	
	public String getGameText(){
		return gameText;
	}

	public abstract void setListPath(String listPath);

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public void setRadioPsrc(String psrc) {
		this.radioPsrc = psrc;
	}

	public abstract void setRadioId(int radioId);

	public void setTitle(String title) {
		this.title = title;
	}

	public int size() {
		return musicArray.size();
	}

	/**
	 * Copies the range into a new ArrayList; ArrayList.subList throws on toIndex greater than size
	 * or fromIndex greater than toIndex.
	 */
	public List subList(int fromIndex, int toIndex) {
		return new ArrayList(musicArray.subList(fromIndex, toIndex));
	}

	@SuppressLint("DefaultLocale")
	public List search(String keyword){
		
		// Null becomes empty; the keyword is lowercased and trimmed, and a blank result returns a
		// copy of every song. Example: " Love " becomes "love" and keeps a song named "Lovers".
		keyword = (keyword==null ? "" : keyword.toLowerCase()).trim();
		List res;
	    if(TextUtils.isEmpty(keyword)){
	    	res = new ArrayList(musicArray);
	    }else{
	    	res = new ArrayList();
		    for(Object obj : musicArray){
		    	Music music= (Music) obj;
		    	// The else-if adds a song once even when both name and artist contain the keyword.
		    	// Both must be non-null here or toLowerCase throws.
		    	if(music.name.toLowerCase().contains(keyword)){
		    		res.add(music);
		    	}else if(music.artist.toLowerCase().contains(keyword)){
		    		res.add(music);
		    	}
		    }
	    }
	    return res;
	    
	}
		
	public List search(MusicSearcher matcher) {
		List res = new ArrayList();
		for(Object obj : musicArray){
			Music music = (Music) obj;
			if(matcher.matches(music)){
				res.add(music);
			}
		}
		
		return res;
	}
	
	/**
	 * Returns at most one song: the first whose lowercased name equals the lowercased query. A
	 * null query matches nothing, and an empty query matches only a song with an empty name.
	 */
	public List preciseSearch(String query) {
		String keyword = TextUtils.isEmpty(query)?query:query.toLowerCase();
		List res = new ArrayList();
		for (Object obj : musicArray) {
			Music music = (Music) obj;
			if (music.name.toLowerCase().equals(keyword)) {
				res.add(music);
				break;
			}
		}
		return res;
	}

	public Music[] toArray() {
		// Sized to the list, so ArrayList.toArray fills this array instead of allocating another.
		Music[] array = new Music[musicArray.size()];
		musicArray.toArray(array);
		return array;
	}

	public List toList() {
		return new ArrayList(musicArray.subList(0, musicArray.size()));
	}

	public void trimToSize() {
		musicArray.trimToSize();
	}
	
	/** The song array of one MusicList; it knows the list it belongs to. */
	public static class MyArrayList extends ArrayList<Music> {
		private static final long serialVersionUID = 1L;

		final MusicList owner;

		public MyArrayList(MusicList owner) {
			this.owner = owner;
		}

		/** Removes the songs from fromIndex (inclusive) to toIndex (exclusive). */
		public void deleteRange(int fromIndex, int toIndex) {
			// removeRange is protected in ArrayList; this makes it callable from
			// MusicListMem.removeAll to drop the tail after compaction.
			removeRange(fromIndex, toIndex);
		}
	}

	/**
	 * Predicate for search(MusicSearcher); each song in the list is passed to matches once, in
	 * order.
	 */
	public interface MusicSearcher{
		public boolean matches(Music music);
	}
}
