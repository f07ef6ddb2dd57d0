/*
 * Binds a list of GameInfo records to ranked rows of a game category list, each with an order
 * number, icon, name, download or H5 text, a tag, a five-star rating and a download progress
 * button. getView inflates a row once, keeps a ViewHolder in the view's tag and rebinds that
 * holder when the row is reused. The holder's setGameInfo and updateDownloadState fill the rank
 * from the shared mItems list and the button from the game download manager. setItems must supply
 * the list before rows are requested, because getCount reports zero while it is null.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.graphics.Color;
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
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDownloadBtnHelper;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import java.util.List;

/**
 * 游戏分类页对app的适配器
 */
public class AdapterGameType extends GameBaseAdapter {
    /**
     * ViewHolder.setGameInfo reads this list directly to work out each row's order number; it
     * holds GameInfo objects even though it is declared raw.
     */
    List mItems;
    Context mContext;
    /**
     * mPage and mPos are passed unchanged into the statistics call made when a row's button shows
     * the download or update label.
     */
    String mPage;
    String mPos;
    /**
     * getView compares these two: when the class is below the limit, e.g. 32 against 64, every row
     * shows the fixed default icon and no image is loaded.
     */
    private int mMemClass;
    private int mMemLimit;

    public AdapterGameType(Context context, int memClass, int memlimit, String page, String pos,
                           ImageLoader imgLoader) {
        super(context, memClass, memlimit, imgLoader);
        mContext = context;
        mMemClass = memClass;
        mMemLimit = memlimit;
        mPage = page;
        mPos = pos;
    }

