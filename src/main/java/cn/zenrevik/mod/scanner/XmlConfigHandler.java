/*
 * SAX handler that turns a scan configuration document into an XmlConfig. Parsing starts outside
 * the root. The opening "root" element clears mInRoot, and every later start tag marks success and
 * goes to the private startElement. That method builds the config from a scanData element and
 * appends one FileInfo per file element. Closing "root" restores the outside state, so a second
 * root in the same stream is handled again. The result is read from the public config field after
 * parsing; it is left untouched if no scanData element appears.
 */
package cn.zenrevik.mod.scanner;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigHandler extends DefaultHandler {
    private static final String ATTR_ALLOWFG = "allowFg";
    private static final String ATTR_ALLOWNET = "allowNet";
    private static final String ATTR_LOGSPANCETIME = "logSpanceTime";
    private static final String ATTR_MEMORYSIZE = "MemorySize";
    private static final String ATTR_NEXTDAY = "nextDay";
    private static final String ATTR_SPANCETIME = "SpanceTime";
    private static final String ATTR_SRC = "src";
    private static final String ATTR_TIME = "time";
    private static final String ATTR_TYPE = "type";
    private static final String KEY_ROOTNODE = "root";
    private static final String NODE_FILE = "file";
    private static final String NODE_SCAN_ROOT = "scanData";
    public ProcessScanRunnable.XmlConfig config;
    private boolean mInError;
    private boolean mInRoot;
    private boolean mInSuccess;

    /**
     * Element names match case-insensitively. A file element appends to the config created by a
     * scanData element, so scanData must come first. Numeric attributes that are missing or empty
     * leave the XmlConfig defaults in place; ones that are present but unparseable fall back to
     * 30, 24 and 32.
     */
    private void startElement(String localName, String qName, Attributes attributes) {
        if (isInSuccess()) {
            if (NODE_SCAN_ROOT.equalsIgnoreCase(localName)) {
                this.config = new ProcessScanRunnable.XmlConfig();
                // Each flag is true only for the exact string "1"; "true", "yes" or a missing
                // attribute all give false.
                this.config.isOpen = "1".equals(attributes.getValue(ATTR_NEXTDAY));
                String value = attributes.getValue(ATTR_SPANCETIME);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        this.config.scanInterval = Integer.parseInt(value);
                    } catch (Exception e) {
                        this.config.scanInterval = 30;
                    }
                }
                value = attributes.getValue(ATTR_LOGSPANCETIME);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        this.config.sendInterval = Integer.parseInt(value);
                    } catch (Exception e) {
                        this.config.sendInterval = 24;
                    }
                }
                this.config.isAllowMobile = "1".equals(attributes.getValue(ATTR_ALLOWNET));
                this.config.isAllowFg = "1".equals(attributes.getValue(ATTR_ALLOWFG));
                value = attributes.getValue(ATTR_MEMORYSIZE);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        this.config.memLimit = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        this.config.memLimit = 32;
                    }
                }
            } else if (NODE_FILE.equalsIgnoreCase(localName)) {
                ProcessScanRunnable.FileInfo fileInfo = new ProcessScanRunnable.FileInfo();
                fileInfo.type = attributes.getValue(ATTR_TYPE);
                fileInfo.time = attributes.getValue(ATTR_TIME);
                fileInfo.src = attributes.getValue(ATTR_SRC);
                this.config.fileList.add(fileInfo);
            }
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only the closing root tag changes state; every other closing tag is ignored.
        if (!this.mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            this.mInRoot = true;
            this.mInError = false;
            if (!this.mInSuccess) {
            }
            this.mInSuccess = false;
        }
    }

    /**
     * Restores the flags to the outside-root state so the handler can parse another document;
     * config itself is not reset.
     */
    protected void initialize() {
        this.mInRoot = true;
        this.mInError = false;
        this.mInSuccess = false;
    }

    protected final boolean isInSuccess() {
        return this.mInSuccess;
    }

    @Override
    public void startDocument() {
        initialize();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The first root tag is consumed here and never reaches the private startElement; nested
        // elements, including a nested root, are passed on to it.
        if (this.mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            this.mInRoot = false;
        } else if (!this.mInRoot && !this.mInError) {
            this.mInSuccess = true;
            startElement(localName, qName, attributes);
        }
    }
}
