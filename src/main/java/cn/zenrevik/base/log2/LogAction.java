package cn.zenrevik.base.log2;

/**
 * User actions reported through the user-action log (StatLogger). The names are sent as they
 * are, so renaming a constant changes the reported value.
 */
public enum LogAction {
    ADDTODOWN,          // add to downloads
    BIGSETNEW,          // new big-set entry
    CHANGESKIN,         // skin changed
    DESKLYRIC,          // desktop lyric
    DESKPLUGIN,         // desktop widget
    FAVORITELIST,       // list added to favourites
    FAVORITESONG,       // song added to favourites
    LOCKSCREEN,         // lock-screen player
    LOGIN,              // login
    MYCHANNEL,          // my channel
    NOWPLAY,            // now playing
    POPULARIZEL,        // popularize policy
    PUSH,               // push message
    RECOMMEND,          // recommendation
    SCANLOCAL,          // local scan
    SEARCHVOICE,        // voice search
    SETRING,            // set as ringtone
    SHOW,               // live show
    SIDETAB,            // side menu
    SLEEPMODE,          // sleep timer
    TEMPAREAICONCLICK,  // template-area icon clicked
    TEMPAREAICONCREATE, // template-area icon created
    TEMPAREAICONDLG,    // template-area icon dialog
    TEMPAREAICONUSE,    // template-area icon used
    UNDEFAULTSKIN,      // non-default skin in use
    XMCLICK,            // xm click
    ZHUANQU             // special area
}
