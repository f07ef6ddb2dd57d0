/*
 * Models a push server response: a PushHeaderData header followed by 20 bytes of fixed fields and
 * an optional message body. toPushResponseHeader parses raw bytes into an instance, and toBytes
 * writes the fixed fields back out. serialize and deserialize store an instance in a file with
 * Java object serialization, writing the header as its own object ahead of the response.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PushResponseData implements Serializable{
    
	private static final long serialVersionUID = -7459643598994032580L;
    /**
     * Set apart from the fixed fields, either by parsing or by deserialize after it reads the
     * header object.
     */
    private PushHeaderData mHeader;
	// 消息packet方式为1时返回该消息id，方式为2时返回0
    private int mMid;    
    // 服务器时间
	private int mStime;  
    // 心跳间隔，unit/min
	private short mHbcle;
    // UDP连接超时时间，unit/s，无用
	private short mUdpcle;        
    //是否含消息	0=ture(有消息)	1=ture(无消息)
	private short mHasMsg;   
	//是否压缩，只针对msg为true时有效	0=ture(压缩)	1=ture(不压缩)
	private short mZipeed;
	//消息id，用于链接。但方式2时该值全为0
	private int mMsgid;
	//该消息内容
	private byte[] mMsgBody = null;
    
	/**
	 * Reads objects in the same order serialize writes them, header first; reversing either side
	 * breaks the casts.
	 */
	public static PushResponseData deserialize(String inputFile)
			throws IOException, ClassNotFoundException {
		PushResponseData data = null;
		FileInputStream fin = new FileInputStream(inputFile);
		try {
			ObjectInputStream in = new ObjectInputStream(fin);
			PushHeaderData hd = (PushHeaderData) in.readObject();
			data = (PushResponseData) in.readObject();
			data.setmHeader(hd);
			in.close();
			return data;
		} finally {
			fin.close();
		}
	}	
	
	/**
	 * Size of the fixed fields after the header: 4+4+2+2+2+2+4 = 20 bytes.
	 */
	public static int getLength() {
		return 20;
	}

	/**
	 * Expects at least PushHeaderData.getLength() plus 20 bytes. Fields are read in wire order
	 * through ByteUtil, reusing the 2- and 4-byte buffers.
	 */
	public static PushResponseData toPushResponseHeader(byte[] array)
			throws IOException {		
		PushResponseData data = new PushResponseData();
		ByteArrayInputStream in = new ByteArrayInputStream(array);
		byte[] header = new byte[PushHeaderData.getLength()];
		byte[] DATA2B = new byte[2];
		byte[] DATA4B = new byte[4];
		in.read(header, 0, PushHeaderData.getLength());	
		data.setmHeader(PushHeaderData.toPushHeartData(header));
		in.read(DATA4B, 0, 4);		
		data.setmMid(ByteUtil.byteArrayToInt(DATA4B));
		in.read(DATA4B, 0, 4);		
		data.setmStime(ByteUtil.byteArrayToInt(DATA4B));		
		in.read(DATA2B, 0, 2);
		data.setmHbcle(ByteUtil.byteArrayToShort(DATA2B));
		in.read(DATA2B, 0, 2);
		data.setmUdpcle(ByteUtil.byteArrayToShort(DATA2B));
		in.read(DATA2B, 0, 2);
		data.setmHasMsg(ByteUtil.byteArrayToShort(DATA2B));
		in.read(DATA2B, 0, 2);
		data.setmZipeed(ByteUtil.byteArrayToShort(DATA2B));
		in.read(DATA4B, 0, 4);		
		data.setmMsgid(ByteUtil.byteArrayToInt(DATA4B));
		
		// ByteArrayInputStream.available gives the bytes left, so a header plus 20 plus 15 bytes
		// yields a 15-byte body; with nothing left mMsgBody stays null.
		int length = in.available();
		if(length > 0){
			data.mMsgBody = new byte[length];
			in.read(data.mMsgBody, 0, data.mMsgBody.length);
		}
		in.close();
		return data;
	}
	
	public short getmHasMsg() {
		return mHasMsg;
	}
	public short getmHbcle() {
		return mHbcle;
	}
	public PushHeaderData getmHeader() {
		return mHeader;
	}
	public int getmMid() {
		return mMid;
	}
	public byte[] getmMsgBody() {
		return mMsgBody;
	}
	public int getmMsgid() {
		return mMsgid;
	}
	public int getmStime() {
		return mStime;
	}
	public short getmUdpcle() {
		return mUdpcle;
	}
	public short getmZipeed() {
		return mZipeed;
	}
	/**
	 * Writes the header object and then this object to one stream; deserialize relies on that
	 * order.
	 */
	public void serialize(String outputFile) throws IOException {
		FileOutputStream fout = new FileOutputStream(outputFile);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fout);
			out.writeObject(this.mHeader);
			out.writeObject(this);
			out.flush();
			out.close();
		} finally {
			fout.close();
		}
	}

	public void setmHasMsg(short hasmsg) {
		this.mHasMsg = hasmsg;
	}
	public void setmHbcle(short hbcle) {
		this.mHbcle = hbcle;
	}
	public void setmHeader(PushHeaderData header) {
		this.mHeader = header;
	}
	public void setmMid(int mid) {
		this.mMid = mid;
	}
	public void setmMsgBody(byte[] msgbody) {
		this.mMsgBody = msgbody;
	}
	public void setmMsgid(int msgid) {
		this.mMsgid = msgid;
	}
	public void setmStime(int stime) {
		this.mStime = stime;
	}
	public void setmUdpcle(short udpcle) {
		this.mUdpcle = udpcle;
	}
	public void setmZipeed(short zipeed) {
		this.mZipeed = zipeed;
	}
	/**
	 * Emits only the 20 fixed-field bytes, in the order toPushResponseHeader reads them. The
	 * header and message body are left out, so the header bytes must be prepended before the
	 * output can be parsed back.
	 */
	public byte[] toBytes() throws IOException {		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head  = ByteUtil.intToByteArray(this.mMid);
        byte[] time  = ByteUtil.intToByteArray(this.mStime);
        byte[] hbcle = ByteUtil.shortToByteArray(this.mHbcle); 
        byte[] udpcle = ByteUtil.shortToByteArray(this.mUdpcle); 
        byte[] hasmsg = ByteUtil.shortToByteArray(this.mHasMsg); 
        byte[] iszipeed = ByteUtil.shortToByteArray(this.mZipeed); 
        byte[] msgid = ByteUtil.intToByteArray(this.mMsgid);        
		out.write(head);
		out.write(time);
		out.write(hbcle);
		out.write(udpcle);
		out.write(hasmsg);
		out.write(iszipeed);
		out.write(msgid);
		out.flush();
		out.close();
		return out.toByteArray();
	}
}
