/*
 * Holds the views of one search-result row and the entry bound to it, and handles the row's
 * download button. AdapterGameSearchDetail creates one holder per inflated row and sets game on
 * every bind. It then calls setGameInfo to draw the five-slot rating and updateDownloadState to
 * sync the button with the game download manager. A click reports a statistic with the detail
 * labels when the button shows download or update, then forwards to GameDownloadBtnHelper.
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

class GameSearchDetailViewHolder {

    RecyclingImageView imgLogo;

    TextView tvName;
    LinearLayout rankLayout;
    TextView tvNum;
    GameProgressTextView btnDown;
    TextView tvSize;
    TextView tvTag;
    GameInfo game;
    final AdapterGameSearchDetail adapter;
    View.OnClickListener btnClickListener;
    /**
     * The adapter sets this once, when the row is inflated, and nothing in this class reads it.
     */
    int position;

    GameSearchDetailViewHolder(AdapterGameSearchDetail adapter) {
        this.adapter = adapter;
        btnClickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // A holder that has not been bound yet ignores clicks.
                if (game != null) {
                    String text = btnDown.getText().toString();
                    // The statistic is sent only for the download and update labels, and the
                    // helper call below runs for every click on a bound row.
                    if ("下载".equals(text) || "更新".equals(text)) {
                        // Reporting errors are caught and dropped so that they cannot block the
                        // download handling.
                        try {
                            if (GameSearchDetailViewHolder.this.adapter.mContext != null
                                    && GameSearchDetailViewHolder.this.adapter.mContext instanceof IGameFragmentEventListener) {
                                ((IGameFragmentEventListener) GameSearchDetailViewHolder.this.adapter.mContext).sendGameDownloadStat(
                                        "detail", "search_detail", game.mId);
                            }
                        } catch (Throwable e) {
                        }

                    }

                    GameDownloadBtnHelper.onDownloadBtnClick(GameSearchDetailViewHolder.this.adapter.mContext, game, btnDown);

                }
            }
        };

    }

    final void setGameInfo(GameInfo game) {

        // The stars from the previously bound entry are removed before the new ones are drawn.
        rankLayout.removeAllViews();
        int rankGame = game.mRank;
        final int MAX = 5;
        // Clamping keeps the rank within 0..5; a rank of 2 gives two full stars followed by three
        // empty ones.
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
        // This adds MAX minus rankGame empty stars, so the full and empty stars together always
        // number five.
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
        // The manager refreshes the game's state before the button is updated from it.
        DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(game);
        GameDownloadBtnHelper.updateDownloadBtnState(btnDown, game, state);

        UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(game);
        boolean isDowning = false;
        int progress = 0;
        if (task != null) {
            // Progress is task.speed times 100, truncated; 0.999 gives 99, and a missing task
            // leaves 0 with the button inactive.
            progress = (int) (task.speed * 100);
            if (DownloadState.Downloading.equals(task.state)) {
                isDowning = true;
            }
        }

        btnDown.setProgress(progress, isDowning);
    }

}
