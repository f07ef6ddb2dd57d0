package cn.zenrevik.ui.online.adapter;

/**
 * The order of these constants is the view-type id, so inserting or reordering them changes the
 * type every adapter reports.
 */
public enum OnlineSectionType {
	SECTION,
	BANNER,
	LIST,
	SQUARE,
	SQUARE4S,
	SQUARE3S,
	MV_SQUARE,
	PAN_BANNER,
	PAN_TAG_SQUARE,
	PAN_SQUARE,
	MUSIC,
	MV,
	RECAD,
	LIBRARY_MAIN,
	SEARCH_GROUP,
	SEARCH_CONTENT,
	SEARCH_TAB,
	SEARCH_AREA,
	MUSICBATCH,
	CREATE_ICON,
	POPULARIZE,
    LIST_ARTIST,
    ARTIST_LIST
	;
	
	/**
	 * Returns the ordinal, which always lies between zero and values().length - 1.
	 */
	public int getItemViewType()
	{
		return ordinal();
	}
}
