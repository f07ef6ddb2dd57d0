/*
 * Declares a single callback that builds a fragment's content view from an already-loaded result
 * object.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ContentViewCreator {
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Object result);

}
