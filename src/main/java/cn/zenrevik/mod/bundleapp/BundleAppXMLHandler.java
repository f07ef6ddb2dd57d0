/*
 * Parses a bundle XML document with SAX into bundle-wide settings and a list of BundleAppItem
 * entries. Three flags track nesting through bundle, apps and app: startElement steps into deeper
 * levels, and endElement stores the buffered text of the element being closed into either a bundle
 * field or the current item, then steps out. Text arrives through characters into one shared
 * StringBuilder that is emptied at every element start and end. After parsing, callers read
 * showAppNum, version, expires, weight and items from the public fields.
 */
package cn.zenrevik.mod.bundleapp;

import cn.zenrevik.base.utils.DateTime;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BundleAppXMLHandler extends DefaultHandler {
    public int showAppNum = 0;
    public long version = 0;
    public DateTime expires = null;
    public int weight = 0;
    /**
     * Created anew each time a bundle element opens, so it stays null until then; an app is added
     * only when it closes and passes isValid against the date taken at document start.
     */
    public List items = null;
    private static final String ROOT_NODE = "bundle";
    private static final String BUNDLE_NODE_APPS = "apps";
    private static final String APPS_NODE_APP = "app";
    private static final String BUNDLE_ATTR_SHOWAPP = "showapp";
    private static final String BUNDLE_ATTR_VERSION = "version";
    private static final String BUNDLE_ATTR_EXPIRES = "expires";
    private static final String BUNDLE_ATTR_WEIGHT = "weight";
    private static final String APP_ATTR_TITLE = "title";
    private static final String APP_ATTR_PACKAGE = "package";
    private static final String APP_ATTR_APKURL = "apkurl";
    private static final String APP_ATTR_EXPIRES = "expires";
    private static final String APP_ATTR_DESCRIBE = "describe";
    private static final String APP_ATTR_ISSELECTED = "isselected";
    private static final String APP_ATTR_WEIGHT = "weight";
    /**
     * Exists only between startDocument and endDocument; characters appends to it without a null
     * check, so startDocument must run first.
     */
    private StringBuilder sb = null;
    private boolean isInRoot = false;
    private boolean isInApps = false;
    private boolean isInApp = false;
    private DateTime curDate = null;
    private BundleAppItem curItem = null;

    public BundleAppXMLHandler() {
    }

    /**
     * The result is whatever Boolean.parseBoolean gives for the buffered text, so "TRUE" yields
     * true and "yes" or empty text yields false; defRet comes back only when an OutOfMemoryError
     * is caught.
     */
    private boolean getAttrBoolean(boolean defRet) {
        boolean ret = defRet;
        try {
            defRet = Boolean.parseBoolean(this.sb.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            defRet = ret;
        }
        ret = defRet;
        return ret;
    }

    /**
     * Returns a new DateTime only when the text parses in yyyyMMdd form; otherwise, including
     * empty text, the caller's default is kept.
     */
    private DateTime getAttrDate(DateTime defRetDate) {
        DateTime retDate = defRetDate;
        try {
            DateTime reqDate = new DateTime();
            if (reqDate.parse(this.sb.toString(), "yyyyMMdd")) {
                retDate = reqDate;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            retDate = defRetDate;
        }

        return retDate;
    }

    /**
     * A NumberFormatException from malformed or empty text is caught and logged, leaving the
     * default: "12" yields 12 and "abc" yields defRet.
     */
    private int getAttrNum(int defRet) {
        int ret = defRet;
        try {
            int num = Integer.parseInt(this.sb.toString());
            ret = num;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Chosen by passing a long default such as 0L, as the version field does.
     */
    private long getAttrNum(long defRet) {
        long ret = defRet;
        try {
            long num = Long.parseLong(this.sb.toString());
            ret = num;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return ret;
    }

    private String getAttrString(String defRet) {
        String ret = defRet;
        try {
            ret = this.sb.toString();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void characters(char[] ch, int start, int length) {
        try {
            this.sb.append(ch, start, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public void endDocument() {
        this.sb = null;
        this.curDate = null;
    }

    /**
     * Names are matched on localName, so the parser must report local names. The branches are
     * tested deepest first, so weight or expires sets an item field inside app but a bundle field
     * directly under bundle.
     */
    public void endElement(String uri, String localName, String name) {
        if (this.isInRoot && this.isInApps && this.isInApp) {
            if ("app".equals(localName)) {
                this.isInApp = false;
                if (this.items != null && this.curItem != null) {
                    if (this.curItem.isValid(this.curDate)) {
                        this.items.add(this.curItem);
                    }

                    this.curItem = null;
                }
            } else if ("title".equals(localName)) {
                this.curItem.title = this.getAttrString("");
            } else if ("package".equals(localName)) {
                this.curItem.packageName = this.getAttrString("");
            } else if ("apkurl".equals(localName)) {
                this.curItem.apkURL = this.getAttrString("");
            } else if ("expires".equals(localName)) {
                this.curItem.expires = this.getAttrDate(null);
            } else if ("describe".equals(localName)) {
                this.curItem.describe = this.getAttrString("");
            } else if ("isselected".equals(localName)) {
                this.curItem.isSelected = this.getAttrBoolean(false);
            } else if ("weight".equals(localName)) {
                this.curItem.weight = this.getAttrNum(0);
            }
        } else if (this.isInRoot && this.isInApps) {
            if ("apps".equals(localName)) {
                this.isInApps = false;
            }
        } else if (this.isInRoot) {
            if ("bundle".equals(localName)) {
                this.isInRoot = false;
            } else if ("showapp".equals(localName)) {
                this.showAppNum = this.getAttrNum(0);
            } else if ("version".equals(localName)) {
                this.version = this.getAttrNum(0L);
            } else if ("expires".equals(localName)) {
                this.expires = this.getAttrDate(null);
            } else if ("weight".equals(localName)) {
                this.weight = this.getAttrNum(0);
            }
        }

        // Emptying the buffer here keeps text that follows a closed child from being read as part
        // of its parent's value.
        if (this.sb != null) {
            this.sb.setLength(0);
        }

    }

    public void startDocument() {
        this.sb = new StringBuilder();
        this.isInRoot = false;
        this.isInApps = false;
        this.isInApp = false;
        this.curDate = new DateTime();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (this.sb != null) {
            this.sb.setLength(0);
        }

        // Below apps only app opens a new level; at the top and bundle levels only bundle and apps
        // do, and any other start tag just clears the buffer.
        if (!this.isInRoot || !this.isInApps) {
            if (this.isInRoot) {
                if ("apps".equals(localName)) {
                    this.isInApps = true;
                }
            } else if ("bundle".equals(localName)) {
                this.isInRoot = true;
                this.items = new ArrayList();
            }
        } else if ("app".equals(localName)) {
            this.isInApp = true;
            this.curItem = new BundleAppItem();
            // Items inherit the bundle's expires and weight as defaults, which only works if those
            // bundle elements come before apps in the document; an item's own expires or weight
            // element overrides them.
            this.curItem.expires = this.expires;
            this.curItem.weight = this.weight;
        }

    }
}
