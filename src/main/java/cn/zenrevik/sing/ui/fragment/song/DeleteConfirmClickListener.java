/*
 * Confirm button of the delete dialog: it removes the chosen accompaniment from the database and
 * deletes its stored files, then drops it from the visible list.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.d.player.AudioFiles;

import java.io.File;
import java.util.List;

class DeleteConfirmClickListener implements View.OnClickListener {
    final KSingLocalAccompanyFragment fragment;
    final AdapterView parent;
    final int position;

    DeleteConfirmClickListener(KSingLocalAccompanyFragment fragment,
            AdapterView parent, int position) {
        this.fragment = fragment;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        KSingAccompany accompany = (KSingAccompany) parent.getAdapter().getItem(position);
        // The item is read by position when the button is pressed, and its rid is the key for both
        // the database row and every file lookup.
        boolean deleteOk = KSingDao.deleteAccompany(accompany.getRid());
        // 删除已下载的伴奏、原唱和歌词
        AudioFiles fileLogic = new AudioFiles();
        String strRid = String.valueOf(accompany.getRid());
        // The accompaniment, original-song and lyrics files are handled independently of each
        // other and of deleteOk; a null or absent file is skipped.
        File accompanyFile = fileLogic.accompanimentFile(strRid);
        if ((accompanyFile != null) && (accompanyFile.exists())) {
            accompanyFile.delete();
        }
        File musicFile = fileLogic.musicFile(strRid);
        if ((musicFile != null) && (musicFile.exists())) {
            musicFile.delete();
        }
        File lyricFile = fileLogic.findLyricsFile(strRid);
        if ((lyricFile != null) && (lyricFile.exists())) {
            lyricFile.delete();
        }
        // The adapter's list is changed only after a successful database delete, followed by the
        // empty-view check and a redraw.
        if (deleteOk) {
            List<KSingAccompany> accompanies = fragment.adapter.getAccompanies();
            accompanies.remove(accompany);
            fragment.updateEmptyView(accompanies);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
