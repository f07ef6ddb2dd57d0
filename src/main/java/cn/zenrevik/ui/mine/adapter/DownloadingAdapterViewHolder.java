/*
 * Holds the views of one download row; they are found once in getView and reused when progress or
 * state refreshes.
 */
package cn.zenrevik.ui.mine.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;

class DownloadingAdapterViewHolder {
    KwImageView ivStatus;
    TextView    nameText;
    ProgressBar pbProgress;
    TextView    countText;
    TextView    statusText;
    KwImageView ivDelete;
}
