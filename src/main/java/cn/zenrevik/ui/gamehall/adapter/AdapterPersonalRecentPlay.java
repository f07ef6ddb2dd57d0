/*
 * Shows recently played games as rows with only an icon and a name. getView inflates a row once
 * and reuses it through a ViewHolder in its tag, rebinding it from gameList. setGameInfo supplies
 * that list, and getGameInfo returns the same list reference.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class AdapterPersonalRecentPlay extends GameBaseAdapter {

    private Context context;

    private List gameList;

    public AdapterPersonalRecentPlay(Context context, ImageLoader imageLoader) {
        super(context, 0, 0, imageLoader);
        this.context = context;
    }

    @Override
    public int getCount() {
        return gameList != null ? gameList.size() : 0;
    }

    public List getGameInfo(){
        return gameList;
    }

    /**
     * Returns the first game with the given id, or null when none matches. The loop reads gameList
     * directly, so setGameInfo must have supplied a list first.
     */
    public GameInfo getGameInfoById(int id){
        GameInfo info = null;
        for(GameInfo game : (List<GameInfo>)gameList){
            if(game.mId == id){
                info = game;
                break;
            }
        }

        return info;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and an unset list give null instead of throwing.
        return gameList != null && gameList.size() > position ? gameList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_persional_recent_play, null);
            holder = new ViewHolder(this);
            holder.imgGameIcon = (RecyclingImageView) convertView.findViewById(R.id.img_game_icon);
            holder.textGameName = (TextView) convertView.findViewById(R.id.text_game_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameInfo game = (GameInfo) getItem(position);
        if (game != null) {
            holder.textGameName.setText(game.mName);
            if (mImageLoader != null) {
                // The icon is reloaded only when the view's tag is empty or differs from the
                // game's URL. Without an image loader, a default background is set instead.
                String url = (String) holder.imgGameIcon.getTag();
                if(TextUtils.isEmpty(url) || !url.equals(game.mImageUrl)){
                    mImageLoader.displayImage(game.mImageUrl, holder.imgGameIcon);
                }
            }else {
                holder.imgGameIcon.setBackgroundResource(R.drawable.game_list_default_imageloder);
            }
        }
        return convertView;
    }

    public void setGameInfo(List gameList) {
        this.gameList = gameList;
    }

    static class ViewHolder {
        TextView textGameName;
        RecyclingImageView imgGameIcon;

        final AdapterPersonalRecentPlay adapter;
        ViewHolder(AdapterPersonalRecentPlay adapter) {this.adapter = adapter;}
    }
}
