package cn.zenrevik.sing.ui.extra.paging;

import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A PageLoader typed by its page: onBackgroundParser turns one loaded page's text into T on the
 * loading thread, onRequestSuccess adds it to the list and advances the paging.
 */
public interface OnLoadMoreListener<T> extends PageLoader {

    T onBackgroundParser(String content) throws Exception;

    void onRequestSuccess(T data, Paging2 paging);

    @Override
    default Object load(String content) throws IOException, JSONException, XmlPullParserException {
        try {
            return onBackgroundParser(content);
        } catch (IOException | JSONException | XmlPullParserException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    default void onLoaded(Object data, Paging2 paging) {
        onRequestSuccess((T) data, paging);
    }
}
