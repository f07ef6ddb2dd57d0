/*
 * Lists download tasks and lets the page pause or resume one by tapping its row twice. Every
 * notifyDataSetChanged, whether from setItems, setSelect or the page, also reports the count of
 * unfinished tasks through the page callback. Rows are built in code once and reused, and binding
 * relies on their child order.
 */
package com.melretix.icon.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.bean.Task;
import com.melretix.icon.ui.fragment.DownCenterFragment.IDownCenterFragCallBack;
import com.melretix.icon.util.ResInfoUtil;
import com.melretix.icon.util.StringUtil;

import java.util.List;

/**
 * The download center's tasks: icon, name, downloaded/total (id desk_icon_downcenter_item_size_tv)
 * and a progress bar (id desk_icon_downcenter_item_progress). A tap on the selected row pauses or
 * resumes its download.
 */
public class DownInfoAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final IDownCenterFragCallBack callBack;
    /**
     * Rows read the task fields at bind time, so a refresh shows the latest state and progress.
     */
    private List<Task> items;
    /**
     * -1 means no row is selected; only a second tap on the same row acts on its task.
     */
    private int selected = -1;

    public DownInfoAdapter(Context context, ImageLoader imageLoader, IDownCenterFragCallBack callBack) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.callBack = callBack;
    }

    public void setItems(List<Task> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The row of the game appId, or -1. */
    public int getPosition(int appId) {
        // Linear search; a null list gives -1.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).mItem.mAppId == appId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Selects a row; tapping the selected row again pauses or resumes it. */
    public void setSelect(int position) {
        // The first tap on a row only selects it. Example: tapping row 2 selects it; tapping row 2
        // again while it downloads pauses it; a third tap re-queues it through addTask, which
        // starts the file again from zero.
        if (position == selected && items != null && position < items.size()) {
            Task task = items.get(position);
            if (task.mState == Task.STATE_DOWNLOADING || task.mState == Task.STATE_WAITING) {
                DownloadMgr.getInstance().pauseTask(task);
            } else if (task.mState != Task.STATE_FINISHED) {
                DownloadMgr.getInstance().addTask(task.mItem);
            }
        }
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (callBack != null) {
            // Waiting, downloading, paused and failed tasks all count. Example: three tasks with
            // one finished gives 2.
            int remain = 0;
            if (items != null) {
                for (Task t : items) {
                    if (t.mState != Task.STATE_FINISHED) {
                        remain++;
                    }
                }
            }
            callBack.updateTitle(remain);
        }
    }

    @Override
    public int getCount() {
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
        // A recycled view is assumed to be a row built below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            // Column children are the name at 0, the size text at 1 and the progress bar at 2,
            // which getView reads back by index.
            LinearLayout col = new LinearLayout(context);
            col.setOrientation(LinearLayout.VERTICAL);
            col.addView(new TextView(context));
            TextView sizeTv = new TextView(context);
            sizeTv.setId(ResInfoUtil.getResIdByName(context, "id", "desk_icon_downcenter_item_size_tv"));
            col.addView(sizeTv);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setId(ResInfoUtil.getResIdByName(context, "id", "desk_icon_downcenter_item_progress"));
            // A max of 100 matches mProgress, which is a percent.
            bar.setMax(100);
            col.addView(bar);
            row.addView(col, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Sizes are shown as downloaded/total from the task's byte counts.
        Task task = items.get(position);
        if (imageLoader != null) {
            imageLoader.displayImage(task.mItem.mIcon, (ImageView) row.getChildAt(0));
        }
        LinearLayout col = (LinearLayout) row.getChildAt(1);
        ((TextView) col.getChildAt(0)).setText(task.mItem.mName);
        ((TextView) col.getChildAt(1)).setText(StringUtil.formatIntSize(task.mDownSize) + "/"
                + StringUtil.formatIntSize(task.mFileSize));
        ((ProgressBar) col.getChildAt(2)).setProgress(task.mProgress);
        return row;
    }
}
