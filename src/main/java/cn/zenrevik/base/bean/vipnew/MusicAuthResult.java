package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

import java.io.Serializable;

/** The server's answer to a charge check of one song at one quality. */
public class MusicAuthResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 0 is OK; see MusicChargeConstant.RESULT_CODE_*. */
	public int resultCode;
	public MusicChargeConstant.MusicChargeType chargeType;
	public double costCount;
	public long albumId;
	public double albumPrice;
	public double songPrice;
}
