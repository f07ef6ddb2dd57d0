/*
 * A static title row: it inflates the song title layout when no view is recycled and otherwise
 * hands back the given view untouched.
 */
package cn.zenrevik.sing.ui.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingSongTitleSection;

class SongTitleItem extends SectionItem {

    final HomeSectionAdapter homeAdapter;

    SongTitleItem(HomeSectionAdapter holder, KSingSongTitleSection data, int viewType, BaseSectionAdapter adapter) {
        super(data, viewType, adapter);
        homeAdapter=holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Nothing is bound per position, so recycled views need no update.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_song_title, parent, false);
        }


        return convertView;
    }

}
