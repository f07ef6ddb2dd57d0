package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Push包格式
 */
public class PushHeartData {
	/**
	 * mHeader PUSH 头文件
	 */
	private PushHeaderData mHeader;

	/**
	 * mMid 消息ID
	 */
	private int mMid;

	/**
	 * mUid 用户id
	 */
	private int mUid;

	/**
	 * mReply 请求回复
	 */

	private short mReply;
	/**
	 * mCtype 通信类型
	 */
	private short mCtype;

	/**
	 * mCstat 通信状态
	 */
	private short mCstat;
	
	/**
	 * mSofts 推送开关
	 */
	private short mSofts;

	/**
	 * mLastMsg 最后一条非私信消息 id
	 */
	private int mLastMsg;

	/**
	 * mVersion 发送消息的版本号
	 */
	private byte[] mVersion = new byte[24];

	/**
	 * mSource 发送消息来源字符串
	 */
	private byte[] mSource = new byte[32];

	/**
	 * mPlatform 平台
	 */
	private byte[] mPlatform = new byte[16];

	/**
	 * mMachine 机型
	 */
	private byte[] mMachine = new byte[16];

	/**
	 * mMsgbody 消息体
	 */
	private byte[] mMsgbody = null;

	
	/**
	 * Size without the header and the body: 4+4 (mid, uid) + 4*2 (reply, ctype, cstat, softs) + 4
	 * (lastMsg) + 24+32+16+16 (version, source, platform, machine) = 108.
	 */
	public static short getLength() {
		return 108;
	}
	
	/**
	 * @return the mMsgbody
	 */
	public byte[] getMsgbody() {
		return mMsgbody;
	}
	/**
	 * @return the mCstat
	 */
	public short getmCstat() {
		return mCstat;
	}
	/**
	 * @return the mCtype
	 */
	public short getmCtype() {
		return mCtype;
	}
	/**
	 * @return the mHeader
	 */
	public PushHeaderData getmHeader() {
		return mHeader;
	}
	/**
	 * @return the mLastMsg
	 */
	public int getmLastMsg() {
		return mLastMsg;
	}
	/**
	 * @return the mMachine
	 */
	public byte[] getmMachine() {
		// Returns the internal array, so changes made by the caller go into the next toBytes().
		return mMachine;
	}
	/**
	 * @return the mMid
	 */
	public int getmMid() {
		return mMid;
	}
	/**
	 * @return the mPlatform
	 */
	public byte[] getmPlatform() {
		return mPlatform;
	}
	/**
	 * @return the mReply
	 */
	public short getmReply() {
		return mReply;
	}
	
	/**
	 * @return the mSofts
	 */
	public short getmSofts() {
		return mSofts;
	}

	/**
	 * @return the mSource
	 */
	public byte[] getmSource() {
		return mSource;
	}
	/**
	 * @return the mUid
	 */
	public int getmUid() {
		return mUid;
	}
	/**
	 * @return the mVersion
	 */
	public byte[] getmVersion() {
		return mVersion;
	}
	/**
	 * @param msgbody
	 *            the mMsgbody to set
	 */
	public void setMsgbody(byte[] msgbody) {
		// Stored by reference. Its length is added after the 108 fixed bytes.
		mMsgbody = msgbody;
	}
	/**
	 * @param cstat
	 *            the mCstat to set
	 */
	public void setmCstat(short cstat) {
		mCstat = cstat;
	}
	/**
	 * @param ctype
	 *            the mCtype to set
	 */
	public void setmCtype(short ctype) {
		mCtype = ctype;
	}
	/**
	 * @param header
	 *            the mHeader to set
	 */
	public void setmHeader(PushHeaderData header) {
		mHeader = header;
	}
	/**
	 * @param lastMsg
	 *            the mLastMsg to set
	 */
	public void setmLastMsg(int lastMsg) {
		mLastMsg = lastMsg;
	}
	/**
	 * @param machine
	 *            the mMachine to set
	 */
	public void setmMachine(byte[] machine) {
		// Copies at most 16 bytes and drops the rest. Shorter input overwrites only the leading
		// bytes, so trailing bytes from an earlier call remain. setmPlatform, setmSource and
		// setmVersion behave the same with their own sizes.
		for (int i = 0; i < machine.length; i++) {
			if (i == mMachine.length)
				break;
			mMachine[i] = machine[i];
		}
	}

	/**
	 * @param mid
	 *            the mMid to set
	 */
	public void setmMid(int mid) {
		mMid = mid;
	}
	/**
	 * @param platform
	 *            the mPlatform to set
	 */
	public void setmPlatform(byte[] platform) {
		for (int i = 0; i < platform.length; i++) {
			if (i == mPlatform.length)
				break;
			mPlatform[i] = platform[i];
		}
	}
	/**
	 * @param reply
	 *            the mReply to set
	 */
	public void setmReply(short reply) {
		mReply = reply;
	}
	
	

	/**
	 * @param mSofts the mSofts to set
	 */
	public void setmSofts(short mSofts) {
		this.mSofts = mSofts;
	}

	/**
	 * @param source
	 *            the mSource to set
	 */
	public void setmSource(byte[] source) {
		for (int i = 0; i < source.length; i++) {
			if (i == mSource.length)
				break;
			mSource[i] = source[i];
		}
	}
	/**
	 * @param uid
	 *            the mUid to set
	 */
	public void setmUid(int uid) {
		mUid = uid;
	}
	/**
	 * @param version
	 *            the mVersion to set
	 */
	public void setmVersion(byte[] version) {
		for (int i = 0; i < version.length; i++) {
			if (i == mVersion.length)
				break;
			mVersion[i] = version[i];
		}
	}
	/**
	 * mHeader must be set first. Its mMlen is written as set and is not computed here. Total size
	 * is 8 + 108 + body length.
	 */
	public byte[] toBytes() throws IOException {
		byte[] temp = mHeader.toBytes();
		byte[] midByte = ByteUtil.intToByteArray(mMid);
		byte[] uidByte = ByteUtil.intToByteArray(mUid);
		byte[] replyByte = ByteUtil.shortToByteArray(mReply);
		byte[] ctypeByte = ByteUtil.shortToByteArray(mCtype);
		byte[] cstateByte = ByteUtil.shortToByteArray(mCstat);
		byte[] softsByte = ByteUtil.shortToByteArray(mSofts);
		byte[] lastMsgByte = ByteUtil.intToByteArray(mLastMsg);

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		byteOut.write(temp);
		byteOut.write(midByte);
		byteOut.write(uidByte);
		byteOut.write(replyByte);
		byteOut.write(ctypeByte);
		byteOut.write(cstateByte);
		byteOut.write(softsByte);
		byteOut.write(lastMsgByte);
		// These arrays always have fixed sizes, so the layout stays the same whatever the setters
		// were given.
		byteOut.write(mVersion);
		byteOut.write(mSource);
		byteOut.write(mPlatform);
		byteOut.write(mMachine);
		if(mMsgbody != null){
			byteOut.write(mMsgbody);
		}
		byteOut.flush();
		byteOut.close();
		return byteOut.toByteArray();
	}
	
}
