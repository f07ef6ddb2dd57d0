package cn.zenrevik.ui.thunderstone;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs that can be requested in the KTV room, one "name - artist" row each.
 */
class KtvSongAdapter extends BaseAdapter {

    private final Context mContext;
    private List mSongs = new ArrayList();

    KtvSongAdapter(Context context) {
        mContext = context;
    }

    void setSongs(List songs) {
        mSongs = songs != null ? songs : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSongs.size();
    }

    @Override
    public Music getItem(int position) {
        return (Music) mSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        Music music = getItem(position);
        row.setText(music.name + " - " + music.artist);
        return row;
    }
}
