package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import java.util.List;

/**
 * The menu that pops up from the bottom over a song: a grid of MenuItems, and on the now-playing
 * page a volume bar above it. A picked item goes to the listener and closes the menu.
 */
public class MenuPopup {
	private final Context context;
	private final List items;
	private final AdapterView.OnItemClickListener listener;
	private PopupWindow popup;
	private SeekBar volumeBar;
	private boolean volumeTracking;

	public MenuPopup(Context context, List items, AdapterView.OnItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public MenuPopup(Fragment fragment, List items, AdapterView.OnItemClickListener listener) {
		this(fragment.getActivity(), items, listener);
	}

	/** Shows the menu at the bottom of anchor's window, with the volume bar when showVolume. */
	public void show(View anchor, boolean showVolume) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.argb(0xee, 0x20, 0x20, 0x20));
		if (showVolume) {
			final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			volumeBar = new SeekBar(context);
			volumeBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser) {
						am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
					volumeTracking = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					volumeTracking = false;
				}
			});
			root.addView(volumeBar);
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new MenuGridAdapter(context, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		root.addView(grid);
		popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
		volumeBar = null;
	}

	public void close() {
		dismiss();
	}

	/** Whether the user is dragging the volume bar now. */
	public boolean isVolumeTracking() {
		return volumeTracking;
	}

	/** Moves the volume bar to a volume set elsewhere. */
	public void setVolume(int volume) {
		if (volumeBar != null) {
			volumeBar.setProgress(volume);
		}
	}
}
