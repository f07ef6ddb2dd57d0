/*
 * Serializable holder for one push message: notification and message titles, text, type, content,
 * picture, start and end times, id and priority, plus getCancelId, which reads the content as a
 * notification id for cancel messages.
 */
package cn.zenrevik.mod.push;

import java.io.Serializable;
import java.util.Date;

public class PushMsgBody implements Serializable {

	/**
	 * Objects already serialized with this value can only be read back while it stays unchanged.
	 */
	private static final long serialVersionUID = -7469056593093481806L;

	// 通知栏标题
	private String mNtitle;
	// 消息标题
	private String mTitle;
	// 消息正文
	private String mText;
	//消息类型
	private int mType;
	//推送内容、根据type有不同含义
	//当type=-1时为要在通知栏cancel掉的id
	private String mContent;
	private String mUrl;
	//url as picture
	private String mPic;
	// 推送时间
	private Date mPushTime;
	//推送结束时间
	private Date mEndTime;
	//时间唯一id
	private long mMsgID;	
	//优先级
	private int mPriority;

	public String getmPic() {
		return mPic;
	}
	public void setmPic(String mPic) {
		this.mPic = mPic;
	}
	public int getmPriority() {
		return mPriority;
	}
	public void setmPriority(int mPriority) {
		this.mPriority = mPriority;
	}
	public String getmNtitle() {
		return mNtitle;
	}
	public String getmTitle() {
		return mTitle;
	}
	public String getmText() {
		return mText;
	}
	public int getmType() {
		return mType;
	}
	public String getmContent() {
		return mContent;
	}
	public Date getmPushTime() {
		return mPushTime;
	}
	public long getmMsgID() {
		return mMsgID;
	}
	public void setmNtitle(String ntitle) {
		this.mNtitle = ntitle;
	}
	public void setmTitle(String title) {
		this.mTitle = title;
	}
	public void setmText(String text) {
		this.mText = text;
	}
	public void setmType(int type) {
		this.mType = type;
	}
	public void setmContent(String content) {
		this.mContent = content;
	}
	public void setmPushTime(Date pushTime) {
		this.mPushTime = pushTime;
	}
	public void setmMsgID(long msgID) {
		this.mMsgID = msgID;
	}
	public Date getmEndTime() {
		return mEndTime;
	}
	public void setmEndTime(Date mEndTime) {
		this.mEndTime = mEndTime;
	}	
	/**
	 * Returns 0 unless the type is -1 and the content parses as an int; e.g. type -1 with content
	 * "42" gives 42, and with "abc" gives 0.
	 */
	public int getCancelId() {
		int cancelId = 0;
		if (mType == -1) {
			try {
				cancelId = Integer.parseInt(mContent);
			} catch (NumberFormatException e) {		
			}
		} 
		return cancelId;
	}
}
