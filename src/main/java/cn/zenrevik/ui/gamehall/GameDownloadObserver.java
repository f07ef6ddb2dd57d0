/*
 * Relays download manager events into the list of a GameTypeFragment, reading and writing that
 * fragment's package-visible fields directly. Progress events only move the matching row button's
 * progress bar. They are dropped while the list scrolls, or while there is no adapter, no item or
 * no child view. State changes recompute the adapter's matching GameInfo through the download
 * manager and refresh the whole adapter. They then raise the host's download flag or, once the
 * task is finished, reset the row's progress.
 */
package cn.zenrevik.ui.gamehall;

import android.view.View;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

class GameDownloadObserver extends DownloadObserverAdapter {
    final GameTypeFragment fragment;

    GameDownloadObserver(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * task.extra must be a GameInfo, and its mId locates the row. Progress is task.speed times
     * 100, truncated, so a speed of 0.425f shows as 42.
     */
    public void onDownloadProgress(UrlDownloadTask task) {
        // mInScroll is set by ScrollListener, so during a scroll no row view is looked up or
        // built.
        if (fragment.mInScroll) {
            return;
        }
        if ((fragment.adapter == null || fragment.adapter.getCount() <= 0 || fragment.lvList == null || fragment.lvList.getChildCount() <= 0)) {
            return;
        }
        if (task != null) {
            int pos = fragment.adapter.getPosition(((GameInfo) task.extra).mId);
            if (pos >= 0) {
                // Off-screen positions make getViewByPosition build a new detached row from the
                // adapter, so the progress set on it is not shown in the list.
                View item = fragment.getViewByPosition(pos, fragment.lvList);
                if (item != null) {
                    GameProgressTextView itemBtn = (GameProgressTextView) item.findViewById(R.id.game_tv_type_net_downbtn);
                    itemBtn.setProgress((int) (task.speed * 100.0f), true);
                }
            }
        }
    }

    public void onDownloadStateChanged(UrlDownloadTask task) {
        if ((fragment.adapter == null || fragment.adapter.getCount() <= 0 || fragment.lvList == null || fragment.lvList.getChildCount() <= 0)) {
            return;
        }
        if (task != null) {
            // The enclosing null check already guarantees this assertion holds.
            KwDebug.classicAssert(task != null);
            GameInfo gameinfo = fragment.adapter.getItemById(((GameInfo) task.extra).mId);
            if (gameinfo != null) {
                // The adapter's GameInfo is a separate lookup by id, so the installing flag is
                // copied onto it before its download state is recomputed.
                if (((GameInfo) task.extra).mIsInstalling) {
                    gameinfo.mIsInstalling = true;
                }
                // The state is recomputed before notifyDataSetChanged so redrawn rows bind the new
                // state.
                DownloadState ds = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameinfo);
                fragment.adapter.notifyDataSetChanged();
                if (DownloadState.Downloading.equals(ds)) {
                    fragment.mCallback.showDownFlag(true);
                } else if (DownloadState.Finished.equals(ds)) {
                    int pos = fragment.adapter.getPosition(((GameInfo) task.extra).mId);
                    if (pos >= 0) {
                        View item = fragment.getViewByPosition(pos, fragment.lvList);
                        if (item != null) {
                            // For an installing game the button is also passed to
                            // GameDownloadBtnHelper with Finished. Otherwise only the progress is
                            // cleared.
                            if (((GameInfo) task.extra).mIsInstalling) {
                                GameProgressTextView itemBtn = (GameProgressTextView) item.findViewById(R.id.game_tv_type_net_downbtn);
                                itemBtn.setProgress(0, false);
                                GameDownloadBtnHelper.updateDownloadBtnState(itemBtn, (GameInfo) task.extra, DownloadState.Finished);
                            } else {
                                GameProgressTextView itemBtn = (GameProgressTextView) item.findViewById(R.id.game_tv_type_net_downbtn);
                                itemBtn.setProgress(0, false);
                            }
                        }
                    }
                }
            }
        }
    }
}
