/*
 * Shows the in-progress game downloads as list rows, each bound to a UrlDownloadTask whose extra
 * field holds its GameInfo. getView fills a per-row ViewHolder. The holder formats sizes and
 * speed, asks the shared game download manager for the current state, and shows or hides a
 * slide-in delete button. The paused flag on each task marks the row whose delete button is open.
 * setSelected rewrites these flags and the adapter-wide animateShowDel/animateHideDel flags, then
 * rebinds; the holders read both during the next bind and reset the animation flags when an
 * animation ends. updateDownProgress and removeDownFinishItem patch the list and rebind.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class AdapterGameDowning extends GameBaseAdapter {

/**
 * Caches one row's views and the task last bound to it; the click listeners read task at click
 * time, so a recycled row acts on the task most recently assigned by getView.
 */
class ViewHolder {
        View layoutGameInfo;
		UrlDownloadTask task;

		RecyclingImageView imgLogo;
		TextView tvName;
		TextView tvDesc;
		TextView tvSpeed;
		GameProgressTextView tvProgress;

		ImageView ivFlagUp;
		ImageView ivFlagDown;
		TextView tvBtn;
		TextView tvDel;
		Animation showDelAnimation;
		Animation hideDelAnimation;

        OnClickListener btnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a task with GameInfo is bound. When the button shows
                // the pause text, the speed label is hidden before the helper handles the click.
                if (task != null && task.extra != null) {
                    if ("暂停".equals(tvBtn.getText().toString())) {
                        tvSpeed.setVisibility(View.GONE);
                    }
                    GameDownloadBtnHelper.onDownloadBtnClick(mContext, ((GameInfo) task.extra), tvBtn);
                }
            }
        };

        OnClickListener delClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the deletion through the hosting Context, which must implement
                // IGameFragmentEventListener or the cast throws, then asks the shared download
                // manager to delete the task; this listener does not remove the row itself.
                if (task != null) {
                    ((IGameFragmentEventListener) mContext).sendGameDowningDelStat(((GameInfo)task.extra).mId);
                    UserManager.getGameDownloadMgr().deleteDownloadTask(task);
                }
            }
        };

		/**
		 * Builds a 300 ms fade-out combined with a slide to the right by the info layout's
		 * measured width. The end listener clears the adapter's animateHideDel flag, sets tvDel to
		 * GONE and drops the cached animation, so the next call rebuilds it with the width
		 * measured at that time.
		 */
		private Animation getHideDelAnimation() {
			if (hideDelAnimation == null) {
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(new AlphaAnimation(1.0f, 0.0f));
				as.addAnimation(new TranslateAnimation(0, layoutGameInfo
						.getMeasuredWidth(), 0, 0));
				as.setDuration(300);
				as.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animateHideDel = false;
						tvDel.setAnimation(null);
						tvDel.setVisibility(View.GONE);
						hideDelAnimation = null;
					}
				});
				hideDelAnimation = as;
			}
			return hideDelAnimation;
		}

        /**
         * Fills the size, speed and progress labels. task.index is read as bytes downloaded and
         * task.type as total bytes, and negative values are treated as 0. A zero downloaded size
         * blanks the label instead of showing a slash pair.
         */
        final void setDowningInfo(UrlDownloadTask task) {
            int downSize = 0;
            int totalSize = 0;
            if (task.index > 0) {
                downSize = task.index;
            }
            if (task.type > 0) {
                totalSize = task.type;
            }
            if (downSize > 0) {
                String downSizeStr = Formatter.formatFileSize(mContext, downSize);
                String totalSizeStr = Formatter.formatFileSize(mContext, totalSize);
                tvDesc.setText(downSizeStr + "/" + totalSizeStr);
            } else {
                tvDesc.setText("");
            }

            // The state comes from the download manager only when an equal task is in the list;
            // otherwise status stays null and the speed branch below is skipped.
            DownloadState status = null;
            int pos = mItems.indexOf(task);
            if (pos > -1) {
                GameInfo info = ((GameInfo) ((UrlDownloadTask) mItems.get(pos)).extra);
                status = UserManager.getGameDownloadMgr().updateDownloadStateGame(info);
            }
            long speed = 0;
            // task.progress is shifted left by 10 (multiplied by 1024) to get the bytes-per-second
            // value that is formatted, e.g. 200 becomes 204800.
            if (task.progress > 0) {
                speed = ((long) task.progress) << 10;
            }
            // show the speed only while the download is actually running
            if ((speed > 0) && (status != null)
                    && !status.equals(DownloadState.Paused)
                    && !status.equals(DownloadState.Waiting)) {
                String speedStr = Formatter.formatFileSize(mContext, speed);
                tvSpeed.setText(speedStr + "/s");
                tvSpeed.setVisibility(View.VISIBLE);
                // 进度条的进度
                int progress = (task.type < 1) ? 0 : (int) (task.speed * 100);
                tvProgress.setProgress(progress, true);
                tvProgress.setVisibility(View.VISIBLE);
            } else {
                tvSpeed.setText("");
                tvSpeed.setVisibility(View.GONE);
                // Zeroing the stored rate means a later bind without a fresh rate keeps the speed
                // label hidden.
                task.progress = 0;
            }
        }

		/**
		 * Opens the delete button for a flagged (paused) row and closes it otherwise, acting only
		 * when tvDel's visibility has to change, and swaps the up/down arrow to match.
		 */
		final void toggleDel(UrlDownloadTask task) {
			if (task.paused) {
				if (tvDel.getVisibility() != View.VISIBLE) {
					animateShowDel();
					ivFlagDown.setVisibility(View.GONE);
					ivFlagUp.setVisibility(View.VISIBLE);
				}
			} else {
				if (tvDel.getVisibility() == View.VISIBLE) {
					animateHideDel();
					ivFlagUp.setVisibility(View.GONE);
					ivFlagDown.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Resolves the list's own instance equal to task, so the GameInfo and speed used are the
		 * ones updateDownProgress last wrote. It then refreshes the action button from the
		 * manager's state and sets the bar to speed times 100, overriding what setDowningInfo set.
		 */
		final void updateDownloadState(UrlDownloadTask task) {
            int pos = mItems.indexOf(task);
            if (pos >= 0) {
                task = (UrlDownloadTask) mItems.get(pos);

                GameInfo info = (GameInfo) task.extra;
                DownloadState status = UserManager.getGameDownloadMgr().updateDownloadStateGame(info);

                GameDownloadBtnHelper.updateDownloadBtnState(tvBtn, info, status);
                int progress = (int) (task.speed * 100);
                tvProgress.setProgress(progress, true);
            }
        }

		/**
		 * For an animated close the slide-out runs while tvDel is INVISIBLE, so it keeps its space
		 * until the end listener sets GONE; without animation tvDel goes GONE at once.
		 */
		void animateHideDel() {
			if (animateHideDel) {
				Animation an = getHideDelAnimation();
				tvDel.startAnimation(an);
				tvDel.setVisibility(View.INVISIBLE);
			} else {
				tvDel.setAnimation(null);
				tvDel.setVisibility(View.GONE);
			}
		}

		/**
		 * Starts the slide-in only when the adapter requested it; in both branches tvDel ends
		 * VISIBLE.
		 */
		void animateShowDel() {
			if (animateShowDel) {
				Animation an = getShowDelAnimation();
				tvDel.startAnimation(an);
			} else {
				tvDel.setAnimation(null);
			}
			tvDel.setVisibility(View.VISIBLE);
		}

		/**
		 * Mirrors getHideDelAnimation with a 300 ms fade-in that slides from the measured width
		 * back to 0 and stays cached until it ends. The end listener only clears animateShowDel
		 * and the cache, leaving tvDel visible.
		 */
		Animation getShowDelAnimation() {
			if (showDelAnimation == null) {
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(new AlphaAnimation(0.0f, 1.0f));
				as.addAnimation(new TranslateAnimation(layoutGameInfo
						.getMeasuredWidth(), 0, 0, 0));
				as.setDuration(300);
				as.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animateShowDel = false;
						tvDel.setAnimation(null);
						showDelAnimation = null;
					}
				});
				showDelAnimation = as;
			}
			return showDelAnimation;
		}
	}

    Context mContext;
    /**
     * Adapter-owned list of UrlDownloadTask; lookups go through indexOf, so tasks are matched by
     * equals.
     */
    List mItems;
    private int mMemClass;
    private int mMemLimit;
    /**
     * Set by setSelected and read by the holders during the next bind; each flag is reset to false
     * when its animation ends.
     */
    boolean animateShowDel = false;
    boolean animateHideDel = false;

	public AdapterGameDowning(Context context, int memClass, int memLimit, ImageLoader imageloader) {
		super(context, memClass, memLimit, imageloader);
		mContext = context;
		mMemClass = memClass;
		mMemLimit = memLimit;
		mItems = new ArrayList();
	}

	@Override
	public void clearLoadBitmapTask() {
	}

	/**
	 * Reports and deletes each listed task through the download manager; this method does not edit
	 * mItems directly.
	 */
	public void delAll() {
		for (UrlDownloadTask task : (List<UrlDownloadTask>) mItems) {
			((IGameFragmentEventListener)mContext).sendGameDowningDelStat(((GameInfo)task.extra).mId);
			UserManager.getGameDownloadMgr().deleteDownloadTask(task);
		}
	}

	@Override
	public int getCount() {
		return (mItems == null ? 0 : mItems.size());
	}

	@Override
	public Object getItem(int position) {
		UrlDownloadTask task = null;
		// Positions at or past the end yield null.
		if (position < getCount()) {
			task = (UrlDownloadTask) mItems.get(position);
		}
        return task;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and wired only here; because the listeners read holder.task, a
		// recycled row just needs the task reassigned below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.game_downing_list_item, null);
			holder.layoutGameInfo = convertView.findViewById(R.id.layout_game_info);
			holder.imgLogo = (RecyclingImageView) convertView.findViewById(R.id.game_iv_downing_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.game_tv_downing_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.game_tv_downing_desc);
			holder.tvSpeed = (TextView) convertView.findViewById(R.id.game_tv_downing_speed);
			holder.tvProgress = (GameProgressTextView) convertView
					.findViewById(R.id.game_pb_downing_progress);
			holder.ivFlagUp = (ImageView) convertView
					.findViewById(R.id.game_iv_downing_flag_up);
			holder.ivFlagDown = (ImageView) convertView
					.findViewById(R.id.game_iv_downing_flag_down);
			holder.tvBtn = (TextView) convertView.findViewById(R.id.game_tv_downing_btn);
			holder.tvDel = (TextView) convertView.findViewById(R.id.game_tv_downing_del);
            holder.tvBtn.setOnClickListener(holder.btnClickListener);
            holder.tvDel.setOnClickListener(holder.delClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mItems == null) {
            return convertView;
        }

		UrlDownloadTask task = (UrlDownloadTask) mItems.get(position);
		if (task == null) {
            return convertView;
        }

        holder.task = task;

		// set image, icon of game
		if (mMemClass < mMemLimit) {
            holder.imgLogo.setImageResource(R.drawable.game_default_icon);
        } else if (mImageLoader != null) {
            String imgUrl = (String) holder.imgLogo.getTag();
            if (TextUtils.isEmpty(imgUrl)
                    || !imgUrl.equals(((GameInfo) task.extra).mImageUrl)) {
                mImageLoader.displayImage(((GameInfo) task.extra).mImageUrl,
                        holder.imgLogo);
            }
        } else {
            holder.imgLogo.setBackgroundResource(R.drawable.game_list_default_imageloder);
        }

		// set name of game
		holder.tvName.setText(((GameInfo) task.extra).mName);

        // setDowningInfo writes sizes and speed and may zero task.progress, toggleDel then applies
        // the selection flags, and updateDownloadState runs last so its button state and progress
        // value are the ones shown.
        holder.setDowningInfo(task);
        // show or hide the delete button
		holder.toggleDel(task);
        // update download information

        holder.updateDownloadState(task);

		return convertView;
	}

	/**
	 * Removes the equal task, if present, and rebinds; a task not in the list is ignored.
	 */
	public void removeDownFinishItem(UrlDownloadTask task) {
		int pos = mItems.indexOf(task);
		if (pos > -1) {
			mItems.remove(pos);
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the given tasks into the adapter's own list, and null leaves the list unchanged. No
	 * rebind is triggered, so callers must call notifyDataSetChanged.
	 */
	public void setItems(List items) {
		if (items != null) {
			mItems.clear();
			mItems.addAll(items);
		}
	}

	/**
	 * Toggles the delete button for the row at pos; isPressed is read before the loop clears every
	 * paused flag. Clicking the open row clears its flag, makes it lastClicked and sets the flag
	 * to !true = false; matching ids then request an animated close. Clicking another row while
	 * row A is open closes A without animation and animates the new row open. With nothing open,
	 * the clicked row opens animated.
	 */
	public void setSelected(int pos) {
		UrlDownloadTask lastClicked = null;
		UrlDownloadTask toClick = (UrlDownloadTask) getItem(pos);
		boolean isPressed = toClick.paused;

		if (mItems != null) {
			for (UrlDownloadTask task : (List<UrlDownloadTask>) mItems) {
				if (task.paused) {
					task.paused = false;
					lastClicked = task;
				} 
			}
		}

		toClick.paused = !isPressed;

		if (lastClicked != null) {
			if (((GameInfo) lastClicked.extra).mId != ((GameInfo) toClick.extra).mId) {
				animateHideDel = false;
				animateShowDel = true;

			} else {
				animateHideDel = true;
				animateShowDel = false;
			}
		} else {
			if (toClick.paused) {
				animateShowDel = true;
				animateHideDel = false;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Copies only the speed of the incoming task onto the equal listed task, then rebinds so the
	 * bar reflects it.
	 */
	public void updateDownProgress(UrlDownloadTask task) {
		int pos = mItems.indexOf(task);
		if (pos > -1) {
			((UrlDownloadTask) mItems.get(pos)).speed = task.speed;
			notifyDataSetChanged();
		}
	}

}
