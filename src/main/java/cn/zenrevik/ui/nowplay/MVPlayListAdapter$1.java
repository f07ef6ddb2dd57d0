package cn.zenrevik.ui.nowplay;

/**
 * Declares no members; it holds no state and defines no behaviour.
 */
class MVPlayListAdapter$1 {
}
