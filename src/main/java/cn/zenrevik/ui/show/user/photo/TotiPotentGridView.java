package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.util.List;

/**
 * The album grid that loads its items through an ICommViewListener: doInBackGround on a worker
 * thread, then callBackListData on the main thread.
 */
public class TotiPotentGridView extends LoadMoreGridViewPullToreshView {

	/** Loads and shows the grid's items. */
	public interface ICommViewListener {
		/** Shows the items loaded (main thread). */
		void callBackListData(List listVector);

		/** The grid is loaded again from the top: the old items go. */
		void onHeadRefresh();

		/** Loads page currPage of the items (worker thread). */
		List doInBackGround(int currPage);
	}

	private ICommViewListener commViewListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TotiPotentGridView(Context context) {
		super(context);
	}

	public TotiPotentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCommViewListener(ICommViewListener listener) {
		this.commViewListener = listener;
	}

	/** Loads the first page again: onHeadRefresh, then the items of page 1. */
	public void initData() {
		final ICommViewListener listener = commViewListener;
		if (listener == null) {
			return;
		}
		listener.onHeadRefresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List list = listener.doInBackGround(1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.callBackListData(list);
					}
				});
			}
		}).start();
	}
}
