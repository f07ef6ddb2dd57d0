/*
 * Page loader for the history rank list. load parses a JSON page into an accompaniment detail, and
 * onLoaded appends its productions to the rank adapter and advances the pager; the two steps share
 * only the object that load returns.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.bean.KSingAccompanyDetail;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.ProductRankAdapter;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import org.json.JSONException;

class HistoryHotDetailLoader implements PageLoader {
    final ProductRankAdapter adapter;
    final KSingHistoryHotFragment fragment;

    HistoryHotDetailLoader(KSingHistoryHotFragment fragment, ProductRankAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public Object load(String json) throws JSONException {
        return parseDetail(json);
    }

    public void bindDetail(KSingAccompanyDetail detail, Paging2 paging) {
        // Productions are appended, not replaced, so each page goes after earlier ones, and the
        // adapter is refreshed before the pager moves.
        this.adapter.addProducts(detail.mProductions);
        this.adapter.notifyDataSetChanged();
        // The pager moves by the number of productions actually received; e.g. a reply with 7
        // productions advances it by 7.
        paging.advance(detail.mProductions.size());
    }

    @Override
    public void onLoaded(Object data, Paging2 paging) {
        // The data must be the object returned by load.
        bindDetail((KSingAccompanyDetail) data, paging);
    }

    public KSingAccompanyDetail parseDetail(String json) throws JSONException {
        return SingJsonParser.parseAccompanyDetail(json);
    }
}
