/*
 * Splits a singer list into rows of three and registers each row as a SingerAdapterNew piece in
 * the parent PiecesAdapter. Rows are built page by page, 100 singers per page: setData clears the
 * pieces and builds page 1, and each loadMore raises the page and rebuilds up to the new limit.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

public class HallListAdapterNew extends PiecesAdapter {

	protected Context mContext;
	public static final int TYPE_MUSIC_ITEM_THREE = 5;
	private static final int PAGE_CUNT = 100;

	private ArrayList mData;
	private int currentPage = 1;
	private int end = PAGE_CUNT - 1;

	private OnSingerClickListener mClickListener = null;

	public interface OnSingerClickListener {
		void onItemClick(Singer singer, View view);
	}

	ImageLoader imageLoader;
	boolean isScrolling = false;

	public HallListAdapterNew(Context context, ImageLoader loader) {
		this.mContext = context;
		this.imageLoader = loader;
	}

	private void initCommItem(ArrayList listener) {
		// end is the smaller of currentPage*100 and the list size; for example, 250 singers give
		// 100, then 200, then 250 on the third page.
		end = currentPage * PAGE_CUNT >= mData.size() ? mData.size() : currentPage * PAGE_CUNT;
		for (int i = 0; i < end; i += 3) {

			ArrayList l = new ArrayList();
			// At the end of the list get() throws and the exception is swallowed, so the last row
			// can hold one or two singers; for 7 singers the row at i=6 holds one.
			try {
				l.add((Singer) listener.get(i));
				l.add((Singer) listener.get(i + 1));
				l.add((Singer) listener.get(i + 2));
			} catch (Exception e) {
			}

			if (l.size() > 0) {
				// Each piece is keyed by the index of its first singer: 0, 3, 6 and so on.
				addAdapter(i, new SingerAdapterNew(this, TYPE_MUSIC_ITEM_THREE, l, mContext, imageLoader));
			}

		}
	}

	@Override
	public int getViewTypeCount() {
		// Fixed at 20 view types whatever the number of pieces.
		return 20;
	}

	public void setOnSingerClickListenerNew(OnSingerClickListener l) {
		this.mClickListener = l;
	}

	public OnSingerClickListener getOnSingerClickListener() {
		return this.mClickListener;
	}

	public void setData(ArrayList list) {
		mData = list;
		clearPieces();
		currentPage = 1;
		initCommItem(mData);
	}

	public void loadMore() {
		currentPage++;
		initCommItem(mData);
	}

	public boolean isScrolling() {
		return isScrolling;
	}

	public void setScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
}
