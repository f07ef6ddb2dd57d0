/*
 * Shows a checkable list of music lists and tracks which entries the user ticked, keeping an
 * external "select all" CheckBox in step. Each row's CheckBox carries its position as a tag and
 * sends clicks to onClick, which calls select or cancel. Those methods update selectedList, adjust
 * the all-check box and redraw. selectedList holds the same objects as mList and is checked with
 * contains, so each row's check state follows membership in it.
 */
package cn.zenrevik.ui.mine.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DirectoryListAdapter extends BaseAdapter implements View.OnClickListener {
    private List mList;
    private List selectedList;
    private CheckBox buttonAllCheck;


    public DirectoryListAdapter(List list, CheckBox buttonAllCheck) {
        this.mList = list;
        this.selectedList = new ArrayList();
        this.buttonAllCheck = buttonAllCheck;
    }

    /**
     * Unticking any row clears the all-check box, because the selection can no longer be complete;
     * nothing happens if the entry was not selected.
     */
    public void cancel(int i) {
        MusicListMem entity = (MusicListMem) this.mList.get(i);
        if (this.selectedList.contains(entity)) {
            this.selectedList.remove(entity);
            this.buttonAllCheck.setChecked(false);
            notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared only when something is selected, which avoids a needless redraw; the
     * all-check box is left as it is.
     */
    public void cancelAll() {
        if (this.selectedList.size() != 0) {
            this.selectedList.clear();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    public MusicListMem getItem(int i) {
        return (MusicListMem) this.mList.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public List getSelectedList() {
        return this.selectedList;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        DirectoryListAdapterViewHolder viewHolder;
        // A recycled view without a holder tag is inflated anew, just like a null one.
        if (view == null || view.getTag() == null) {
            view = View.inflate(MainActivity.getInstance(), R.layout.select_music_list_item, null);
            viewHolder = new DirectoryListAdapterViewHolder(this);
            viewHolder.tvMusicName = (TextView) view.findViewById(R.id.text_name);
            viewHolder.tvMusicDes = (TextView) view.findViewById(R.id.text_desc);
            viewHolder.cbAddMusic = (CheckBox) view.findViewById(R.id.cbx_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DirectoryListAdapterViewHolder) view.getTag();
        }

        MusicList entity = (MusicList) this.mList.get(i);
        viewHolder.tvMusicName.setText(entity.getShowName());
        StringBuilder stringBuilder = new StringBuilder();
        // Local-path lists show the song count followed by the folder path; every other type shows
        // only the count.
        if (entity.getType() == ListType.LIST_LOCAL_PATH) {
            stringBuilder.append(entity.size()).append("首 ").append(entity.getListPath());
        } else {
            stringBuilder.append(entity.size()).append("首");
        }
        viewHolder.tvMusicDes.setText(stringBuilder.toString());
        // The listener and position tag are reset on every bind, because otherwise a recycled
        // checkbox would still carry the position of the row it showed before.
        viewHolder.cbAddMusic.setOnClickListener(this);
        viewHolder.cbAddMusic.setChecked(this.selectedList.contains(entity));
        viewHolder.cbAddMusic.setTag(Integer.valueOf(i));
        return view;
    }

    public boolean isSelectAll() {
        // An empty list never counts as all selected, because a selection size of zero is
        // excluded.
        return this.selectedList.size() == this.mList.size() && this.selectedList.size() > 0;
    }

    public void onClick(View view) {
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            // When onClick runs, isChecked already reflects the new state, so it decides between
            // select and cancel.
            int intValue = ((Integer) checkBox.getTag()).intValue();
            if (checkBox.isChecked()) {
                select(intValue);
            } else {
                cancel(intValue);
            }
        }
    }

    public void select(int i) {
        MusicListMem entity = (MusicListMem) this.mList.get(i);
        if (!this.selectedList.contains(entity)) {
            this.selectedList.add(entity);
            // The all-check box turns on only when the selection reaches the list size; with 3
            // lists, for example, the third tick sets it.
            if (this.selectedList.size() == this.mList.size() && this.selectedList.size() > 0) {
                this.buttonAllCheck.setChecked(true);
            }
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        // Nothing is done when the sizes already match; otherwise the selection is rebuilt from
        // the whole list. The all-check box is not touched here.
        if (this.selectedList.size() != this.mList.size()) {
            this.selectedList.clear();
            this.selectedList.addAll(this.mList);
            notifyDataSetChanged();
        }
    }
}
