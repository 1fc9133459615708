/*
 * Loads one match's data through BaseFeedManager, identified by the id given at construction. The
 * URL and storage key carry the id when it is non-empty. parseXML rejects data whose d stamp is
 * not newer than the application's copy, builds MatchCenterData with MatchCenterDataParser, and
 * records the match status. That status picks the refresh interval, which is recomputed after
 * every parse, so a live match uses the live interval.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.parser.MatchCenterDataParser;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MatchCenterFeedManager extends BaseFeedManager
{
    protected String _matchId;
    /**
     * Status of the last accepted data; it stays unchanged when a parse is rejected or fails.
     */
    protected String _status;
    
    public MatchCenterFeedManager(
        FulmobApplication p_app,
        String p_matchId)
    {
        super(p_app);
        
        init(p_matchId);
    }
    
    public String getMatchId()
    {
        return _matchId;
    }
    
    protected void getFeedUrl()
    {
        _feedUrl = "http://app.feeds.example/match";
        if (_matchId != null && _matchId.length() > 0)
        {
            _feedUrl = _feedUrl.concat("?id=" + _matchId);
        }
    }
    
    protected void getFeedDataKey()
    {
        _feedDataKey = "match";
        
        if (_matchId != null && _matchId.length() > 0)
        {
            _feedDataKey = _feedDataKey.concat("_" + _matchId);
        }
    }
    
    protected void updateRefreshInterval()
    {
        // equals is called on the literal, so a null status before the first parse simply selects
        // the normal interval.
        if ("live".equals(_status))
        {
            _refreshInterval = _app.getConfigData().getMatchLpt();
        }
        else
        {
            _refreshInterval = _app.getConfigData().getMatchPt();
        }

        super.updateRefreshInterval();
    }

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

            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Parsed as yyyyMMddHHmmss in the default time zone; a missing or malformed stamp
            // throws, and the method returns false.
            Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
            
            if (_app.getHasDataMatchCenter() &&
                updatedDate.getTime() <= _app.getMatchCenterData().getDate().getTime())
            {
                // don't supersede current data
                return false;
            }
            
            MatchCenterData mcd = MatchCenterDataParser.parse(
                (Node)xpath.evaluate("/xml", root, XPathConstants.NODE),
                false);
            
            mcd.setDate(updatedDate);
            
            boolean parseSuccess = true;
            if (parseSuccess)
            {
                // A missing match info or any parser failure throws into the catch, which returns
                // false with _status and the application's data unchanged.
                _status = mcd.getMatchInfoData().getStatus();
                
                _app.updateMatchCenterData(_matchId, mcd);
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
    
    /**
     * Left empty so that the no-argument init starts nothing; loading goes through init(String),
     * which sets the id first.
     */
    @Override 
    protected void init()
    {
        // no Match, no Match feed
    }
    
    /**
     * The id is assigned before the base init runs, so any getFeedUrl or getFeedDataKey call made
     * after that includes it.
     */
    protected void init(String p_matchId)
    {
        _matchId = p_matchId;

        super.init();
    }
    
    @Override
    protected void parseInBackground(String p_xml, boolean p_save)
    {
        // only save when a match id is set
        super.parseInBackground(p_xml, (_matchId != null && _matchId.length() > 0) ? p_save : false);
    }

    @Override
    protected void manageParseComplete(String p_xml, boolean p_parseSuccess, boolean p_save)
    {
        // The interval is recomputed before the base completion handling, so that handling sees
        // the interval for the status just parsed.
        updateRefreshInterval();
        
        super.manageParseComplete(p_xml, p_parseSuccess, p_save);
    }
}
