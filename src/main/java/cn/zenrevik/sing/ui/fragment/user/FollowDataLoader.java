/*
 * Page loader for the follow list. It uses the same parser and adapter call as the fans loader.
 * load parses one page into a KSingFollowFanTotal, and onLoaded advances the paging by the
 * received count and appends the entries to the fragment's adapter.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.bean.KSingFollowFanTotal;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import org.json.JSONException;

class FollowDataLoader implements PageLoader {

    final KSingFollowFragment fragment;

    FollowDataLoader(KSingFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object load(String result) throws JSONException {
        return parseFollowTotal(result);
    }

    public void bindFollowTotal(KSingFollowFanTotal result, Paging2 paging) {
        // Paging moves by the entries actually received, for example 7 on a short page, before the
        // adapter gets them.
        paging.advance(result.getList().size());
        fragment.adapter.addFans(result.getList());
    }

    @Override
    public void onLoaded(Object data, Paging2 paging) {
        bindFollowTotal((KSingFollowFanTotal) data, paging);
    }

    public KSingFollowFanTotal parseFollowTotal(String result) throws JSONException {
        return SingJsonParser.parseFollowFanTotal(result);
    }
}
