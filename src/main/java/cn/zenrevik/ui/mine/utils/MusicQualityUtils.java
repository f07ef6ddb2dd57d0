package cn.zenrevik.ui.mine.utils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Opens the quality choice for a download when the song's quality list was not known before:
 * the choice offers the qualities the song carries now.
 */
public class MusicQualityUtils {

    public void fetchMusicQuality(Music music, MusicChargeData data) {
        if (music == null) {
            return;
        }
        if (data instanceof DownloadChargeData) {
            DownloadChargeData downloadData = (DownloadChargeData) data;
            UIUtils.showDownloadQualityDialog(music, downloadData.isRing, downloadData.level, data);
        } else {
            UIUtils.showDownloadQualityDialog(music, false, -1, data);
        }
    }
}
