/*
 * Fills list rows for competition badges, one row per KSingCompetition. Each row loads the item's
 * image through the supplied ImageLoader, shows its title and writes a status line built from its
 * status and sign-up count. Inflated rows keep a ViewHolder in their tag, so a recycled view skips
 * the findViewById lookups. If the constructor gets a null context or list, the adapter keeps an
 * empty list and reports no rows.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛徽章的adapter
 *
 */
public class KSingCompetitionAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<KSingCompetition> mCompetitionList; 
    private Context mContext;
    
    private ImageLoader mListImageLoader;
    private DisplayOptions mOptions;
    
    public KSingCompetitionAdapter(FragmentActivity context, 
            ImageLoader listImageLoader,
            List<KSingCompetition> competitionList) {
        // On this early return mContext, mListImageLoader and mOptions stay null. That is harmless
        // only because the empty list makes getCount return 0.
        if ((context == null) || (competitionList == null)) {
            mCompetitionList = new ArrayList<KSingCompetition>();
            return;
        }

        this.mContext = context;
        this.mCompetitionList = competitionList;
        mListImageLoader = listImageLoader;
        
        // Built once and reused for every row, with ksing_match_default as the placeholder image.
        mOptions = DisplayOptions.createListImageOptions(R.drawable.ksing_match_default);

    }

    @Override
    public int getCount() {
        return mCompetitionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCompetitionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KSingCompetition competitionInfo = mCompetitionList.get(position);
        ViewHolder viewHolder = null;
        // The holder is attached to the view as soon as the view is inflated. Later calls with a
        // recycled view read it back in the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ksing_competion, parent, false);

            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            
            viewHolder.competitionImage = (ImageView) convertView.findViewById(R.id.competition_image);
            viewHolder.competitionTitle = (TextView) convertView.findViewById(R.id.competition_title);
            viewHolder.competitionNum = (TextView) convertView.findViewById(R.id.competition_num);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mListImageLoader.displayImage(
                competitionInfo.getImage(), viewHolder.competitionImage, mOptions);
        
        viewHolder.competitionTitle.setText(competitionInfo.getTitle());
        
        // Only status 1 and status 3 write competitionNum; any other status clears the text
        // the recycled view already holds.
        if(competitionInfo.getStatus() == 1){
        	// Here signNum is passed through NumberFormatUtils.formatCount, and the result fills
        	// the %s slot of the sign-up message.
        	viewHolder.competitionNum.setText(String.format("已有%s人参赛", NumberFormatUtils.formatCount(competitionInfo.getSignNum())));
        }else if(competitionInfo.getStatus() == 3){
        	viewHolder.competitionNum.setText("比赛已结束，查看榜单");
        }else{
        	viewHolder.competitionNum.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView competitionImage;
        TextView competitionTitle;
        TextView competitionNum;
    }
}
