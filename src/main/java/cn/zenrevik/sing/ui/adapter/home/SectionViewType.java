/*
 * Lists the row view types of the home list; the number of constants sets the adapter's view type
 * count.
 */
package cn.zenrevik.sing.ui.adapter.home;

public enum SectionViewType {
 ACCOMPANY_LIST ,SQUARE_3S,
 MAIN_USER_IFNO,
 BANNER,
 MENU_LIST,
 SEC_TITLE,
 MAIN_PRODUCTOR,
 ROMOTE_MUSIC,
 ROMOTE_MUSIC_LIST,
 SONGERLIST_MUSIC,
 FLOWER_LIST_USER,
 PLAY_FLOWER_LIST_USER,
 PLAY_HOT_PRO,
 PLAY_COMMENTS,
 KSING_HOTTEST_WORKS,
 KSING_MAIN_MATCH,
KSING_MAIN_ACCOMPANY,
 PLAY_LISTENER_LIST_USER,
 MAIN_BREAK_VIEW,
 MAIN_NO_LOCATION,
 KSING_SONG_TITLE,
;
 public int getTypeId(){
  // Ids follow declaration order, so reordering constants changes them.
  return this.ordinal();
}
}
