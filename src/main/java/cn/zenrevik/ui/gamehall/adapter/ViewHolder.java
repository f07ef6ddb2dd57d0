/*
 * Keeps the views of one recommended-game row together with the GameInfo currently bound to it.
 * The shared button listener sends a download statistic when the button reads download or update.
 * It then passes every click to GameDownloadBtnHelper. updateDownloadState reads the download
 * manager to set the button's state and progress.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDownloadBtnHelper;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

class ViewHolder {
	GameProgressTextView btnDown;
	RecyclingImageView imgLogo;
	TextView tvSize;
	TextView tvName;
	TextView tvDesc;
	GameInfo game;// GameInfo 类型的对象传递
	final  AdapterStressRecomGameInfo adapter;

	ViewHolder(AdapterStressRecomGameInfo adapter) {
		this.adapter=adapter;
	}

	public View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A holder with no bound game ignores clicks.
			if (game != null) {
				String btnText = btnDown.getText().toString();
				if ("下载".equals(btnText) || "更新".equals(btnText)) {
					try {
						// Errors from the statistic call are swallowed so the download action
						// below still runs.
						if(adapter.mContext!=null&&adapter.mContext instanceof IGameFragmentEventListener) {//增加统计
							((IGameFragmentEventListener) adapter.mContext).sendGameDownloadStat(adapter.mPage,adapter.mPos,game.mId);
						}
					}catch (Throwable e){ }
				}
				// Runs for any button text, not only download or update.
				GameDownloadBtnHelper.onDownloadBtnClick(adapter.mContext, game, btnDown);
			}
		}
	};
	
	final void setGameInfo (GameInfo info){
	};

	final void updateDownloadState(GameInfo info) {
		final DownloadState newState =
			UserManager.getGameDownloadMgr().updateDownloadStateGame(info);
		GameDownloadBtnHelper.updateDownloadBtnState(btnDown, info, newState);
		UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(info);
		int speedCount = 0;
		boolean isDowning = false;
		if (task != null) {
			// The task's speed is scaled by 100 and truncated; for example, 0.456 gives 45. With
			// no task, progress is 0 and not downloading.
			speedCount = (int) (task.speed * 100);
			isDowning = DownloadState.Downloading.equals(task.state);
		}
		btnDown.setProgress(speedCount, isDowning);
	};
}
