package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the suggestions for a partly typed keyword. The reply is text, one suggestion a line:
 * "word", optionally followed by tab-separated search and result counts.
 */
public class SearchTipsRunner implements Runnable {
    public volatile boolean cancled = false;
    private final String keyword;

    public SearchTipsRunner(String keyword) {
        this.keyword = keyword;
    }

    static List parseTips(String text) {
        List tips = new ArrayList();
        for (String line : text.split("\n")) {
            String[] fields = line.trim().split("\t");
            if (TextUtils.isEmpty(fields[0])) {
                continue;
            }
            int sNum = fields.length > 1 ? parseInt(fields[1]) : 0;
            int rNum = fields.length > 2 ? parseInt(fields[2]) : 0;
            tips.add(new SearchDefine.SearchTipItem(fields[0], sNum, rNum));
        }
        return tips;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void run() {
        if (this.cancled || TextUtils.isEmpty(this.keyword)) {
            return;
        }
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(SearchDefine.TIMEOUT);
        HttpResponse2 response = httpClient.get(UrlManagerUtils2.getSearchTipsUrl(this.keyword));
        if (this.cancled) {
            return;
        }
        List tips = null;
        if (response != null && response.isOk() && response.data != null) {
            try {
                tips = parseTips(new String(response.data, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                tips = null;
            }
        }
        if (tips == null) {
            SearchSendNotice.sendSyncNotice_SearchTipsFinished(SearchDefine.RequestStatus.FAILED, null);
        } else {
            SearchSendNotice.sendSyncNotice_SearchTipsFinished(SearchDefine.RequestStatus.SUCCESS, tips);
        }
    }
}
