/*
 * Turns an HTTP response holding a signature line and a zlib-compressed XML body into grouped
 * lists of recommended apps. parseData checks the header, inflates the payload, strips line breaks
 * and anything before the XML declaration, and leaves the outcome in parseOk, msg and xmlBytes
 * rather than returning it. parse then walks XML bytes, such as those from getXmlBytes, with the
 * pull parser built in the constructor. It collects app elements into the list of their enclosing
 * section and hands each list to AppRecomListData by the section's type.
 */
package cn.zenrevik.mod.recomapp;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppRecomXmlPaser {
	
    /**
     * Charset name handed to the pull parser in parse; parseData decodes and re-encodes bytes with
     * the platform default charset instead.
     */
    protected static final String ENCODING_UFT8 = "utf-8";
    private static final String TAG = "AppRecomXmlPaser";
    /**
     * Outcome of the last parseData call. parseData resets parseOk and msg on entry and sets
     * xmlBytes to null on every failure path, so xmlBytes holds usable XML only when parseOk is
     * true.
     */
    protected boolean parseOk = false;
    protected String msg = null;
    
    protected byte[] xmlBytes = null;
    protected XmlPullParser xmlParser = null;
    
    /**
     * Values of a section's type attribute, compared case-insensitively; parse sends each
     * section's app list to a different AppRecomListData list according to them.
     */
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_LUNBO = "lunbo";//轮播
    public static final String TYPE_BIBEI = "bibei";//必备
    public static final String TYPE_RECOMMENDED = "recommended";
    
    
    /**
     * Element and attribute names read from the XML; the ATTR_ names are read from app elements
     * with no namespace.
     */
    public static final String TYPE_APP = "app";
    public static final String SECTION = "section";
    public static final String TYPE = "type";
    public static final String ATTR_ID = "id";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_DESC = "desc";
    public static final String ATTR_PROVIDER = "provider";
    public static final String ATTR_VERSION = "version";
    public static final String ATTR_PUBLISH = "publish";
    public static final String ATTR_IMG = "img";
    public static final String ATTR_SMALL_IMG= "small_img";
    public static final String ATTR_URL = "url";
    public static final String ATTR_BANNERIMG = "bannerimg";
    public static final String ATTR_APKNAME = "apkname";
    public static final String ATTR_APKSIZE = "apksize";
    public static final String ATTR_NOTSHOW = "notshow";
    public static final String ATTR_INAPP = "inapp";
    public static final String ATTR_INTRO = "intro";
    public static final String ATTR_EXTEND = "extend";
    public static final String ATTR_ISNEW = "isnew";
    
    /**
     * Creates one namespace-aware pull parser that every parse call reuses; if the factory throws,
     * xmlParser stays null and a later parse call fails inside its try block and returns null.
     */
    public AppRecomXmlPaser(){
    	 XmlPullParserFactory pullFactory;
 		try {
 			pullFactory = XmlPullParserFactory.newInstance();
 			pullFactory.setNamespaceAware(true);
 			xmlParser = pullFactory.newPullParser();
 		} catch (XmlPullParserException e) {
 			e.printStackTrace();
 		}
    }
    
	public String getMsg() {
        return msg;
    }
    
    public byte[] getXmlBytes() {
        return xmlBytes;
    }
    public boolean isParseOk() {
        return this.parseOk;
    }
    
    /**
     * Must be called while the parser sits on an app START_TAG, because it reads that element's
     * attributes; getAttributeValue yields null for any attribute the element lacks.
     */
    private AppRecommendInfo getAppRecomInfo() {
		AppRecommendInfo xi = new AppRecommendInfo();
        xi.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        xi.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        xi.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        xi.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        xi.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
        xi.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        xi.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        xi.setBannerUrl(xmlParser.getAttributeValue(null, ATTR_BANNERIMG));
        xi.setPackageName(xmlParser.getAttributeValue(null, ATTR_APKNAME));
        xi.setAppSize(xmlParser.getAttributeValue(null, ATTR_APKSIZE));
        xi.setNotShow(xmlParser.getAttributeValue(null, ATTR_NOTSHOW));
        // intro is the fallback description when desc is absent or empty.
        if(TextUtils.isEmpty(xi.getDescription())){
       	 xi.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
       }
        xi.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        xi.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));
        return xi;
	}

    /**
     * Returns null for empty input, for input with no "<?" declaration, or on any exception while
     * parsing; otherwise it returns the filled AppRecomListData, even when no section matched.
     */
    public AppRecomListData parse(byte[] xmlData) {
        AppRecomListData rootinfo = null;
        if (xmlData == null || xmlData.length < 1) {
            AppLogger.logDebugToFile(TAG, "ys:|xmlData empty");
            return null;
        }
        // Drops any bytes before the first "<?" so the parser starts at the XML declaration; e.g.
        // 3 leading bytes before it give a copy that starts at offset 3.
        int index = IoUtils.indexOf(xmlData, 0, new byte[]{'<', '?'});

        if (index == -1) {
            AppLogger.logDebugToFile(TAG, "ys:|xmlData format wrong");
            return null;
        }
        if (index > 0) {
            byte[] buf = new byte[xmlData.length - index];
            System.arraycopy(xmlData, index, buf, 0, xmlData.length - index);
            xmlData = buf;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(xmlData);
        rootinfo = new AppRecomListData();
        try {
            // parsing phase
            xmlParser.setInput(bais, ENCODING_UFT8);
            int eventType = xmlParser.getEventType();

            // sectionApps is the list of the section currently open; each section start tag
            // replaces it with a fresh list and records that section's type.
            List<AppRecommendInfo> sectionApps = null;
            String tType = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        // app elements are appended to the enclosing section's list, so they are
                        // expected only inside a section.
                        if (TYPE_APP.equalsIgnoreCase(tag)) {
                            sectionApps.add(getAppRecomInfo());
                        }
                        if(SECTION.equalsIgnoreCase(tag)){
                        	sectionApps = new ArrayList<AppRecommendInfo>();
                        	tType = xmlParser.getAttributeValue(null, TYPE);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String etag = xmlParser.getName();
                        // On the closing section tag, the gathered list goes to the matching
                        // AppRecomListData list; a section whose type matches none of the four
                        // constants is dropped.
                        if (SECTION.equalsIgnoreCase(etag)) {
                        	if(TYPE_LUNBO.equalsIgnoreCase(tType)){
                        		rootinfo.addFocusPicsList(sectionApps);
                            	tType = null;
                        	}else if(TYPE_HOT.equalsIgnoreCase(tType)){
                        		rootinfo.addPopRecomList(sectionApps);
                            	tType = null;
                        	}else if(TYPE_BIBEI.equalsIgnoreCase(tType)){
                        		rootinfo.addInstalLNecList(sectionApps);
                            	tType = null;
                        	}else if(TYPE_RECOMMENDED.equalsIgnoreCase(tType)){
                        		rootinfo.addHomeRecomList(sectionApps);
                            	tType = null;
                        	}
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rootinfo = null;
            AppLogger.logDebugToFile(TAG, "ys:|parse rootinfo error " + e.getMessage());
        }finally{
            try {
                bais.close();
            } catch (Exception e) {
            }
        }
        return rootinfo;
    }
    
    /**
     * Expects a text line starting with "sig=", then CRLF, a 4-byte compressed length, a 4-byte
     * plain length, and then the compressed bytes.
     */
    public void parseData(HttpResponse2 result) {
        parseOk = false;
        msg = "";
        if (result != null && result.isOk() && result.dataToString() != null) {
            byte[] rs = result.data;
            // At least 7 bytes must be present before the signature line is examined.
            if (rs == null ||rs.length <= 6 ) {
                this.msg = "返回数据过少错误";
                parseOk = false;
                xmlBytes = null;
                return;
            }
            // Only the first CRLF-separated line is the signature, and it must start with "sig=".
            String sig = result.dataToString().split("\r\n")[0].trim();
            if (!sig.startsWith("sig=")) {
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|sig错误");
                msg = "sig错误";
                parseOk = false;
                xmlBytes = null;
                return;
            }
            sig.substring(4).trim();

            // the payload starts after the whole signature line
            int startIndex = (sig+"\r\n").getBytes().length;
            // Both 4-byte length fields after the signature must be present before they are read.
            if (rs.length < startIndex + 8) {
                this.msg = "返回数据过少错误";
                parseOk = false;
                xmlBytes = null;
                return;
            }
            
            byte[] zlen = {rs[0 + startIndex], rs[1 + startIndex]
                    , rs[2 + startIndex], rs[3 + startIndex]};
            // realZlen must fit in the bytes after the header; e.g. a 100-byte response with
            // startIndex 8 leaves 84 bytes, so any larger realZlen marks the response as
            // incomplete.
            int realZlen = IoUtils.bytesToInt(zlen, false);
            if (realZlen > rs.length - startIndex - 8) {
                this.msg = "数据返回不全";
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|数据返回不全");
                parseOk = false;
                xmlBytes = null;
                return;
            }

            zlen[0] = rs[4 + startIndex];
            zlen[1] = rs[5 + startIndex];
            zlen[2] = rs[6 + startIndex];
            zlen[3] = rs[7 + startIndex];
            // plen, the second field, sizes the buffer that receives the inflated XML.
            int plen = IoUtils.bytesToInt(zlen, false);

            // An Inflater with default settings expects zlib-wrapped data; end() in the finally
            // block frees its native memory on both success and failure.
            Inflater decompresser = new Inflater();

            decompresser.setInput(rs, startIndex + 8, realZlen);
            byte[] output = null;
            try {
                output = new byte[plen];
            } catch (OutOfMemoryError e) {
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|oom");
            }
            try {
                decompresser.inflate(output);
            } catch (Exception e) {
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|数据解压失败");
                msg = "数据解压失败";
                parseOk = false;
                xmlBytes = null;
                return;
            } finally {
                decompresser.end();
            }
            String xmlStr = null;
            try {
                // Each decompressed line is logged before the line breaks are removed.
                String[] lines = new String(output).split("\n");
                for(String line :lines){
               	 AppLogger.logDebugToFile(TAG, "ys:|"+line);
                }
                xmlStr = new String(output);
                // All CR and LF characters are removed, so the XML reaches parse as a single line.
                xmlStr = xmlStr.replaceAll("\r", "");
                xmlStr = xmlStr.replaceAll("\n", "");
            } catch (OutOfMemoryError e) {
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|replace oom");
                msg = "数据处理失败";
                parseOk = false;
                xmlBytes = null;
                return;
            }
            try {
                output = xmlStr.getBytes();
            } catch (OutOfMemoryError e) {
            }
            // As in parse, anything before the "<?" declaration is cut off; if none is found the
            // data is rejected.
            int index = IoUtils.indexOf(output, 0, new byte[]{'<', '?'});

            if (index == -1) {
                AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|数据格式错误");
                msg = "数据格式错误";
                parseOk = false;
                xmlBytes = null;
                return;
            }
            if (index == 0) {
                xmlBytes = output;
            } else {
                byte[] buf = null;
                try {
                    buf = new byte[output.length - index];
                } catch (OutOfMemoryError e) {
                    AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|oom");
                }
                System.arraycopy(output, index, buf, 0, output.length - index);
                xmlBytes = buf;
            }

            // Success leaves xmlBytes holding XML ready to pass to parse.
            this.msg = "succ";
            parseOk = true;
            return;
        }
        // Reached when the response is null, not OK, or has no text.
        AppLogger.logDebugToFile(TAG, "ys:handleQukuResult|网络错误");
        this.msg = "网络错误";
        parseOk = false;
        xmlBytes = null;
        return;
    }

}
