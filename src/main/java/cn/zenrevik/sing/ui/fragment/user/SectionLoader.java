/*
 * Page loader for the user's production list. load parses raw JSON into a section. onLoaded then
 * appends the section's filtered productions to the adapter, redraws the list and advances paging
 * by the number of items the section held.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.bean.base.KSingDefaultSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import org.json.JSONException;

class SectionLoader implements PageLoader {
    final KSingUserProductionFragment fragment;

    SectionLoader(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object load(String data) throws JSONException {
        return parseSection(data);
    }

    public void applySection(KSingDefaultSection space, Paging2 paging) {
        fragment.adapter.addProductions(fragment.filterProductions(space.getKSingInfos()));
        fragment.adapter.notifyDataSetChanged();
        // Paging advances by the unfiltered size, so filtered-out items still count: 10 parsed
        // with 3 filtered out shows 7 rows but moves paging by 10.
        paging.advance(space.getKSingInfoSize());
    }

    @Override
    public void onLoaded(Object result, Paging2 paging) {
        applySection((KSingDefaultSection) result, paging);
    }

    public KSingDefaultSection parseSection(String data) throws JSONException {
        return SingJsonParser.parseDefaultSection(data);
    }
}
