/*
 * Gives BaseFeedManager the highlights feed's address, storage key and refresh interval, and
 * parses its RSS text. parseXML builds a DOM with external entities and external DTDs turned off.
 * It selects every /rss/channel/item, turns each into a HighlightData, and collects them into a
 * sorted HighlightsData.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.HighlightsData;
import com.ixtelix.mobile.data.item.HighlightData;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HighlightsFeedManager extends BaseFeedManager
{
    public HighlightsFeedManager(
        FulmobApplication p_app)
    {
        super(p_app);
    }
    
    protected void getFeedUrl()
    {
        _feedUrl = "http://app.feeds.example/highlights";
    }
    
    protected void getFeedDataKey()
    {
        _feedDataKey = "highlights";
    }
    
    protected void updateRefreshInterval()
    {
        _refreshInterval = _app.getConfigData().getHighlightsPt();

        super.updateRefreshInterval();
    }

    /**
     * Builds a namespace-aware parser with external entity and DTD loading switched off wherever
     * the parser supports each feature. Any entity that is still resolved gets an empty input, so
     * no outside content is read.
     */
    private static Document parseDocument(String p_xml) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (String feature : features)
        {
            try
            {
                factory.setFeature(feature, false);
            }
            catch (Exception e)
            {
                // feature not supported by this parser
            }
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String p_publicId, String p_systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        return builder.parse(new InputSource(new StringReader(p_xml)));
    }

    protected boolean parseXML(String p_xml)
    {
        try
        {
            Document doc = parseDocument(p_xml);
            
            XPath xpath = FulmobApplication.XPATH_FACTORY.newXPath();
            XPathExpression xpe = xpath.compile("/");
            Node root = (Node)xpe.evaluate(doc, XPathConstants.NODE);

            HighlightsData vsd = new HighlightsData();
            
            // highlight rows
            NodeList rows = (NodeList)xpath.evaluate("/rss/channel/item", root, XPathConstants.NODESET);
            ArrayList<Node> rowsList = new ArrayList<Node>();
            int len = rows.getLength();
            for (int i = 0; i < len; i++)
            {
                // Items are deep-cloned, so each item parser works on a detached copy.
                rowsList.add(rows.item(i).cloneNode(true));
            }
            
            // highlight items
            boolean parseSuccess = true;
            for (int i = 0; i < len; i++)
            {
                HighlightData vd = new HighlightData();
                // Once one item fails, parseSuccess stays false and the short-circuit skips
                // parsing of later items, although each unparsed HighlightData is still added.
                parseSuccess = ((! parseSuccess) || (! vd.parseXML(rowsList.get(i)))) ? false : true;
                vsd.addHighlightData(vd);
            }

            vsd.sort();
            
            // True only if every item parsed; a channel with no items also yields true, because
            // the loop never runs.
            if (parseSuccess)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
