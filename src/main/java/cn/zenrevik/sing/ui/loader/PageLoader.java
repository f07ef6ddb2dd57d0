package cn.zenrevik.sing.ui.loader;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 这个接口，由用户进行实现
 */
public interface PageLoader {
    /**
     * 告诉用户有数据啦，更新界面把
     * 这里完成了:json解析,或者xml解析
     *
     * @param data json解析后的数据,或者xml解析的数据
     */
    void onLoaded(Object data, Paging2 paging);

    /**
     * 开始拉去网络数据
     *
     * 拉去数据的同时，完成解析，返回给onLoaded
     *
     * @param url
     * @return 加载的数据，如果是json,返回的是jsonarraylist或者是jsonobject
     * @throws IOException
     * @throws JSONException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    Object load(String url) throws IOException, JSONException, XmlPullParserException;
}
