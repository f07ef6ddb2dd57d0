/*
 * Shows a chat user's nickname as a blue, non-underlined clickable span that passes itself to an
 * OnSpanClick callback. It also carries the id, chat id, admin flag and levels that the callback
 * needs. When onlinestatus is "0", both text builders show a fixed placeholder name instead of the
 * nickname.
 */
package cn.zenrevik.show.ui.room;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameSpan extends ClickableSpan{
	public interface OnSpanClick {
		void onClick(NameSpan span);
	}
	long userId;
	String nickName;
	String chatid;
	/**
	 * Used by updateDrawState, so every span draws in this colour.
	 */
	int textColor = Color.parseColor("#249ef6");
	NameSpan.OnSpanClick clickListener;
	boolean isAdmin;
	int richLevel;
	int starLevel;
	//0为神秘人
	String onlinestatus;
	public NameSpan(long userId, String nickName, NameSpan.OnSpanClick clickLisenter) {
		super();
		this.clickListener = clickLisenter;
		this.nickName = nickName;
		this.userId = userId;
		// New spans start with status "1" and show the real nickname until a set call changes it.
		this.onlinestatus = "1";
	}

	public String getChatId() {
		return chatid;
	}
	public boolean getIsAdmin() {
		return isAdmin;
	}

	public String getName() {
		return this.nickName;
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


	public void onClick(View widget) {
		if (this.clickListener != null) {
			this.clickListener.onClick(this);
		}
	}
	public void set(long userId, String nickName, String onLineStatus) {
		this.userId = userId;
		this.nickName = nickName;
		this.onlinestatus = onLineStatus;
	}
	
	public void set(String userId, String nickName, String onLineStatus) {
		// An empty id maps to 0. Any other non-numeric string, including null, makes Long.valueOf
		// throw NumberFormatException.
		if("".equals(userId)){
			this.userId = 0;
		}else{
			this.userId = Long.valueOf(userId);
		}
		this.nickName = nickName;
		this.onlinestatus = onLineStatus;
	}
	public void setChatId(String chatid) {
		this.chatid = chatid;
	}
	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setLevel(int richlevel, int starLevel) {
		this.richLevel = richlevel;
		this.starLevel = starLevel;
	}

	public SpannableString toCharSequence() {
		String displayNickName = this.nickName;
		if("0".equals(onlinestatus)){
			displayNickName = "神秘人";
		}
		// The trailing space means the length is at least 1, so the span is always attached and
		// also covers the space. A null nickname becomes the text "null " through string
		// concatenation.
		SpannableString display = new SpannableString(displayNickName + " ");
		int length = display.length();
		if (length > 0) {
			display.setSpan(this, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return display;
	}

	public SpannableString toTrimCharSequence() {
		String displayNickName = this.nickName;
		if("0".equals(onlinestatus)){
			displayNickName = "神秘人";
		}
		SpannableString display = new SpannableString(displayNickName);
		int length = display.length();
		// An empty nickname gives length 0, so the text is returned with no span and cannot be
		// clicked.
		if (length > 0) {
			display.setSpan(this, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return display;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(this.textColor);
		tp.setUnderlineText(false);
	}
}
