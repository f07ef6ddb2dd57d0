/*
 * Index-based paging whose page URLs point at the user list for the production fragment's item,
 * built from itemId and the requested page number; the constructor's defaults go straight to
 * IndexPaging.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.loader.IndexPaging;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class SectionTitleProvider extends IndexPaging {
    final KSingUserProductionFragment fragment;

    SectionTitleProvider(KSingUserProductionFragment fragment, int defaultDataPage,
      int defaultDataRn, int defaultPositionPn1) {
        super(defaultDataPage, defaultDataRn, defaultPositionPn1);
        this.fragment = fragment;
    }

    @Override
    public String buildUrl(int page) {
        return KSingUrls.buildUserListUrl(fragment.itemId, page);
    }
}
