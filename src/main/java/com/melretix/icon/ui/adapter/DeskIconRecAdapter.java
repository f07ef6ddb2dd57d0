/*
 * Shows one row per recommended game and sets each row's button from the game's install and
 * download state, read from DownloadMgr whenever a row is bound. Rows are built in code once and
 * reused, and binding relies on the child order icon, text, button. setItems only swaps the list,
 * so the caller must call notifyDataSetChanged to redraw.
 */
package com.melretix.icon.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.bean.AppInfo;
import com.melretix.icon.bean.Task;
import com.melretix.icon.util.ResInfoUtil;
import com.melretix.icon.util.StringUtil;

import java.util.List;

/**
 * The recommended games: icon, name, size and text, and the download button
 * (id game_tv_type_net_downbtn) showing the game's download.
 */
public class DeskIconRecAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private List<AppInfo> items;

    public DeskIconRecAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setItems(List<AppInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to LinearLayout, so the list must only hand back rows
        // built here.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // This is 48 density-independent pixels, e.g. 96 px at density 2.0.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(context);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            GameProgressTextView btn = new GameProgressTextView(context);
            btn.setId(ResInfoUtil.getResIdByName(context, "id", "game_tv_type_net_downbtn"));
            // The button takes no focus or clicks, so taps reach the list's own item click
            // handling.
            btn.setFocusable(false);
            btn.setClickable(false);
            row.addView(btn);
        }
        // The text is the name, a line break, the formatted size, and the description after two
        // spaces when it is not null.
        AppInfo app = items.get(position);
        if (imageLoader != null) {
            imageLoader.displayImage(app.mIcon, (ImageView) row.getChildAt(0));
        }
        ((TextView) row.getChildAt(1)).setText(app.mName + "\n" + StringUtil.formatIntSize(app.mSize)
                + (app.mDesc == null ? "" : "  " + app.mDesc));
        GameProgressTextView btn = (GameProgressTextView) row.getChildAt(2);
        Task task = DownloadMgr.getInstance().getTask(app.mAppId);
        // Install state wins over download state. After it come no task, finished (full bar),
        // downloading (live progress), and lastly waiting, paused or failed, which show the saved
        // progress with a resume label.
        if (DownloadMgr.isInstalled(context, app.mPack)) {
            btn.setProgress(0, "\u6253\u5f00");
        } else if (task == null) {
            btn.setProgress(0, "\u4e0b\u8f7d");
        } else if (task.mState == Task.STATE_FINISHED) {
            btn.setProgress(100, "\u5b89\u88c5");
        } else if (task.mState == Task.STATE_DOWNLOADING) {
            btn.setProgress(task.mProgress, true);
        } else {
            btn.setProgress(task.mProgress, "\u7ee7\u7eed");
        }
        return row;
    }
}
