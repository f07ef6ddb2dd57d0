/*
 * Serializable record of where a played song came from: a source type, id and name, the song id,
 * and the psrc page id, section, position and digest. Fields are stored as given with no checks;
 * ints and longs start at 0 and strings at null.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

public class PlaySongPsrc implements Serializable {
    private int sourceType;
    private int sourceId;
    private String sourceName;
	private long songId;
	private long psrcPid;
	private int psrcSec;
	private int psrcPos;
	private String psrcDigest;

	public void setSourceType(int type){
    	this.sourceType = type;
    }
	
	public int getSourceType(){
		return this.sourceType;
	}
	
    public long getSongId() {
        return songId;
    }
    
    public void setSongId(long songId) {
        this.songId = songId;
    }
    
	public void setSourceId(int id){
    	this.sourceId = id;
    }
	
	public int getSourceId(){
		return this.sourceId;
	}
 
    public void setSourceName(String name){
    	this.sourceName = name;
    }
		
    public String getSourceName(){
		return this.sourceName;
	}

	// Where the song was picked, for the play log: page id, section, position and digest.
	public void setPsrcPid(long pid) {
		this.psrcPid = pid;
	}

	/**
	 * The psrc getters drop the prefix: getPid, getSec, getPos and getDigest return psrcPid,
	 * psrcSec, psrcPos and psrcDigest.
	 */
	public long getPid() {
		return psrcPid;
	}

	public void setPsrcSec(int sec) {
		this.psrcSec = sec;
	}

	public int getSec() {
		return psrcSec;
	}

	public void setPsrcPos(int pos) {
		this.psrcPos = pos;
	}

	public int getPos() {
		return psrcPos;
	}

	public void setPsrcDigest(String digest) {
		this.psrcDigest = digest;
	}

	public String getDigest() {
		return psrcDigest;
	}
}
