/*
 * Renders one entry of a singer's hottest-works chart: a rank badge, cover image, play count, work
 * name and artist. getView binds the row and stores its position as a tag on the clickable area.
 * When that area is tapped, the listener passes a network check, reads the position back, builds a
 * KSingProduction from the chart item and hands it to SingUtils.showWifiLimitForProduction with a
 * fixed source label. Whether the bottom line shows is fixed per adapter by the constructor's
 * isLastItem flag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingHottestWorks;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

public class KSingSongerHotWorkAdapter extends SectionItem {
    /**
     * Field initializers run after the super constructor returns, so getImageLoader is called on
     * an already set-up section item.
     */
    private ImageLoader imageLoader = getImageLoader();
    private boolean isLastItem = false;

    public KSingSongerHotWorkAdapter(KSingHottestWorks item, int position, BaseSectionAdapter globleAdapter, boolean isLastItem) {
        super(item, position, globleAdapter);
        this.isLastItem = isLastItem;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_hottest_work, parent, false);
            holder = new ViewHolder();
            holder.sortNumber = (TextView) convertView.findViewById(R.id.tv_sort_number);
            holder.rlHostestView = (RelativeLayout) convertView.findViewById(R.id.rl_hottestwork_id);
            holder.listenFew = (TextView) convertView.findViewById(R.id.tv_Listen_few);
            holder.workName = (TextView) convertView.findViewById(R.id.workName);
            holder.workArtist = (TextView) convertView.findViewById(R.id.workArtist);
            holder.img = (ImageView) convertView.findViewById(R.id.tv_img);
            holder.line = convertView.findViewById(R.id.hottest_view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final KSingHottestWorks item = (KSingHottestWorks) getItem(position);
        // The first three ranks get a badge image and no text; the text is cleared so a recycled
        // row from a lower rank leaves no number behind.
        if (position == 0) {
            holder.sortNumber.setText("");
            holder.sortNumber.setBackgroundResource(R.drawable.ksing_flowers_list_1);
        } else if (position == 1) {
            holder.sortNumber.setText("");
            holder.sortNumber.setBackgroundResource(R.drawable.ksing_flowers_list_2);
        } else if (position == 2) {
            holder.sortNumber.setText("");
            holder.sortNumber.setBackgroundResource(R.drawable.ksing_flowers_list_3);
        } else {
            // Rank numbers get smaller text from the 101st entry on: position 99 shows "100" at
            // size 17, position 100 shows "101" at size 14.
            if (position > 99) {
                holder.sortNumber.setTextSize(14.0f);
            } else {
                holder.sortNumber.setTextSize(17.0f);
            }
            holder.sortNumber.setText(String.valueOf(position + 1));
            // Resource 0 clears any badge background left from a recycled top-three row.
            holder.sortNumber.setBackgroundResource(0);
        }

        if (isLastItem) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // The position is stored under a dedicated key so the click listener can find the chart
        // item without capturing it.
        holder.rlHostestView.setTag(R.id.hottestwork, Integer.valueOf(position));
        DisplayOptions options = DisplayOptions.createListImageOptions(R.drawable.song_list_default_chart_2x);
        this.imageLoader.displayImage(item.getUserImage(), holder.img, options);
        // Play count shown as its plain decimal text.
        holder.listenFew.setText(new StringBuilder(String.valueOf(item.getPlatCnt())).toString());
        holder.workName.setText(item.getWorkName());
        holder.workArtist.setText(item.getWorkArtist());
        // A new listener is attached on every bind.
        holder.rlHostestView.setOnClickListener(new HottestWorkClickListener());
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private View line;
        private TextView listenFew;
        private RelativeLayout rlHostestView;
        private TextView sortNumber;
        private TextView workArtist;
        private TextView workName;

        ViewHolder() {
        }
    }

    public class HottestWorkClickListener implements View.OnClickListener {
        public void onClick(final View v) {
            // Acts only when the clicked view is the row area that this adapter set the listener
            // on; any other id returns at once.
            switch (v.getId()) {
                case R.id.rl_hottestwork_id:
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                        public void onClickConnect() {
                            // The position is read when the network check succeeds, so it reflects
                            // the row's latest bind.
                            Integer tag = (Integer) v.getTag(R.id.hottestwork);
                            KSingHottestWorks item = (KSingHottestWorks) KSingSongerHotWorkAdapter.this.getItem(tag.intValue());
                            // Only the work id, user id, music rid, artist name and work image are
                            // copied; the chart item's other fields are not carried over.
                            KSingProduction production = new KSingProduction();
                            production.setWid(item.getWorkId());
                            production.setUid(item.getUserId());
                            production.setRid(item.getMusicRid());
                            production.setUname(item.getWorkArtist());
                            production.setWorkPic(item.getWorkImage());
                            SingUtils.showWifiLimitForProduction(production, "歌手最热作品");
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }
}
