/*
 * Loads the bundled-app configuration from the raw bundleapp resource by SAX-parsing it with
 * BundleAppXMLHandler. It then copies the handler's version, showAppNum and items into its own
 * fields. readFromFile must run before the getters return anything useful. Until then, or after a
 * failed parse, they return 0, 0 and null.
 */
package cn.zenrevik.mod.bundleapp;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BundleAppCfg
{

    public BundleAppCfg()
    {
        showAppNum = 0;
        version = 0L;
        items = null;
    }

    public List getItems()
    {
        return items;
    }

    public int getShowAppNum()
    {
        return showAppNum;
    }

    public long getVersion()
    {
        return version;
    }

    /**
     * Any parse or I/O failure is only printed and leaves the fields as they were. The stream is
     * closed in finally whether or not parsing succeeded.
     */
    public void readFromFile()
    {
        InputStream inputstream;
        SAXParser saxparser;
        inputstream = null;
        BundleAppXMLHandler bundleappxmlhandler;
        try
        {
            bundleappxmlhandler = new BundleAppXMLHandler();
            inputstream = App.getInstance().getResources().openRawResource(R.raw.bundleapp);
            // the handler reads localName, which a SAX parser gives only when namespace aware
            SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
            saxparserfactory.setNamespaceAware(true);
            saxparser = saxparserfactory.newSAXParser();
            saxparser.parse(inputstream, bundleappxmlhandler);
            // Values are copied only after parse returns normally, so a failed parse never leaves
            // a partial result.
            version = bundleappxmlhandler.version;
            showAppNum = bundleappxmlhandler.showAppNum;
            items = bundleappxmlhandler.items;
        }
        catch(FactoryConfigurationError factoryconfigurationerror)
        {
            factoryconfigurationerror.printStackTrace();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
    }

    private int showAppNum;
    private long version;
    private List items;
}
