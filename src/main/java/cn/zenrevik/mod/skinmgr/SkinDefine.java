package cn.zenrevik.mod.skinmgr;

/**
 * States of the online skin list: LoadDataStatus is what a load reports, SkinLoadStatus what the
 * skin manager keeps from it.
 */
public class SkinDefine {
	public static enum LoadDataStatus {
		BEGIN, SUCCESS, FAILED, NONE
	}

	public static enum SkinLoadStatus {
		INITIALIZATION, SEARCHING, SUCCESS, FAIL
	}
}
