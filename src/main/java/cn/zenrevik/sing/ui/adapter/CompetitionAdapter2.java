/*
 * Shows competitions as list rows, each with an image loaded through the image loader, a title,
 * and a status line. getView reuses recycled rows through a holder kept in the view tag. The
 * status line is chosen by status code: 1 shows the formatted sign-up count, 3 shows an
 * ended-competition message, and any other code shows nothing.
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

public class CompetitionAdapter2 extends BaseAdapter {
	private List competitions;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayOptions defaultImage;
	
	public CompetitionAdapter2(FragmentActivity context, ImageLoader imageloader, List liveinfo) {
		// With a null context or list, the adapter keeps an empty list and leaves the loader and
		// context null. getCount then reports zero rows.
		if (context == null || liveinfo == null) {
			this.competitions = new ArrayList();
			return;
		}
		else {
			this.context = context;
			this.competitions = liveinfo;
			this.imageLoader = imageloader;
			this.defaultImage = DisplayOptions.create(R.drawable.ksing_match_default);
		}
	}
	@Override
	public int getCount() {
		return this.competitions.size();
	}
	@Override
	public Object getItem(int position) {
		return this.competitions.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is cast to KSingCompetition, so the raw list must hold only that type or a
		// ClassCastException follows.
		KSingCompetition competition = (KSingCompetition)competitions.get(position);
		CompetitionViewHolder2 holder;
        // A fresh row is inflated and its three views are cached once in the tag. A recycled row
        // gets its holder back from the tag instead of searching its views again.
        if (convertView == null) {
        	convertView = LayoutInflater.from(this.context).inflate(R.layout.ksing_competion, parent, false); 
        	holder = new CompetitionViewHolder2(this);
        	holder.image = (ImageView)convertView.findViewById(R.id.competition_image);
        	holder.title = (TextView)convertView.findViewById(R.id.competition_title);
        	holder.num = (TextView)convertView.findViewById(R.id.competition_num);
        	convertView.setTag(holder);
        }
        else {
        	holder = (CompetitionViewHolder2) convertView.getTag();
        }
        imageLoader.displayImage(competition.getImage(), holder.image, defaultImage);
        holder.title.setText(competition.getTitle());
        // For example, status 1 fills the sign-up count through NumberFormatUtils.formatCount. Any
        // other code still sets the text, even to empty, so a recycled row never keeps the text of
        // a previous item.
        if(competition.getStatus() == 1){
        	holder.num.setText(String.format("已有%s人参赛", NumberFormatUtils.formatCount(competition.getSignNum())));
        }else if(competition.getStatus() == 3){
        	holder.num.setText("比赛已结束，查看榜单");
        }else{
        	holder.num.setText("");
        }
		return convertView;
	}

}
