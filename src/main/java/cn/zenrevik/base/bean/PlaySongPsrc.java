package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * Serializable holder for a played song's source; with no serialVersionUID declared, Java computes
 * the default one.
 */
public class PlaySongPsrc implements Serializable {
    private int sourceType;
    private int sourceId;
    private String sourceName;
	private long songId;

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


}
