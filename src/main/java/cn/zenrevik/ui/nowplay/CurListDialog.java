/*
 * Shows the current play list as a popup placed by gravity and offsets, with a close button, a
 * play-mode toggle and a clear-all button. popUp builds the dialog, inflates the list layout,
 * wires a CurListAdapter as both adapter and item-click listener, and shows it. The content view
 * must be supplied through setView before show, because onCreate reads mContentView to position
 * the window, fill the title and attach the button handlers. Radio-named and program lists hide
 * the play-mode button. Clearing empties the temporary play list and broadcasts the removed
 * tracks.
 */
package cn.zenrevik.ui.nowplay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

public class CurListDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Assigned in onCreate, so setTitleNumb only works once the dialog has been created.
	 */
	private TextView mTitleNumb;
	private View mContentView;
	/**
	 * Offsets and gravity are applied to the window in onCreate, so setXY and setGravity must be
	 * called before show.
	 */
	private int mXOffset;
	private int mYOffset;
	private int mGravity = Gravity.BOTTOM | Gravity.LEFT;

	/**
	 * Status image keys passed to KwImageView.setStatusImage, one for each play mode from 0 to 3.
	 */
	static final String IMAGE_MODE_SINGLE = "modesinglecurlist";
	static final String IMAGE_MODE_ORDER = "modeordercurlist";
	static final String IMAGE_MODE_CIRCLE = "modecirclecurlist";
	static final String IMAGE_MODE_RANDOM = "moderandomcurlist";

	public CurListDialog(Context context) {
		super(context);
	}

	public CurListDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CurListDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.curlist_close:
			dismiss();
			break;
		// Play mode cycles 0, 1, 2, 3 and back to 0: from mode 3, playmode becomes 4 and wraps to
		// 0, the single mode.
		case R.id.curlist_BtnPlayMode:
			int playmode = UserManager.getPlayControl().getPlayMode();
    			playmode++;
    			if (playmode >= 4)
    			    playmode = 0;
    			UserManager.getPlayControl().setPlayMode(playmode);
    			setPlayModeStatus(playmode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = mGravity;
		lp.x = mXOffset;
		lp.y = mYOffset;
		getWindow().setAttributes(lp);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		setContentView(mContentView, params);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		TextView closebtn = (TextView) mContentView
				.findViewById(R.id.curlist_close);
		closebtn.setOnClickListener(this);

		ImageView playmode = (ImageView) mContentView
				.findViewById(R.id.curlist_BtnPlayMode);
		playmode.setOnClickListener(this);

		mTitleNumb = (TextView) mContentView.findViewById(R.id.text_current);
		// A null list leaves the title and play-mode button at their layout defaults.
		MusicList list = UserManager.getPlayControl().getNowPlayingList();
		if (list != null) {
			if ("电台".equals(list.getName())
					|| "免流量电台".equals(list.getName())) {
				playmode.setVisibility(View.INVISIBLE);
				mTitleNumb.setText("电台");
			} else if (ListType.LIST_MY_PROGRAM.equals(list.getType())) {
				mTitleNumb.setText(list.getShowName());
				playmode.setVisibility(View.INVISIBLE);
			} else {
				playmode.setVisibility(View.VISIBLE);
				mTitleNumb.setText(MainActivity.getInstance().getResources()
						.getString(R.string.curlist_dlg_title_numb,
								list.size()));
				setPlayModeStatus(UserManager.getPlayControl().getPlayMode());
			}
		}

		final TextView mBtnClear = (TextView) mContentView
				.findViewById(R.id.curlist_BtnClear);
		// Clear is offered only for a non-empty list that does not have one of the radio names.
		if (list != null && !list.isEmpty() && !"电台".equals(list.getName())
				&& !"免流量电台".equals(list.getName())) {
			mBtnClear.setVisibility(View.VISIBLE);
			mBtnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearMusics();
				}
			});
		} else {
			mBtnClear.setVisibility(View.GONE);
		}
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setXY(int x, int y) {
		mXOffset = x;
		mYOffset = y;
	}

	@Override
	public void setView(View view) {
		this.mContentView = view;
	}

	/**
	 * Uses mTitleNumb from onCreate; the adapter calls this after each delete.
	 */
	public void setTitleNumb(int size) {
		mTitleNumb.setText(MainActivity.getInstance().getResources()
				.getString(R.string.curlist_dlg_title_numb, size));
	}

	/**
	 * Returns without a dialog when there is no activity or the list is empty, showing a toast for
	 * the empty case.
	 */
	public static void popUp(int yOffest) {
		if (MainActivity.getInstance() == null) {
			return;
		}
		MusicList list = UserManager.getPlayControl().getNowPlayingList();
		if ((list == null || list.isEmpty())) {
			ToastUtils2.show(App.getInstance().getResources()
					.getText(R.string.play_error_list_empty).toString());
			return;
		}

		EventStatistics.sendCurListShowEvent(MainActivity.getInstance());

		final CurListDialog dialog = new CurListDialog(
				MainActivity.getInstance());
		dialog.setXY(0, yOffest);

		LinearLayout listLayout = (LinearLayout) MainActivity.getInstance()
				.getLayoutInflater()
				.inflate(R.layout.dialog_current_list, null);
		ListView list_lv = (ListView) listLayout.findViewById(R.id.list_current);
		CurListAdapter adapter = new CurListAdapter(dialog);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(adapter);
		// Selects the row above the playing track so it has context: index 5 selects row 4, while
		// indices 0 and 1 select themselves.
		int pos = UserManager.getPlayControl().getNowPlayMusicIndex();

		if (pos > 1) {
			pos--;
			list_lv.setSelection(pos);
		} else
			list_lv.setSelection(pos);

		dialog.setView(listLayout);
		// Show is skipped if the activity is finishing. The attributes below are applied after
		// show, so onCreate has already run, and they widen the window to full width with content
		// height.
		if (!MainActivity.getInstance().isFinishing()) {
			dialog.show();
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 移除遮罩效果
		params.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Modes outside 0 to 3 leave the icon unchanged.
	 */
	private void setPlayModeStatus(int mode) {
		KwImageView view = (KwImageView) mContentView
				.findViewById(R.id.curlist_BtnPlayMode);

		switch (mode) {
		case 1:
			view.setStatusImage(IMAGE_MODE_ORDER, MainActivity.getInstance());
			break;
		case 2:
			view.setStatusImage(IMAGE_MODE_CIRCLE, MainActivity.getInstance());
			break;
		case 3:
			view.setStatusImage(IMAGE_MODE_RANDOM, MainActivity.getInstance());
			break;
		case 0:
			view.setStatusImage(IMAGE_MODE_SINGLE, MainActivity.getInstance());
			break;
		}
	}
	/**
	 * Asks for confirmation first. On OK, the temporary list's tracks are copied before clearAll
	 * so the broadcast can still name them. The dialog then closes and the success toast shows
	 * even when there was nothing to clear.
	 */
	final void clearMusics() {
		KwDialog clearDialog = new KwDialog(MainActivity.getInstance(),
				-1);
		clearDialog.setOnlyTitle("确定要清空播放列表吗？");
		clearDialog.setCancelBtn(R.string.alert_cancel, null);
		clearDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final MusicList temporaryPlayList = TemporaryPlayListManager
						.getInstance().getTemporaryPlayList();
				if (temporaryPlayList != null
						&& !temporaryPlayList.toList().isEmpty()) {
					final List<Music> musics = new ArrayList<Music>();
					musics.addAll(temporaryPlayList.toList());

					// 清空
					TemporaryPlayListManager.getInstance().clearAll();
					ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_LIST,
							new Message2<ListObserver>() {
								@Override
								public void call() {
									ob.IListObserver_updateMusic(
											temporaryPlayList.getName(),
											musics, null);
								}

							});
				}
				if (isShowing()) {
					dismiss();
				}
				ToastUtils2.show("清空成功");
			}
		});
		clearDialog.setCancelable(true);
		clearDialog.setCanceledOnTouchOutside(true);
		clearDialog.show();
	}
}
