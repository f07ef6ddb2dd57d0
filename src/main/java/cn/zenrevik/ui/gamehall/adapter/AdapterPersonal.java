/*
 * Fills the rows of a personal game list with name, type, size, a player-count line, icon, a
 * five-star rating and a download progress button. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag, and each bind reads its game from gameInfoList, which
 * setGameInfo supplies. Every button click goes to the one listener the caller passed in, and that
 * listener can read the bound GameInfo from the button's tag under the btn_game_download key.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDownloadBtnHelper;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import java.util.List;

public class AdapterPersonal extends GameBaseAdapter {

    private List gameInfoList;
    private Context context;

    /**
     * This listener is attached to each row's button once, when the row is inflated.
     */
    private View.OnClickListener btnClickListener;

    public AdapterPersonal(Context context, View.OnClickListener btnClickListener, ImageLoader imageLoader) {
        super(context, 0, 0, imageLoader);
        this.context = context;
        this.btnClickListener = btnClickListener;
    }

    /**
     * game must not be null. KwDebug rejects a null game.
     */
    private void updateDownloadState(GameProgressTextView btn, GameInfo game) {
        KwDebug.classicAssert(game != null, "AdapterGameSingle.updateDownloadState() but game is null");
        DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(game);
        // While a download is running, the helper's button update is skipped and only the download
        // background colour is set; for every other state the helper updates the button.
        if (!DownloadState.Downloading.equals(state)) {
            GameDownloadBtnHelper.updateDownloadBtnState(btn, game, state);
        }else {
            btn.setBackgroundColor(btn.getResources().getColor(R.color.game_btn_download));
        }
        // Progress is the task's speed field times 100, truncated, always passed with false.
        // Without a task it is reset to 0, so a reused row does not keep old progress.
        UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(game);
        if(task != null){
            btn.setProgress((int) (task.speed * 100), false);
        }else {
            btn.setProgress(0, false);
        }
    }

    @Override
    public int getCount() {
        return gameInfoList != null ? gameInfoList.size() : 0;
    }

    /**
     * Returns the first game with a matching id, or null when the list is unset or no game
     * matches.
     */
    public GameInfo getGameInfoById(int id){
        if (gameInfoList != null) {
            for (GameInfo game : (List<GameInfo>) gameInfoList) {
                if (game.mId == id) {
                    return game;
                }
            }
        }

        return null;
    }

    /**
     * Works like getGameInfoById but returns the index instead; -1 means no match or no list.
     */
    public int getGamePosition(int id){
        if(gameInfoList != null){
            for(int i=0; i<gameInfoList.size(); i++){
                if(((GameInfo)gameInfoList.get(i)).mId == id){
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, and any position while the list is null, give null instead
        // of throwing.
        return gameInfoList != null && gameInfoList.size() > position  ? gameInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_persional, null);
            holder = new ViewHolder(this);
            holder.btn = (GameProgressTextView) convertView.findViewById(R.id.btn_game_download);
            holder.btn.setOnClickListener(btnClickListener);
            // The position tag is set only when the row is inflated; the game itself is stored
            // under a separate key on every bind below.
            holder.btn.setTag(position);

            holder.textGameName = (TextView) convertView.findViewById(R.id.text_game_name);
            holder.textGameType = (TextView) convertView.findViewById(R.id.text_game_type);
            holder.textGameSize = (TextView) convertView.findViewById(R.id.text_game_size);
            holder.layoutGameRank = (LinearLayout) convertView.findViewById(R.id.layout_game_rank);
            holder.textGamePopular = (TextView) convertView.findViewById(R.id.text_game_popular);
            holder.imgGameIcon = (RecyclingImageView) convertView.findViewById(R.id.img_game_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameInfo game = (GameInfo) getItem(position);
        if (game != null) {
            // Storing the game on the row under a keyed tag lets code that holds only the row view
            // get the game back.
            convertView.setTag(R.id.layout_persional_item, game);
            holder.textGameName.setText(game.mName);
            holder.textGameType.setText(game.mGameType);
            holder.textGameSize.setText(game.mSize);
            // The player count is wrapped in HTML so that only the number is drawn in red.
            holder.textGamePopular.setText(Html.fromHtml("有<font color='red'>" + game.getNumber() + "</font>人和你一起玩！"));
            if (mImageLoader != null) {
                // The icon is reloaded only when the view's tag is empty or holds a URL different
                // from the game's.
                String url = (String) holder.imgGameIcon.getTag();
                if(TextUtils.isEmpty(url) || !url.equals(game.mImageUrl)){
                    mImageLoader.displayImage(game.mImageUrl, holder.imgGameIcon);
                }
            }else {
                holder.imgGameIcon.setBackgroundResource(R.drawable.game_list_default_imageloder);
            }

            // Stars are cleared first because a reused row still holds the previous game's stars.
            holder.layoutGameRank.removeAllViews();
            // Both clamps test the raw mRank, giving a range of 0..5. For example, -2 gives no
            // full stars and five empty ones, and 7 gives five full stars and no empty ones.
            int pradoo = game.mRank;
            pradoo = game.mRank > 5 ? 5 : pradoo;
            pradoo = game.mRank < 0 ? 0 : pradoo;
            for (int i = 0; i < pradoo; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.game_rating_full));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                holder.layoutGameRank.addView(imageView);
            }
            for (int i = 5; i > pradoo; i--) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.game_rating_empty));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                holder.layoutGameRank.addView(imageView);
            }
            updateDownloadState(holder.btn, game);
            // This tag is refreshed on every bind, so the shared listener reads the current game
            // rather than the one from the row's first use.
            holder.btn.setTag(R.id.btn_game_download, game);
        }
        return convertView;
    }

    public void setGameInfo(List gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    static class ViewHolder {
        GameProgressTextView btn;
        RecyclingImageView imgGameIcon;
        TextView textGameName;
        TextView textGameType;
        TextView textGameSize;
        LinearLayout layoutGameRank;
        TextView textGamePopular;

        final AdapterPersonal adapter;
        ViewHolder(AdapterPersonal adapter) {this.adapter = adapter;}
    }
}
