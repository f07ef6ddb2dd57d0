/*
 * Lists download tasks and lets the download code refresh a single row without redrawing the whole
 * list. getView binds each task to its row by storing the row in taskView and the position in
 * index. A second tag on the row records which task it shows, so when a row is reused its old task
 * is unlinked from it. refreshProgress updates the count, speed and bar of a linked row only when
 * its index lies within the visible range fields. refreshState reapplies the state image, text and
 * visibility through setDlStateImage, the same method getView uses.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.mine.utils.AdapterUtils;

public class DownloadingAdapter extends ArrayListAdapter {
    private static final String       TAG = "DownloadingAdapter";
    private View.OnClickListener    btnListener;

    // 可见项列表的起始和截至位置，当要移除某项任务的tag view时，要保证它不在可见项范围内
    public int startVisableIndex = -1;
    /**
     * With both fields at -1 no range is set, and refreshProgress skips every task, since any
     * index of zero or more exceeds endVisableIndex.
     */
    public int endVisableIndex = -1;
    // 列表的滚动状态 (AbsListView.OnScrollListener.SCROLL_STATE_*)
    public int scrollState = 0;

    public DownloadingAdapter(Activity context, View.OnClickListener btnListener) {
        super(context);
        this.btnListener = btnListener;
    }
    
    /**
     * 根据任务状态设置状态图片
     * @param h
     * @param dlTask
     */
    private void setDlStateImage(DownloadingAdapterViewHolder h, DownloadTask dlTask)
    {
        // The count text is built for every state but shown only while the task is downloading.
        String count = AdapterUtils.formatSize(dlTask.music.downloadedSize) + "/" + 
                AdapterUtils.formatSize(dlTask.music.fileSize) + " ";
        switch (dlTask.state) {
        case Waiting:
            h.ivStatus.setBkImage("list_item_downloading_waitting");
            h.pbProgress.setVisibility(View.GONE);
            h.countText.setVisibility(View.GONE);
            h.statusText.setText("待下载");
            break;
        case Downloading:
            h.ivStatus.setBkImage("list_item_downloading_dwonloading");
            h.pbProgress.setVisibility(View.VISIBLE);
            h.countText.setVisibility(View.VISIBLE);
            h.countText.setText(count);
            h.statusText.setText(AdapterUtils.formatSpeed((long) dlTask.speed) + "/s");
            break;
        case Paused:
            h.ivStatus.setBkImage("list_item_downloading_paused");
            h.pbProgress.setVisibility(View.GONE);
            h.countText.setVisibility(View.GONE);
            h.statusText.setText("已暂停");
            break;
        case Failed:
            h.ivStatus.setBkImage("list_item_downloading_failed");
            h.pbProgress.setVisibility(View.GONE);
            h.countText.setVisibility(View.GONE);
            h.statusText.setText("下载失败");
            break;
        // Any other state changes nothing, so the row keeps whatever its views last showed.
        default:
            break;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadingAdapterViewHolder h = null;
        // Only a null convertView is inflated; a recycled row is expected to already carry its
        // holder tag.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_downloading,
                    null);
            h = new DownloadingAdapterViewHolder();
            h.nameText = (TextView) convertView.findViewById(R.id.list_music_name);
            h.statusText = (TextView) convertView.findViewById(R.id.list_dl_task_status);
            h.countText = (TextView) convertView.findViewById(R.id.list_dl_count);
            h.ivStatus = (KwImageView) convertView.findViewById(R.id.frame_left);
            h.ivDelete = (KwImageView) convertView.findViewById(R.id.mine_list_item_delete);
            // The delete listener is attached once per inflated row; the task it acts on comes
            // from ivDelete's tag, which is set on every bind.
            h.ivDelete.setOnClickListener(btnListener);
            h.pbProgress = (ProgressBar) convertView.findViewById(R.id.pb_mine_downloading_progress);
            convertView.setTag(h);
        } else {
            h = (DownloadingAdapterViewHolder) convertView.getTag();
        }

        DownloadTask dlTask = (DownloadTask) getItem(position);

        // This keyed tag is separate from the plain holder tag, so getTag() in the refresh methods
        // still returns the holder.
        Object obj = convertView.getTag(R.id.tag_download_pos);
        //如果有tag，并且之前的任务仍指向这个view
        if(obj != null) {
            DownloadTask dlTask2 = (DownloadTask)obj;
            // The old task is unlinked only when it still points at this row; if it has already
            // moved to another view, clearing it would break that newer link.
            if(dlTask2 != null && dlTask2 != dlTask && dlTask2.taskView == convertView) {
                // 清除tag，对应的view即将再利用
                dlTask2.taskView = null;
                AppLogger.logDebugToFile(TAG, "Remove tag : " + dlTask2.music.name);
            }
        }
        // 设置当前view的tag
        convertView.setTag(R.id.tag_download_pos, dlTask);
        
        // 为每项任务设置对应的taskView,以方便刷新这个View的进度而不刷新整个列表
        // 每个任务的index，防止将滑动以后看不到的view保存到taksView中
        dlTask.taskView = convertView;
        // refreshProgress compares index with the visible range, so rows that have scrolled off
        // screen are not updated.
        dlTask.index = position;
        h.ivDelete.setTag(dlTask);

        h.nameText.setText(dlTask.music.name);
        // Progress is multiplied by 100 and truncated, so 0.427 gives 42.
        h.pbProgress.setProgress((int) (dlTask.progress * 100));
        setDlStateImage(h, dlTask);
        AppLogger.logDebugToFile(TAG, "Set tag : " + dlTask.music.name);
        return convertView;
    }
    
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 刷新任务的下载进度
     * @param task 下载任务实体
     */
    public void refreshProgress(DownloadTask task) {
        // A task that was never bound to a row, or was unlinked when its row was reused, has no
        // taskView and is skipped.
        if(task == null || task.taskView == null)
            return;
        // 只刷新可见范围内的任务
        if(task.index < startVisableIndex || task.index > endVisableIndex)
            return;
        // The tag is the holder set in getView. A row reused for another task is unlinked there.
        DownloadingAdapterViewHolder h = (DownloadingAdapterViewHolder) ((View)task.taskView).getTag();
        // 如果view已经复用了，则什么也不做
        if(h != null && h.pbProgress != null) {
            // Only text and bar values change here; visibility stays as the last state refresh
            // left it, so a row that is not downloading keeps these views hidden.
            h.countText.setText(AdapterUtils.formatSize(task.music.downloadedSize) + "/" 
                    + AdapterUtils.formatSize(task.music.fileSize));
            h.statusText.setText(AdapterUtils.formatSpeed((long) task.speed) + "/s");
            h.pbProgress.setProgress((int) (task.progress * 100));            
        }
    }
    
    /**
     * 刷新任务的下载状态
     * @param task 下载任务实体
     */
    public void refreshState(DownloadTask task) {
        // Unlike refreshProgress, this method makes no visible-range check, so any linked row is
        // redrawn when its task changes state.
        if(task == null || task.taskView == null)
            return;
        
        DownloadingAdapterViewHolder h = (DownloadingAdapterViewHolder) ((View)task.taskView).getTag();
        // TODO:是否在刷新之前判断该view的tag对应的任务是否和task是同一个,也可以避免view被复用了的情况
        // 如果view已经复用了，则什么也不做
        if(h != null && h.ivStatus != null) {
            setDlStateImage(h, task);
        }
    }

}
