package cn.zenrevik.mod.mobilead;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cn.zenrevik.base.log2.AppLogger;

/**
 * Reads the ad config XML into an AdParamHandler.
 */
public class AdDownloadParser {
	private static final String TAG = "AdDownloadParser";

	/** null when the data is empty or no well-formed XML. */
	public static AdParamHandler parserXml(byte[] xml) {
		if (xml == null || xml.length == 0) {
			return null;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			AdParamHandler handler = new AdParamHandler();
			parser.parse(new ByteArrayInputStream(xml), handler);
			return handler;
		} catch (Exception e) {
			AppLogger.logDebugToFile(TAG, "parse error " + e.getMessage());
			return null;
		}
	}
}
