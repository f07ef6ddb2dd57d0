/*
 * Parses an XML catalogue response into a KSingRootInfo made of sections of music items. parse
 * strips a header line from the raw text, feeds the rest to an Android pull parser, and walks its
 * events in parseRoot. A root tag starts the result, and a section tag picks a section class from
 * its attributes. A list, artist or music tag adds one item to the current section, routed by that
 * section's class. The static rootTitle carries the root's title from parseRoot into parseSection.
 */
package cn.zenrevik.sing.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingRomoteMusic;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingRemoteMusicSection;
import cn.zenrevik.sing.bean.section.KSingRomoteListSection;
import cn.zenrevik.sing.bean.section.KSingSongerListMusicSection;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlSectionParser {
    /**
     * Cleared at each root, set from the root's title, and cleared again when a remote-list section
     * is built.
     */
    private static String rootTitle = "";

    /**
     * Returns def when value is null or not a decimal int, because Integer.valueOf throws and the
     * exception is swallowed: "12" gives 12, while "abc" or null gives def.
     */
    private static int parseInt(XmlPullParser parse, String value, int def) {
        int i = def;
        try {
            i = Integer.valueOf(value).intValue();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Long counterpart of parseInt: "9000000000" gives 9000000000L, and anything unparsable,
     * including null, gives def.
     */
    private static long parseLong(XmlPullParser parse, String value, long def) {
        long lo = def;
        try {
            lo = Long.valueOf(value).longValue();
        } catch (Exception e) {
        }

        return lo;
    }

    /**
     * Walks events until END_DOCUMENT and keeps the current section in a local, so item tags go to
     * the latest section opened. Returns null if the document has no root tag.
     */
    private KSingRootInfo parseRoot(Context context, XmlPullParser parse)
            throws IOException, XmlPullParserException {
        KSingSection section = null;
        KSingRootInfo root = null;
        int i = parse.getEventType();

        while (true) {
            if (i == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (i) {
                case XmlPullParser.START_TAG:
                    if ("root".equalsIgnoreCase(parse.getName())) {
                        rootTitle = "";
                        // The title is taken only when it is root's first attribute; a title in
                        // any other position leaves rootTitle empty.
                        if (parse.getAttributeCount() > 0 && !TextUtils.isEmpty(parse.getAttributeName(0))
                                && parse.getAttributeName(0).equals("title")) {
                            rootTitle = emptyIfNull(parse, parse.getAttributeValue(0));
                        }
                        root = new KSingRootInfo();
                    } else if ("section".equalsIgnoreCase(parse.getName())) {
                        // parseSection may return null for an unrecognised type, and item tags
                        // that follow then match no branch in parseItems and are dropped.
                        section = parseSection(context, parse);
                    } else if ("ad".equalsIgnoreCase(parse.getName())) {
                        // ad tags are skipped
                    } else if ("list".equalsIgnoreCase(parse.getName())
                            || "artist".equalsIgnoreCase(parse.getName())
                            || "music".equalsIgnoreCase(parse.getName())) {
                        parseItems(parse, section);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // This close test is case-sensitive, while the open test is not, so only a
                    // lowercase section end tag adds the section to root.
                    if ("section".equals(parse.getName())) {
                        root.addKSingSection(section);
                    }
                    break;
            }
            i = parse.next();
        }
        return root;
    }

    /**
     * Splits on CRLF and keeps only the second line, so the XML must sit on the line after a
     * one-line header: "HDR\r\n<root/>" gives "<root/>". Null or text of six characters or fewer
     * logs a fatal message and returns null. Longer text without CRLF throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String stripHeader(String rawBytes) {
        if (rawBytes != null && rawBytes.length() > 6) {
            String[] splits = rawBytes.split("\r\n");
            return splits[1];
        }
        AppLogger.logFatal("xiaoniu", "rawBytes is null or length <= 6");
        return null;
    }

    /**
     * Maps both null and "" to "", so the setters never receive null.
     */
    private static String emptyIfNull(XmlPullParser parse, String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Dispatches on the section's runtime class; a null section or any other class adds nothing.
     */
    private void parseItems(XmlPullParser parse, KSingSection section) {
        if (section instanceof KSingRemoteMusicSection) {
            parseRemoteMusic(parse, section);
        } else if (section instanceof KSingRomoteListSection) {
            parseRemoteList(parse, section);
        } else if (section instanceof KSingSongerListMusicSection) {
            parseSongerListMusic(parse, section);
        }
    }

    /**
     * Type list with no name gives KSingRemoteMusicSection, and type list with a name gives
     * KSingRomoteListSection. Type music with a non-empty total gives KSingSongerListMusicSection.
     * Anything else returns null.
     */
    private static KSingSection parseSection(Context context, XmlPullParser parse) {
        KSingSection section = null;
        String type = parse.getAttributeValue(null, "type");
        String name = parse.getAttributeValue(null, "name");
        String index = parse.getAttributeValue(null, "index");
        String pn = parse.getAttributeValue(null, "pn");
        String rn = parse.getAttributeValue(null, "rn");
        String total = parse.getAttributeValue(null, "total");
        if ("list".equalsIgnoreCase(type) && TextUtils.isEmpty(name)&&!rootTitle.equals("热门歌星")) {
            section = new KSingRemoteMusicSection();
        } else if (("list".equalsIgnoreCase(type) && !TextUtils.isEmpty(name)||rootTitle.equals("热门歌星"))) {
            KSingRomoteListSection remoteListSection = new KSingRomoteListSection();
            remoteListSection.setIndex(index);
            remoteListSection.setType(type);
            remoteListSection.setName(name);
            section = remoteListSection;
            // Clearing rootTitle means a root whose title equals the literal above forces the
            // list-section branch only for its first section; later sections are classified by
            // type and name alone.
            rootTitle = "";
        } else if ("music".equalsIgnoreCase(type) && !TextUtils.isEmpty(total)) {
            KSingSongerListMusicSection listMusicSection = new KSingSongerListMusicSection();
            listMusicSection.setPn(pn);
            listMusicSection.setRn(rn);
            listMusicSection.setTotal(total);
            section = listMusicSection;
        }
        return section;
    }

    /**
     * Reads attributes by position, not by name: 0 id, 1 child, 2 name, 3 digest, 4 img, 5 desc.
     * getAttributeValue with an index past the attribute count throws IndexOutOfBoundsException.
     */
    private void parseRemoteMusic(XmlPullParser parse, KSingSection section) {
        KSingRomoteMusic remoteMusic = new KSingRomoteMusic();
        remoteMusic.setId(parseInt(parse, parse.getAttributeValue(0), 0));
        remoteMusic.setChild(emptyIfNull(parse, parse.getAttributeValue(1)));
        remoteMusic.setName(emptyIfNull(parse, parse.getAttributeValue(2)));
        remoteMusic.setDigest(parseInt(parse, parse.getAttributeValue(3), 0));
        remoteMusic.setImg(emptyIfNull(parse, parse.getAttributeValue(4)));
        remoteMusic.setDesc(parseInt(parse, parse.getAttributeValue(5), 0));
        section.addKSingInfo(remoteMusic);
    }

    /**
     * Also positional: 0 id, 1 name, 2 img, 3 num.
     */
    private void parseRemoteList(XmlPullParser parse, KSingSection section) {
        KSingRomteMusicList remoteList = new KSingRomteMusicList();
        remoteList.setId(parseInt(parse, parse.getAttributeValue(0), 0));
        remoteList.setName(emptyIfNull(parse, parse.getAttributeValue(1)));
        remoteList.setImg(emptyIfNull(parse, parse.getAttributeValue(2)));
        remoteList.setNum(parseInt(parse, parse.getAttributeValue(3), 0));
        section.addKSingInfo(remoteList);
    }

    private void parseSongerListMusic(XmlPullParser parse, KSingSection section) {
        KSingAccompany remoteMusic = new KSingAccompany();
        remoteMusic.setRid(parseLong(parse, parse.getAttributeValue(0), 0L));
        remoteMusic.setAlbum(emptyIfNull(parse, parse.getAttributeValue(4)));
        remoteMusic.setName(emptyIfNull(parse, parse.getAttributeValue(1)));
        remoteMusic.setArtist(emptyIfNull(parse, parse.getAttributeValue(2)));
        remoteMusic.setAlbumImage(emptyIfNull(parse, parse.getAttributeValue(9)));
        remoteMusic.setImg(emptyIfNull(parse, parse.getAttributeValue(6)));
        // The duration is stored as a decimal string, with 0 for an unparsable value: "215" stays
        // "215", and "x" becomes "0".
        remoteMusic.setDuration("" + parseInt(parse, parse.getAttributeValue(5), 0));
        remoteMusic.setFormats(emptyIfNull(parse, parse.getAttributeValue(6)));
        remoteMusic.setMusicSize(parseInt(parse, parse.getAttributeValue(10), 0));

        remoteMusic.setHot(parseInt(parse, parse.getAttributeValue(7), 0));
        remoteMusic.setRes(emptyIfNull(parse, parse.getAttributeValue(8)));
        section.addKSingInfo(remoteMusic);
    }

    /**
     * Logs the raw data, strips its header line and parses the remainder as UTF-8, which matches
     * Android's default charset used by getBytes. Null or short data makes stripHeader return
     * null, so getBytes throws NullPointerException.
     */
    public KSingRootInfo parse(Context context, String data) throws IOException,
            XmlPullParserException {
        AppLogger.logDebugToFile("123", "data:" + data);
        XmlPullParser parse = Xml.newPullParser();
        parse.setInput(new ByteArrayInputStream(stripHeader(data).getBytes()), "UTF-8");
        return parseRoot(context, parse);
    }
}
