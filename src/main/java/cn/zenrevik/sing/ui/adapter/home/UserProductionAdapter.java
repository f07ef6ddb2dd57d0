/*
 * Shows a list of KSingProduction works, one row each, with cover image, title, relative upload
 * time, intro and play, gif and comment counts. The list given to the constructor is stored and
 * changed in place by the add, remove and replace methods; remove and replace notify the list view
 * themselves, while addProductions leaves that to the caller. Rows reuse views through a
 * ProductionViewHolder kept in the view's tag.
 */
package cn.zenrevik.sing.ui.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.TimeFormat;

import java.util.List;

/**
 * 作品 适配器
 */
public class UserProductionAdapter extends BaseAdapter {

    private List productions;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    public UserProductionAdapter(Context context,
                                 ImageLoader imageLoader, List productions) {
        this.imageLoader = imageLoader;
        this.productions = productions;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @param myPosition
     * @return 获取item数据
     */
    public KSingProduction getProduction(int myPosition) {
        return (KSingProduction) productions.get(myPosition);
    }

    /**
     * @return 获取 作品列表 数据
     */
    public List getProductions() {
        return productions;
    }

    /**
     * @param taskInfos
     * 添加 作品列表 数据
     */
    public void addProductions(List taskInfos) {
        // A null list is ignored; no notifyDataSetChanged is sent here, so the caller must call it
        // for the rows to update.
        if (taskInfos != null) {
            this.productions.addAll(taskInfos);
        }
    }

    /**
     * @param myPosition
     * 删除item
     */
    public void removeProduction(int myPosition) {
        // Out-of-range positions are ignored, so a stale position after a removal does nothing
        // instead of throwing.
        if (myPosition >= 0 && myPosition < productions.size()) {
            productions.remove(myPosition);
            notifyDataSetChanged();
        }
    }

    /**
     * @param taskInfoList
     *            替换原有数据
     */
    public void replaceProductions(List taskInfoList) {
        // Clears and refills the same list object, so any other holder of that list sees the new
        // contents too.
        if (productions != null) {
            productions.clear();
            productions.addAll(taskInfoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return productions.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductionViewHolder vh;
        // Views are found once at inflation and stored in the holder tag; recycled views take the
        // holder back from the tag.
        if (convertView == null) {
            vh = new ProductionViewHolder();
            convertView = inflater.inflate(R.layout.ksing_user_production_item,
                    null);
            vh.image = (ImageView) convertView
                    .findViewById(R.id.ksing_user_image);

            vh.title = (TextView) convertView.findViewById(R.id.ksing_title);

            vh.date = (TextView) convertView.findViewById(R.id.ksing_user_date);

            vh.intro = (TextView) convertView
                    .findViewById(R.id.ksing_user_comment);

            vh.gifCount = (TextView) convertView.findViewById(R.id.ksing_user_gif_count);

            vh.playCount = (TextView) convertView
                    .findViewById(R.id.ksing_user_play_count);

            vh.commentCount = (TextView) convertView.findViewById(R.id.ksing_user_comment_count);


            vh.divider = convertView.findViewById(R.id.ksing_user_divide);
            convertView.setTag(vh);
        } else {
            vh = (ProductionViewHolder) convertView.getTag();
        }
        KSingProduction playSinger = getProduction(position);
        String headUrl = playSinger.getWorkPic();
        imageLoader.displayImage(headUrl, vh.image,
                DisplayOptions.create(R.drawable.square_default_pic));
        vh.title.setText(playSinger.getTitle());
        // Upload time is multiplied by 1000 into milliseconds before relative formatting; an
        // upload time of 1700 passes 1700000.
        vh.date.setText(TimeFormat.formatRelativeTime(playSinger.getUploadTime() * 1000L, false));

        vh.intro.setText(playSinger.getIntro());

        vh.playCount.setText(String.valueOf(playSinger.getPlay()));

        vh.gifCount.setText(String.valueOf(playSinger.getGif()));

        vh.commentCount.setText(String.valueOf(playSinger.getComment()));

        // The position goes under a keyed tag, so it does not replace the holder kept in the
        // default tag.
        convertView.setTag(R.id.tag_list_item_position, position);

		// The divider is hidden only on the last row and shown otherwise, which matters because a
		// recycled view may carry the other state.
		if (position == getCount() - 1) {
			vh.divider.setVisibility(View.GONE);
		} else {
			vh.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
