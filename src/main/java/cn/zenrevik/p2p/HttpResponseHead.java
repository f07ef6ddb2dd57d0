/*
 * Splits a raw HTTP response header into lines and answers queries on it: the status code,
 * Connection, Content-Length, and the three numbers of a Content-Range. Reading stops at the first
 * empty line, so body bytes after the blank line are ignored. Header lookup is a case-sensitive
 * prefix match that assumes a ": " separator. The numeric getters return -1, and getCode returns
 * 0, when a value is absent or not an integer.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.KwDebug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpResponseHead {
    public static final String headConnection = "Connection";
    public static final String headContentRange = "Content-Range";
    public static final String headContentLength = "Content-Length";
    public static final String headContentType = "Content-Type";
    public static final String headLocation = "Location";
    private static final String TAG = "HttpResponse";
    public int unReadBodyLen = 0;
    private List<String> headLines = new ArrayList<String>();

    /**
     * Decodes with the platform default charset. An IOException ends reading and keeps the lines
     * read so far.
     */
    public HttpResponseHead(byte[] data) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        try {
            while(true) {
                String line = reader.readLine();
                if (line == null || TextUtils.isEmpty(line)) {
                    break;
                }
                headLines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        if (headLines.isEmpty()) {
            return 0;
        } else {
            String line = headLines.get(0);
            if (!line.startsWith("HTTP/1.")) {
                return 0;
            } else {
                // Takes characters 9 to 11 of the status line, so "HTTP/1.1 206 Partial Content"
                // yields 206.
                String codeStr = line.substring("HTTP/1.  ".length(), 12);
                if (codeStr == null) {
                    return 0;
                } else {
                    try {
                        return Integer.parseInt(codeStr);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
    }

    public int getContentLength() {
        return this.getIntValue("Content-Length");
    }

    /**
     * For "bytes 0-16383/50000" the begin is the text between "bytes " and the next '-', here 0.
     */
    public int getContentRangeBegin() {
        String value = this.getValue("Content-Range");
        if (value != null) {
            int range = value.indexOf("bytes ");
            if (-1 != range) {
                int begin = range + "bytes ".length();
                int rangeEnd = value.indexOf('-', begin);
                if (-1 != rangeEnd) {
                    try {
                        return Integer.parseInt(value.substring(begin, rangeEnd));
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Reads between the first '-' and the following '/', giving 16383 for "bytes 0-16383/50000".
     */
    public int getContentRangeEnd() {
        String value = this.getValue("Content-Range");
        if (value != null) {
            int range = value.indexOf("-");
            if (-1 != range) {
                ++range;
                int rangeEnd = value.indexOf('/', range);
                if (-1 != rangeEnd) {
                    try {
                        return Integer.parseInt(value.substring(range, rangeEnd));
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Parses everything after the first '/', giving 50000 in the same example; a total of "*"
     * gives -1.
     */
    public int getContentTotalSize() {
        String value = this.getValue("Content-Range");
        if (value != null) {
            int range = value.indexOf("/");
            if (-1 != range) {
                try {
                    return Integer.parseInt(value.substring(range + 1));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * The loop's update step appends "\n" after each line, so the result ends with a newline
     * unless there are no lines.
     */
    public String getHeadString() {
        String data = "";

        String line;
        for (Iterator iterator = this.headLines.iterator(); iterator.hasNext();
             data = data + "\n") {
            line = (String) iterator.next();
            data = data + line;
        }

        return data;
    }

    public int getIntValue(String head) {
        String value = this.getValue(head);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns the value of the first line that starts with head, skipping the ": " after the name,
     * so "Content-Length: 1024" gives "1024". A header whose name merely begins with head also
     * matches.
     */
    public String getValue(String head) {
        for (String line : headLines) {
            if (line.startsWith(head)) {
                return line.substring(head.length() + 2);
            }
        }
        return null;
    }

    /**
     * True only when the Connection value is "close", ignoring case.
     */
    public boolean isClose() {
        String value = this.getValue(headConnection);
        return value != null && value.equalsIgnoreCase("close");
    }

    /**
     * An empty header asserts and reports false.
     */
    public boolean isHTTP11() {
        if (this.headLines.isEmpty()) {
            KwDebug.classicAssert(false);
            return false;
        } else {
            String line = this.headLines.get(0);
            return line.startsWith("HTTP/1.1");
        }
    }

    public void logHead() {
        for (String line : headLines) {
            LogMgr.d(TAG, line);
        }
    }
}
