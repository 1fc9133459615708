/*
 * Loads the league standings for a season and squad through BaseFeedManager. The URL and storage
 * key are both built from _season and _squad, which are filled from the application's current
 * selection the first time either is needed. parseXML reads the update stamp from the root's d
 * attribute and rejects data that is not newer than what the application holds. Otherwise it fills
 * a LeagueTableData with the logo, name and one LeaguePositionData per row, and passes it to the
 * application under the season.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.LeagueTableData;
import com.ixtelix.mobile.data.item.LeaguePositionData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class LeagueTableFeedManager extends BaseFeedManager
{
    /**
     * Filled only when empty, so once set they stay fixed and the URL and key keep pointing at the
     * same table.
     */
    protected String _season;
    protected String _squad;
    
    public LeagueTableFeedManager(
        FulmobApplication p_app,
        String p_season)
    {
        super(p_app);
    }
    
    public String getSeason()
    {
        return _season;
    }
    
    public String getSquad()
    {
        return _squad;
    }
    
    /**
     * getFeedDataKey fills missing values the same way, so either of the two may run first.
     */
    protected void getFeedUrl()
    {
        _feedUrl = "http://app.feeds.example/standings";
        if (_season == null || _season.length() == 0)
        {
            _season = _app.getSelectedSeason();
        }
        if (_squad == null || _squad.length() == 0)
        {
            _squad = _app.getSelectedSquadIndex();
        }
        // For example, season x and squad y produce a URL ending in ?season=x&ref=y.
        _feedUrl = _feedUrl.concat("?season=" + _season + "&ref=" + _squad);
    }
    
    protected void getFeedDataKey()
    {
        _feedDataKey = "standings";
        
        if (_season == null || _season.length() == 0)
        {
            _season = _app.getSelectedSeason();
        }
        if (_squad == null || _squad.length() == 0)
        {
            _squad = _app.getSelectedSquadIndex();
        }
        // The same values give the key standings_x_y, so each season and squad combination is
        // stored separately.
        _feedDataKey = _feedDataKey.concat("_" + _season + "_" + _squad);
    }
    
    protected void updateRefreshInterval()
    {
        _refreshInterval = _app.getConfigData().getStandingsPt();

        super.updateRefreshInterval();
    }

    /**
     * Same hardened parser setup as the other feeds: external entities and DTDs are off where
     * supported, and any resolved entity reads as empty.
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

            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The d attribute is read as yyyyMMddHHmmss in the device's default time zone; an
            // absent attribute yields an empty string, which throws ParseException, and the method
            // returns false.
            Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
            
            // A stamp equal to or older than the stored table's is rejected, so repeating a
            // download does not replace the data.
            if (_app.getHasDataLeagueTable() &&
                updatedDate.getTime() <= _app.getLeagueTableData().getDate().getTime())
            {
                return false;
            }
            
            LeagueTableData fsd = new LeagueTableData();
            
            // table properties
            fsd.setDate(updatedDate);
            fsd.setLogoUrl((String)xpath.evaluate("/xml/img/text()", root, XPathConstants.STRING));
            fsd.setName((String)xpath.evaluate("/xml/n/text()", root, XPathConstants.STRING));
            
            // position rows
            NodeList rows = (NodeList)xpath.evaluate("/xml/i", root, XPathConstants.NODESET);
            ArrayList<Node> rowsList = new ArrayList<Node>();
            int len = rows.getLength();
            for (int i = 0; i < len; i++)
            {
                // Rows are deep-cloned, so each position parser gets a detached copy.
                rowsList.add(rows.item(i).cloneNode(true));
            }
            
            // position items
            boolean parseSuccess = true;
            for (int i = 0; i < len; i++)
            {
                LeaguePositionData fd = new LeaguePositionData();
                // After the first failing row, the short-circuit skips parsing of later rows but
                // still adds them; the table then never reaches the application.
                parseSuccess = ((! parseSuccess) || (! fd.parseXML(rowsList.get(i)))) ? false : true;
                fsd.addLeaguePositionData(fd);
            }
            
            if (parseSuccess)
            {
                // Only a fully parsed table is handed over, stored under this manager's season.
                _app.updateLeagueTableData(_season, fsd);
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
