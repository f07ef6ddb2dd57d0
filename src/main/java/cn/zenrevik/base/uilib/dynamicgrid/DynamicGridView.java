package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid with an edit mode: a long click on a cell starts it (the cells may then show delete
 * marks), back or stopEditMode ends it.
 */
public class DynamicGridView extends GridView {
	private boolean editMode;

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startEditMode(int position) {
		editMode = true;
		invalidateViews();
	}

	public void stopEditMode() {
		editMode = false;
		invalidateViews();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** A long click on the cell at position: starts the edit mode. */
	public void handleLongClick(int position) {
		startEditMode(position);
	}
}
