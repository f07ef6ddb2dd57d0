/*
 * Joins single-row pieces into one list. The TreeMap keeps the pieces sorted by key, and each
 * lookup walks them in that order, subtracting each piece's count until the position falls inside
 * one. Adding or clearing calls notifyDataSetChanged so the list view refreshes.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.TreeMap;

/**
 * A list made of pieces, each a BaseSingleViewListAdapter, in the order of their keys.
 */
public class PiecesAdapter extends BaseAdapter {
	private final TreeMap<Integer, BaseSingleViewListAdapter> pieces = new TreeMap<Integer, BaseSingleViewListAdapter>();

	/** Adds (or replaces) the piece at key. */
	protected void addAdapter(int key, BaseSingleViewListAdapter adapter) {
		pieces.put(key, adapter);
		notifyDataSetChanged();
	}

	protected void clearPieces() {
		pieces.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (BaseSingleViewListAdapter piece : pieces.values()) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (BaseSingleViewListAdapter piece : pieces.values()) {
			// Example: with pieces at keys 10 and 20 of one row each, position 1 skips the first
			// piece, so the position becomes 0, and the second piece is asked for row 0.
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		// A position past the last piece gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the overall list position, not an id from the piece.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		for (BaseSingleViewListAdapter piece : pieces.values()) {
			if (position < piece.getCount()) {
				return piece.getItemViewType(position);
			}
			position -= piece.getCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Map.Entry<Integer, BaseSingleViewListAdapter> entry : pieces.entrySet()) {
			BaseSingleViewListAdapter piece = entry.getValue();
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}
}
