package cn.zenrevik.base.log2;

// define music action log
public enum StatAction {
	/**
	 * ordinal() follows this order, so inserting a constant shifts later ordinals.
	 */
	LOCALPLAY, COLLECTIONCLICK, PLAYALL, STORE, BATCH, 
	PLAY, DOWNLOAD, ADD , LIKE , SHARE, MV, KGE
}