    public void clearLoadBitmapTask(){
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {

        // Positions at or past the end give null instead of throwing, and so does every position
        // while mItems is null, since getCount is then zero.
        return i < getCount() ? mItems.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Finds the object with getItemById and then looks up that same object in mItems; returns -1
     * when no item has the id.
     */
    public int getPosition(int id) {
        GameInfo game = getItemById(id);
        return game != null ? mItems.indexOf(game) : -1;
    }

    /**
     * Linear scan that returns the first game whose mId matches, so with duplicate ids the
     * earliest one wins.
     */
    public GameInfo getItemById(int id) {
        if (mItems != null) {
            for (GameInfo item : (List<GameInfo>) mItems) {
                if (item.mId == id) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row gets one ViewHolder and one click listener for its whole life; a recycled row
        // reuses both and only swaps holder.game, so the listener acts on the game currently
        // shown.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.game_type_list_item_top, null);
            holder = new ViewHolder(this);

            holder.imgLogo = (RecyclingImageView) view.findViewById(R.id.game_iv_type_img);
            holder.tvOrder = (TextView) view.findViewById(R.id.game_tv_type_order);
            holder.tvName = (TextView) view.findViewById(R.id.game_tv_type_name);
            holder.rankLayout = (LinearLayout) view.findViewById(R.id.game_ll_type_rank);
            holder.tvNum = (TextView) view.findViewById(R.id.game_tv_type_num);
            holder.tvSize = (TextView) view.findViewById(R.id.game_tv_type_size);
            holder.tvTag = (TextView) view.findViewById(R.id.game_tv_type_tag);

            holder.btnDown = (GameProgressTextView) view.findViewById(R.id.game_tv_type_net_downbtn);
            holder.btnDown.setOnClickListener(holder.btnClickListener);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GameInfo game = (GameInfo) getItem(i);
        if (game != null) {
            holder.game = game;

            if (mMemClass < mMemLimit) {
                holder.imgLogo.setImageResource(R.drawable.game_default_icon);
            } else if (mImageLoader != null) {
                // The tag is compared with the game's URL so that a recycled row already showing
                // this icon is not reloaded; an empty tag or a different URL calls displayImage.
                String url = (String) holder.imgLogo.getTag();
                if(TextUtils.isEmpty(url) || !url.equals(game.mImageUrl)){
                    mImageLoader.displayImage(game.mImageUrl, holder.imgLogo);
                }
            } else {
                holder.imgLogo.setBackgroundResource(R.drawable.game_list_default_imageloder);
            }
            holder.tvName.setText(game.mName);
            //网页直接启动游戏--不显示下载数和版本信息
            if("H5".equals(game.getGameClientType())){
                holder.tvNum.setText("免下载");
                holder.tvSize.setText("");
            }else{
                holder.tvNum.setText(String.valueOf(game.mNumber) + "次下载");
                holder.tvSize.setText(game.mGameType  + "|" + game.mSize + "|版本" + game.getVersion());
            }

            holder.tvTag.setText(game.mTag);
            if(!TextUtils.isEmpty(game.mTag)){
                holder.tvTag.setBackgroundResource(R.drawable.game_tag_bg);
            }else{
                holder.tvTag.setBackgroundResource(R.drawable.game_top_bg);
            }

            // setGameInfo looks the game up in adapter.mItems, so the game must come from the
            // current list.
            holder.setGameInfo(game);
            holder.updateDownloadState(game);
        }

        return view;
    }

    public void setItems(List items) {
        this.mItems = items;
    }

    /**
     * Holds one row's child views and the game it shows; through the adapter reference, the
     * listener and setGameInfo reach the context, the statistics labels and the item list.
     */
    static class ViewHolder {
        View.OnClickListener btnClickListener;

        GameInfo game;
        RecyclingImageView imgLogo;
        TextView tvOrder;
        TextView tvName;
        LinearLayout rankLayout;
        TextView tvNum;
        TextView tvSize;
        TextView tvTag;
        GameProgressTextView btnDown;
        final AdapterGameType adapter;

        ViewHolder(final AdapterGameType adapter) {
            this.adapter = adapter;
            btnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button text decides whether a statistic is sent, and only the download
                    // and update labels send one. Any exception from sending is swallowed, so the
                    // helper call below still runs.
                    if (game != null) {
                        String btnTxt = btnDown.getText().toString();
                        if("下载".equals(btnTxt) || "更新".equals(btnTxt)){
                            try {
                                if (adapter.mContext != null && adapter.mContext instanceof IGameFragmentEventListener) {
                                    ((IGameFragmentEventListener) adapter.mContext).sendGameDownloadStat(adapter.mPage, adapter.mPos, game.mId);
                                }
                            } catch (Throwable ex) {
                            }
                        }
                        GameDownloadBtnHelper.onDownloadBtnClick(adapter.mContext, game, btnDown);
                    }
                }
            };
        }

        final void setGameInfo(GameInfo game) {
            // The order number is the 1-based list index, e.g. index 0 shows 1. A game missing
            // from the list gets indexOf -1 and so shows 0, which also takes the top-three style.
            int pos = adapter.mItems.indexOf(game) + 1;

            tvOrder.setText(String.valueOf(pos));
            if(pos <= 3){
                tvOrder.setTextColor(0xFFBA580F);
                tvOrder.setBackgroundResource(R.drawable.game_type_top_order);
            }else{
                tvOrder.setTextColor(Color.BLACK);
                tvOrder.setBackgroundResource(R.drawable.game_top_bg);
            }

            // Stars are rebuilt on every bind because a recycled row still holds the previous
            // game's stars.
            rankLayout.removeAllViews();
            // Rank is clamped to 0..5, then that many full stars and five minus that many empty
            // ones are added, so five always appear. For example, rank 3 gives three full stars
            // and two empty ones (i = 5, 4), and rank 8 gives five full stars.
            int pradoo = game.mRank;
            pradoo = pradoo < 0 ? 0 : pradoo;
            pradoo = pradoo > 5 ? 5 : pradoo;

            for(int i=0; i<pradoo; i++){
                ImageView imageView=new ImageView(adapter.mContext);
                imageView.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.game_rating_full));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                rankLayout.addView(imageView);
            }
            for(int i=5; i>pradoo; i--){
                ImageView imageView=new ImageView(adapter.mContext);
                imageView.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.game_rating_empty));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                rankLayout.addView(imageView);
            }
        }

        final void updateDownloadState(GameInfo game) {
            // The refreshed state sets the button first; the running task, if there is one, then
            // supplies the progress.
            DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(game);
            GameDownloadBtnHelper.updateDownloadBtnState(btnDown, game, state);
            UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(game);
            int progress = 0;
            boolean bDownloading = false;
            if (task != null) {
                // Progress is the task's speed field times 100, truncated, e.g. 0.456 gives 45.
                // With no task the bar is reset to 0 and not marked as downloading, which clears
                // what a recycled row left behind.
                progress = (int) (task.speed * 100);
                bDownloading = DownloadState.Downloading.equals(task.state);
            }
            btnDown.setProgress(progress, bDownloading);
        }
    }
}
