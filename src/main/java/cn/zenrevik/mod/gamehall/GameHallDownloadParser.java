package cn.zenrevik.mod.gamehall;

import cn.zenrevik.mod.gamehall.xmlhandler.BaseXmlHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a game hall XML reply through its SAX handler.
 */
public class GameHallDownloadParser {

    /**
     * Parses bytes with handler and returns the handler filled, or null when the reply is not
     * well-formed XML.
     */
    public static BaseXmlHandler parserXML(byte[] bytes, BaseXmlHandler handler) {
        if (bytes == null || handler == null) {
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handlers read localName, which a SAX parser fills only with namespaces on.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(bytes), handler);
            return handler;
        } catch (Exception e) {
            return null;
        }
    }
}
