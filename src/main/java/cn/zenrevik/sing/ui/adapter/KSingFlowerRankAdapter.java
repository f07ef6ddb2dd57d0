/*
 * Renders rows of the flower-giving rank list. Ranks 1 to 3 show a medal image and other ranks
 * show the rank number; each row also shows the user name, avatar and number of flowers given.
 * Clicking a row opens that user's main page, passing mPsrc, the user name and the uid. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package cn.zenrevik.sing.ui.adapter;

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
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.util.KSingNavigator;

import java.util.List;

/**
 * 送花榜，ListView的adapter
 *
 */
public class KSingFlowerRankAdapter extends BaseAdapter {

    /**
     * Holds the caller's list as given, without copying or a null check.
     */
    private List<KSingFlowerListUser> mflowerUserList; 
    private LayoutInflater mInflater;
    
    private ImageLoader mImageLoader;
    
    /**
     * Kept as a field but reassigned on every getView, so it is only meaningful within one call.
     */
    private ViewHolder holder; 
    
    /**
     * Source string forwarded to KSingNavigator.showUserMain on every row click.
     */
    private String mPsrc;
    
    public KSingFlowerRankAdapter(String PSRC, Context context, 
            ImageLoader imageLoader,
            List<KSingFlowerListUser> flowerUserList) {
        mPsrc = PSRC;
        mflowerUserList = flowerUserList; 
        mImageLoader = imageLoader; 
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mflowerUserList.size();
    }

    @Override
    public KSingFlowerListUser getItem(int position) {
        return mflowerUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final KSingFlowerListUser flowerUser = getItem(position);
        // A null entry produces an empty row view.
        if (flowerUser == null) {
            // This bare View has no tag. If it is later recycled, the tag==null check below
            // inflates a real row rather than casting a missing holder.
            return new View(parent.getContext());
        }

        if (convertView == null || convertView.getTag() == null) {

            // Inflated with a null parent, so layout_* attributes on the layout's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.ksing_flower_list_item, null);

            holder = new ViewHolder();
            holder.rank123Img = (ImageView) convertView.findViewById(R.id.ksing_item_sort_img);
            holder.picImageView = (ImageView) convertView.findViewById(R.id.ksing_item_pic);
            holder.sortTextView = (TextView) convertView.findViewById(R.id.ksing_item_sort);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.ksing_item_title);
            holder.descTextView = (TextView) convertView.findViewById(R.id.ksing_item_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // For example, rank 2 makes the number INVISIBLE (its space is kept) and shows
        // ksing_flowers_list_2. Rank 4 shows the text "4" and removes the image with GONE.
        if(flowerUser.getRank() == 1){
            holder.sortTextView.setVisibility(View.INVISIBLE);
            holder.rank123Img.setVisibility(View.VISIBLE);
            holder.rank123Img.setImageResource(
                    R.drawable.ksing_flowers_list_1);
        }else if(flowerUser.getRank() == 2){
            holder.sortTextView.setVisibility(View.INVISIBLE);
            holder.rank123Img.setVisibility(View.VISIBLE);
            holder.rank123Img.setImageResource(
                    R.drawable.ksing_flowers_list_2);
        }else if(flowerUser.getRank() == 3){
            holder.sortTextView.setVisibility(View.INVISIBLE);
            holder.rank123Img.setVisibility(View.VISIBLE);
            holder.rank123Img.setImageResource(
                    R.drawable.ksing_flowers_list_3);
        }else{
            holder.sortTextView.setVisibility(View.VISIBLE);
            holder.rank123Img.setVisibility(View.GONE);
            // Clearing the drawable keeps a recycled medal row from carrying over an old medal.
            holder.rank123Img.setImageDrawable(null);
        }
        
        holder.titleTextView.setText(flowerUser.getUserName());
        // The rank text is set for every row, including ranks 1 to 3, where it is hidden.
        holder.sortTextView.setText(String.valueOf(flowerUser.getRank()));
    
        int defaultDrawableId = R.drawable.artist_list_default;
        // A new DisplayOptions with artist_list_default as the placeholder is built on every bind.
        DisplayOptions options = DisplayOptions.createListImageOptions(defaultDrawableId);
        mImageLoader.displayImage(flowerUser.getUserHeadPic(), holder.picImageView, options);
        
        // For example, a giveFlowerNum of 12 shows "送出12朵".
        holder.descTextView.setText("送出" + flowerUser.getGiveFlowerNum() + "朵");
        

        // A new listener is set on each bind, capturing this row's user and replacing the one left
        // by the recycled view's previous row.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	KSingNavigator.showUserMain(mPsrc, flowerUser.getUserName(), 
            			flowerUser.getUid());
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        //左边图片，排名信息  
        public ImageView rank123Img;
        
        //用户头像 
        public ImageView picImageView;
        
        //排名 
        public TextView sortTextView;
        
        //用户名称
        public TextView titleTextView;
        
        //用户送出的花的数目
        public TextView descTextView;
    }
}
