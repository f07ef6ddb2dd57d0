/*
 * Collects GameInfo entries in order, plus finished and visible flags, and can join their ids into
 * one string.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.ArrayList;

public class ReferralGameList {
	
	private ArrayList gameList;
	private boolean finished;
	private boolean visible;
	
	public void addGame(GameInfo game){
		
		// The list is created on first add, so an instance with no games holds null; getGame and
		// getIdString treat that as empty.
		if(gameList ==null){
			gameList = new ArrayList();
		}
		
		this.gameList.add(game);
	}
	
	public GameInfo getGame(int index){
		
		// Any index outside 0..size-1 gives null rather than throwing.
		if(gameList ==null || index>=gameList.size() || index<0)
			return null;
		
		return (GameInfo) gameList.get(index);
	}
	
	/**
	 * Joins each game's mId with commas and no trailing comma, e.g. ids 3, 8, 12 give "3,8,12"; no
	 * games give "".
	 */
	public String getIdString(){
		
		String idString="";
		
		if(gameList ==null || gameList.isEmpty())
			return idString;
		
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<gameList.size();i++){
			if(i==gameList.size()-1){
				sb.append(""+((GameInfo)gameList.get(i)).mId);
			}else{
				sb.append(""+((GameInfo)gameList.get(i)).mId+",");
			}
		}
		
		idString = sb.toString();
		
		return idString;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
