/*
 * Lists songs with checkboxes and keeps the chosen ones in a separate list holding the same Music
 * objects, keeping an external select-all checkbox in step. A click on a row checkbox reaches
 * onClick, which reads the row position from the checkbox tag and calls select or cancel. Each
 * change calls notifyDataSetChanged, so every visible checkbox is reset from selectedMusicList on
 * the next bind.
 */
package cn.zenrevik.ui.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SubMusicListAdapter extends BaseAdapter implements View.OnClickListener {
    private CheckBox buttonAllCheck;
    private List<Music> musicList;
    private List<Music> selectedMusicList;

    class ViewHolder {
        CheckBox cbAddMusic;
        TextView tvMusicDes;
        TextView tvMusicName;

        ViewHolder() {
        }
    }

    public SubMusicListAdapter(List<Music> musicList, CheckBox buttonAllCheck) {
        this.musicList = musicList;
        this.selectedMusicList = new ArrayList();
        this.buttonAllCheck = buttonAllCheck;
    }

    /**
     * Builds the subtitle: both placeholders give a fixed fallback string, only the artist
     * placeholder gives the album, only the album placeholder gives the artist. Otherwise it gives
     * "artist - album", or just the artist when the album is empty.
     */
    private String getMusicInfo(Music item) {
        if ("未知专辑".equals(item.album) || "未知歌手".equals(item.artist)) {
            if ("未知专辑".equals(item.album) && !"未知歌手".equals(item.artist)) {
                return item.artist;
            }
            if ("未知专辑".equals(item.album) || !"未知歌手".equals(item.artist)) {
                return "未知";
            }
            return item.album;
        }
        StringBuilder music = new StringBuilder().append(item.artist);
        music.append(TextUtils.isEmpty(item.album) ? "" : " - " + item.album);
        return music.toString();
    }

    /**
     * Does nothing if the song is not selected; otherwise removing it also unchecks the select-all
     * box, since the list is no longer complete. Membership relies on Music.equals.
     */
    public void cancel(int position) {
        Music item = (Music) this.musicList.get(position);
        if (this.selectedMusicList.contains(item)) {
            this.selectedMusicList.remove(item);
            this.buttonAllCheck.setChecked(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves the select-all box as it is; the caller keeps it in step.
     */
    public void cancelAll() {
        if (this.selectedMusicList.size() != 0) {
            this.selectedMusicList.clear();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.musicList.size();
    }

    public Object getItem(int position) {
        return this.musicList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns the live list, so later selections change what the caller holds.
     */
    public List<Music> getSelectedMusicList() {
        return this.selectedMusicList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view without a tag is rebuilt rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(MainActivity.getInstance(), R.layout.select_music_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMusicName = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.tvMusicDes = (TextView) convertView.findViewById(R.id.text_desc);
            viewHolder.cbAddMusic = (CheckBox) convertView.findViewById(R.id.cbx_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Music item = (Music) getItem(position);
        viewHolder.tvMusicName.setText(item.name);
        viewHolder.tvMusicDes.setText(getMusicInfo(item));
        // The position tag is rewritten on every bind so a recycled checkbox reports its current
        // row.
        viewHolder.cbAddMusic.setOnClickListener(this);
        viewHolder.cbAddMusic.setChecked(this.selectedMusicList.contains(item));
        viewHolder.cbAddMusic.setTag(Integer.valueOf(position));
        return convertView;
    }

    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            int position = ((Integer) checkBox.getTag()).intValue();
            // The click has already toggled the box, so isChecked is the new state.
            if (checkBox.isChecked()) {
                select(position);
            } else {
                cancel(position);
            }
        }
    }

    public void select(int position) {
        Music item = (Music) this.musicList.get(position);
        if (!this.selectedMusicList.contains(item)) {
            this.selectedMusicList.add(item);
            // Ticks select-all once the counts match, e.g. 5 selected of 5 songs.
            if (this.selectedMusicList.size() == this.musicList.size() && this.selectedMusicList.size() > 0) {
                this.buttonAllCheck.setChecked(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the selection with every song in list order, without touching the select-all box;
     * if the counts already match it does nothing.
     */
    public void selectAll() {
        if (this.selectedMusicList.size() != this.musicList.size()) {
            this.selectedMusicList.clear();
            this.selectedMusicList.addAll(this.musicList);
            notifyDataSetChanged();
        }
    }
}
