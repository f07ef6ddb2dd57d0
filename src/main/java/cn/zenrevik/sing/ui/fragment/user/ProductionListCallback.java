/*
 * Replaces the rows of an already populated production list with freshly parsed and filtered data
 * from the server reply. A failed request changes nothing.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.bean.base.KSingDefaultSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.FetchCallback;

import java.util.List;

import org.json.JSONException;

class ProductionListCallback implements FetchCallback {
    final KSingUserProductionFragment fragment;

    ProductionListCallback(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        // Nothing to do
    }

    @Override
    public void onSuccess(String result) {
        // Nothing happens unless the fragment is alive and the list already has rows; a missing
        // list view or an empty or missing adapter is left unchanged.
        if (!fragment.isFragmentAlive())
            return;

        // 设置列表数据
        if (fragment.listView == null || fragment.adapter == null || fragment.adapter.getCount() == 0) {
            return;
        }

        try {
            // 解析作品列表
            KSingDefaultSection section = SingJsonParser.parseDefaultSection(result);
            // filterProductions decides which parsed items are shown before they replace the
            // adapter's contents; a parse failure is only logged.
            List showDatas = fragment.filterProductions(section
              .getKSingInfos());
            fragment.adapter.replaceProductions(showDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
