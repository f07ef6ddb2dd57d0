package cn.zenrevik.sing.ui.adapter;

/**
 * K歌会主页无定位ViewHolder
 */
class MainNoLocViewHolder {
}
