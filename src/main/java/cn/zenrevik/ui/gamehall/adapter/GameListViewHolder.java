/*
 * Holds the views of one game list row and the entry bound to it, and handles the row's download
 * button. AdapterGameList creates one holder per inflated row and fills its view fields. On every
 * bind the adapter sets game and calls setGameInfo, then updateDownloadState. When the button
 * shows the download or update label, a click first reports a statistic to a context that
 * implements IGameFragmentEventListener. The click is then passed to GameDownloadBtnHelper.
 */
package cn.zenrevik.ui.gamehall.adapter;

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
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

class GameListViewHolder {

    RecyclingImageView imgLogo;
    TextView tvOrder;
    TextView tvName;
    LinearLayout rankLayout;
    TextView tvNum;
    TextView tvSize;
    GameProgressTextView btnDown;
    GameInfo game;
    /**
     * This back reference supplies the context for new views and the item list that gives each row
     * its order number.
     */
    final AdapterGameList adapter;
    View.OnClickListener btnClickListener;

    GameListViewHolder(AdapterGameList adapter) {
        this.adapter = adapter;
        btnClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                // game stays null until the adapter's first bind, and clicks before that do
                // nothing.
                if (game != null) {
                    String text = btnDown.getText().toString();
                    // Only the download and update labels send the statistic; every click on a
                    // bound row still reaches the helper below.
                    if ("下载".equals(text) || "更新".equals(text)) {
                        // Any failure while reporting is swallowed, so the download step below
                        // still runs.
                        try {
                            if (GameListViewHolder.this.adapter.mContext != null
                                    && GameListViewHolder.this.adapter.mContext instanceof IGameFragmentEventListener) {
                                ((IGameFragmentEventListener) GameListViewHolder.this.adapter.mContext).sendGameDownloadStat(
                                        "gamelist", "gamelist", game.mId);
                            }
                        } catch (Throwable e) {
                        }
                    }

                    GameDownloadBtnHelper.onDownloadBtnClick(GameListViewHolder.this.adapter.mContext, game,
                            btnDown);
                }

            }
        };
    }

    final void setGameInfo(GameInfo game) {
        // The number is the entry's 1-based index in the adapter list. The third entry shows 3 on
        // the top1 background and the fifth shows 5 on top2. An entry missing from the list shows
        // 0.
        int index = adapter.mItems.indexOf(game) + 1;
        tvOrder.setText(String.valueOf(index));
        if (index <= 3) {
            tvOrder.setBackgroundResource(R.drawable.game_type_top1);
        } else {
            tvOrder.setBackgroundResource(R.drawable.game_type_top2);
        }
        // Old stars are cleared first because the row is recycled, and without this step they
        // would pile up on every bind.
        rankLayout.removeAllViews();
        int rankGame = game.mRank;
        final int MAX = 5;
        // The rank is clamped to 0..5, so a rank of 7 draws five full stars and a rank of -2 draws
        // none.
        if (rankGame < 0) {
            rankGame = 0;
        }
        if (rankGame > MAX) {
            rankGame = MAX;
        }

        for (int i = 0; i < rankGame; i++) {
            ImageView img = new ImageView(adapter.mContext);
            img.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.game_rating_full));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(lp);
            img.setAdjustViewBounds(true);
            rankLayout.addView(img);
        }
        // This counts down from MAX to rankGame and adds MAX minus rankGame empty stars; rank 3
        // adds two, so the row always has five slots.
        for (int i = MAX; i > rankGame; i--) {
            ImageView img = new ImageView(adapter.mContext);
            img.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.game_rating_empty));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(lp);
            img.setAdjustViewBounds(true);
            rankLayout.addView(img);
        }
    }

    final void updateDownloadState(GameInfo game) {
        // The download manager refreshes and returns this game's state, and the helper uses it to
        // set the button's look.
        DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(game);
        GameDownloadBtnHelper.updateDownloadBtnState(btnDown, game, state);

        UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(game);
        boolean isDowning = false;
        int progress = 0;
        if (task != null) {
            // task.speed is scaled by 100 and truncated, so 0.456 gives 45. Without a task the
            // progress stays 0.
            progress = (int) (task.speed * 100);
            // Only the Downloading state marks the button as active; tasks in any other state pass
            // their progress with false.
            if (DownloadState.Downloading.equals(task.state)) {
                isDowning = true;
            }
        }

        btnDown.setProgress(progress, isDowning);
    }

}
