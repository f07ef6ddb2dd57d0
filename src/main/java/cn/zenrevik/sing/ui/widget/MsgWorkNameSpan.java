/*
 * A clickable span that draws a user's name in textColor without underline and passes taps to
 * OnSpanClick with itself. That lets the handler read the user id, chat id, admin flag and levels
 * stored here. toCharSequence and toTrimCharSequence wrap the name in a SpannableString with this
 * span over all of it, with and without a trailing space. An onlinestatus of "0" replaces the name
 * with a fixed string.
 */
package cn.zenrevik.sing.ui.widget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MsgWorkNameSpan extends ClickableSpan {

	String nickName = "";
	boolean isAdmin = false;
	String onlinestatus = "0";
	String chatid;
	long   userId = 0;
	int    richLevel = 0;
	int    starLevel = 0;
	int 	textColor = Color.parseColor("#FFCD2D");
	MsgWorkNameSpan.OnSpanClick clickListener;

	public MsgWorkNameSpan(long uid, String name, MsgWorkNameSpan.OnSpanClick listener) {
		clickListener = listener;
		nickName = name;
		userId = uid;
		onlinestatus = "1"; // default is 1.
	}
	
	public String getChatId() {
		return chatid;
	}
	
	public boolean getIsAdmin() {
		return isAdmin;
	}
	
	public String getName() {
		return nickName;
	}
	
	public int getRichLevel() {
		return richLevel;
	}
	
	public int getStarLevel() {
		return starLevel;
	}
	
	public long getUserId() {
		return userId;
	}

	@Override
	public void onClick(View view) {
		if(clickListener!=null){
			clickListener.onClick(this);
		}
	}

	public void set(long uid, String name, String onlineStatus) {
		userId = uid;
		nickName = name;
		onlinestatus = onlineStatus;
	}
	
	/**
	 * An empty uid becomes 0. Any other value goes through Long.valueOf, so null or non-numeric
	 * text throws NumberFormatException before the name is changed.
	 */
	public void set(String uid, String name, String onlineStatus) {
		if("".equals(uid)){
			userId = 0;
		}else{
			userId = Long.valueOf(uid);
		}
		
		nickName = name;
		onlinestatus = onlineStatus;
	}
	
	public void setChatId(String id) {
		chatid = id;
	}
	
	public void setIsAdmin(boolean admin) {
		isAdmin = admin;
	}
	
	public void setLevel(int richL, int starL) {
		richLevel = richL;
		starLevel = starL;
	}
	
	public SpannableString toCharSequence(){
		String namestring = nickName;
		
		//如果是神秘人
		if("0".equals(onlinestatus)) {
			namestring = "\u795e\u79d8\u4eba";
		}
		// The trailing space is covered by the span too, and it keeps the length at least 1, so
		// this version always attaches the span.
		SpannableString span = new SpannableString(namestring+" ");
		int end = span.length();
		if (end > 0) {
			span.setSpan(MsgWorkNameSpan.this, 0, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return span;
	}
	
	public SpannableString toTrimCharSequence(){
		String namestring = nickName;
		
		//如果是神秘人
		if("0".equals(onlinestatus)) {
			namestring = "\u795e\u79d8\u4eba";
		}
		SpannableString span = new SpannableString(namestring);
		int end = span.length();
		// Matters when the name is empty: the string then has length 0 and no span is attached.
		if (end > 0) {
			span.setSpan(MsgWorkNameSpan.this, 0, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return span;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Overrides the default link look so the name uses textColor with no underline.
		ds.setColor(textColor);
		ds.setUnderlineText(false);
	}

	public interface OnSpanClick {
		public void onClick(MsgWorkNameSpan span);
	}
}
