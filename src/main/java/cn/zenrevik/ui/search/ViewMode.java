/*
 * Base class for a view-backed screen mode tied to an Activity, tracking two lifecycle flags:
 * inited is set by onCreate and cleared by onDestroy, and running is set by onResume and cleared
 * by onPause or onDestroyView. Subclasses supply their view by overriding onCreateView, which
 * returns null by default.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewMode {

	protected Activity activity = null;
	protected LayoutInflater inflater = null;
	private boolean inited = false;
	private boolean running = false;
	private String tag = "";

	/**
	 * The activity must be non-null, since its system service lookup supplies the inflater.
	 */
	public ViewMode(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Reports the running flag, so it is true only between onResume and the next onPause or
	 * onDestroyView.
	 */
	public boolean isActived() {
		return running;
	}

	public void onCreate() {
		inited = true;
	}

	public View onCreateView(ViewGroup viewGroup) {
		return null;
	}

	public void onDestroy() {
		inited = false;
	}

	public void onDestroyView() {
		running = false;
	}

	public void onPause() {
		running = false;
	}

	public void onResume() {
		running = true;
	}

	/**
	 * Drops the activity and inflater references and clears both flags and the tag.
	 */
	public void reset() {
		activity = null;
		inflater = null;
		inited = false;
		running = false;
		tag = "";
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
