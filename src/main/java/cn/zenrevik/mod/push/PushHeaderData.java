/*
 * Holds a fixed 8-byte packet header made of four shorts in the order version, type, total length
 * and check value. toBytes writes the fields through ByteUtil in that order, and toPushHeartData
 * reads them back in the same order. The version defaults to REQ_VER, and the class is
 * Serializable with a fixed serialVersionUID.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Push包头
 */
public class PushHeaderData implements Serializable {

	public static final short REQ_VER = 0x0001;
	public static final short SYNC_DATA = (short)0x4399;
	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 5864640792412704434L;
	/**
	 * mVer 版本号 0x0001上报版本
	 */

	private short mVer = REQ_VER;
	/**
	 * 扩展字段
	 */
	private short mType;
	/**
	 * mMlen 数据包的总长度
	 */
	private short mMlen;
	/**
	 * mMagic 数据包的验证信息
	 */
	private short mMagic;

	/**
	 * 包头长度
	 */
	public static short getLength() {
		// Four shorts of two bytes each: 4 × 2 = 8.
		return 8;
	}

	public static PushHeaderData toPushHeartData(byte[] headerData)
			throws IOException {
		PushHeaderData ph = new PushHeaderData();
		// The stream covers at most the first 8 bytes. Any bytes after the header are ignored, and
		// headerData is expected to hold at least 8 bytes.
		ByteArrayInputStream pushInputStream = new ByteArrayInputStream(
				headerData, 0, getLength());

		// One 2-byte buffer is reused, and each read overwrites it before conversion. The field
		// order must match the write order in toBytes.
		byte[] shortByte = new byte[2];

		pushInputStream.read(shortByte, 0, shortByte.length);
		ph.mVer = ByteUtil.byteArrayToShort(shortByte);
		pushInputStream.read(shortByte, 0, shortByte.length);
		ph.mType = ByteUtil.byteArrayToShort(shortByte);
		pushInputStream.read(shortByte, 0, shortByte.length);
		ph.mMlen = ByteUtil.byteArrayToShort(shortByte);
		pushInputStream.read(shortByte, 0, shortByte.length);
		ph.mMagic = ByteUtil.byteArrayToShort(shortByte);
		pushInputStream.close();
		return ph;
	}

	/**
	 * @return the mMagic
	 */
	public short getmMagic() {
		return mMagic;
	}

	/**
	 * @return the mMlen
	 */
	public short getmMlen() {
		return mMlen;
	}

	/**
	 * @return the mType
	 */
	public short getmType() {
		return mType;
	}

	/**
	 * @return the mVer
	 */
	public short getmVer() {
		return mVer;
	}

	/**
	 * @param mMagic
	 *            the mMagic to set
	 */
	public void setmMagic(short mMagic) {
		this.mMagic = mMagic;
	}

	/**
	 * @param mMlen
	 *            the mMlen to set
	 */
	public void setmMlen(short mMlen) {
		this.mMlen = mMlen;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setmType(short mType) {
		this.mType = mType;
	}

	/**
	 * @param mVer
	 *            the mVer to set
	 */
	public void setmVer(short mVer) {
		this.mVer = mVer;
	}

	public byte[] toBytes() throws IOException {

		byte[] verByte = ByteUtil.shortToByteArray(mVer);
		byte[] typeByte = ByteUtil.shortToByteArray(mType);
		byte[] mlenByte = ByteUtil.shortToByteArray(mMlen);
		byte[] magicByte = ByteUtil.shortToByteArray(mMagic);

		// The output is the four converted shorts concatenated in the order toPushHeartData reads
		// them back.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		byteOut.write(verByte);
		byteOut.write(typeByte);
		byteOut.write(mlenByte);
		byteOut.write(magicByte);

		byteOut.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
		// bytes.
		byteOut.close();
		return byteOut.toByteArray();
	}

}
