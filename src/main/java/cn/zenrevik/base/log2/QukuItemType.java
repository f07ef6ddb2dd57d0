package cn.zenrevik.base.log2;

/**
 * 
 * searchitem type
 * 
 */
public enum QukuItemType {
	/**
	 * getItemTypeName logs these names through toString, so renaming a constant changes the logged
	 * value.
	 */
	NONE,/* Unknown Type */
	ARTIST,/* Singer */
	PLAYLIST,/* song list */
	INNERLINK,
	TVLIST, 
	ALBUM,
	TEMPLATE_AREA,
	RADIO,
	TAG,
	MVLIST,
	BANG
}
