/*
 * Inflates a fixed layout for the no-location section and binds no data to it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingMainNoLocSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;

public class KSingMainNoLocAdapter extends
        SectionItem {

	/**
	 * Empty holder stored only as the view tag; the row has no child views to cache.
	 */
	private static class ViewHolder {

	}

    public KSingMainNoLocAdapter(KSingMainNoLocSection t, int position,
            BaseSectionAdapter adapter) {
        super(t, position, adapter);
    }

    @Override
    public View getView(int pos, View c, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view is returned as is, since nothing in it changes per position.
		if (c == null) {
			holder = new ViewHolder();
			c = LayoutInflater.from(getContext()).inflate(
					R.layout.ksing_main_no_loc, null);
			c.setTag(holder);

		} else {
			holder = (ViewHolder) c.getTag();
		}

		return c;
	}

}
