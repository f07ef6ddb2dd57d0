package cn.zenrevik.base.bean.quku;

/** The entry of a recommended song list page; code tells which recommendation (rcm1, rcm2). */
public class SongListInfoRcm extends BaseQukuItem {
	private String code;
	private String rcmType;

	public SongListInfoRcm() {
		super(TYPE_SONGLIST_RCM);
	}

	public void setType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getRcmType() {
		return rcmType;
	}

	public void setRcmType(String rcmType) {
		this.rcmType = rcmType;
	}
}
