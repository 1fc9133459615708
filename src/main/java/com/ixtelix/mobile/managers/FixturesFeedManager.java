/*
 * Keeps the fixtures for one season and squad current, using both for the request and the storage
 * key. The URL and key hooks take the season and squad from the application's current selection
 * when the base constructor calls them. parseXML collects every /xml/r row and parses each into a
 * FixtureData. The set goes to the application only if every row parsed and the feed's stamp is
 * newer than the fixtures already held.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.FixturesData;
import com.ixtelix.mobile.data.item.FixtureData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FixturesFeedManager extends BaseFeedManager
{
	/**
	 * Data
	 */
	protected String _season;
	/**
	 * These fields have no initializers, so the values the hooks assign during the super
	 * constructor are kept.
	 */
	protected String _squad;
	
	/**
	 * Constructor
	 */
	public FixturesFeedManager(FulmobApplication p_app, String p_season)
	{
		super(p_app);
	}
	
	/**
	 * Accessors
	 */
	public String getSeason() 	{ return _season; }
	public String getSquad() 	{ return _squad; }
		
	/**
	 * -------------------------------------------------------------------------
	 *  PRIVATE
	 * -------------------------------------------------------------------------
	 */
	
	@Override
	protected void getFeedUrl()
	{
		_feedUrl = "http://app.clubfeeds.example/fixtures";
		// Fills season and squad only when empty, so whichever hook runs first sets them for both;
		// with season A and squad 3 the query becomes ?season=A&ref=3.
		if (_season == null || _season.length() == 0)
			_season = _app.getSelectedSeason();
		if (_squad == null || _squad.length() == 0)
			_squad = _app.getSelectedSquadIndex();
		_feedUrl = _feedUrl.concat("?season="+_season+"&ref="+_squad);
	}
	
	@Override
	protected void getFeedDataKey()
	{
		_feedDataKey = "fixtures";
		if (_season == null || _season.length() == 0)
			_season = _app.getSelectedSeason();
		if (_squad == null || _squad.length() == 0)
			_squad = _app.getSelectedSquadIndex();
		// With the same values the key is fixtures_A_3, so each season and squad pair is saved
		// separately.
		_feedDataKey = _feedDataKey.concat("_"+_season+"_"+_squad);
	}
	
	@Override
	protected void updateRefreshInterval()
	{
		// Read from the config data each time the base class reloads the interval.
		_refreshInterval = _app.getConfigData().getFixturesPt();
		super.updateRefreshInterval();
	}
	
	@Override
	protected boolean parseXML(String p_xml)
	{
		try
		{
			InputSource inputSrc = new InputSource(new StringReader(p_xml));
			XPath xpath = FulmobApplication.XPATH_FACTORY.newXPath();
			XPathExpression xpe = xpath.compile("/");
			Node root = (Node)xpe.evaluate(inputSrc, XPathConstants.NODE);
			DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
			
			// Have we already used this data?
			if (_app.getHasDataFixtures() && updatedDate.getTime() <= _app.getFixturesData().getDate().getTime())
				return false;

			// Compile result.
			FixturesData fsd = new FixturesData();
			fsd.setDate(updatedDate);
			NodeList rows = (NodeList)xpath.evaluate("/xml/r", root, XPathConstants.NODESET);
			ArrayList<Node> rowsList = new ArrayList<Node>();
			int len = rows.getLength();
			for (int i=0; i<len; i++)
				rowsList.add(rows.item(i).cloneNode(true));
			
			// Parse
			boolean parseSuccess = true;
			for (int i=0; i<len; i++)
			{
				FixtureData fd = new FixtureData();
				// Once one row fails, short-circuiting skips parseXML for the remaining rows,
				// though each FixtureData is still added; any failure means nothing reaches the
				// application and false is returned.
				parseSuccess = (parseSuccess && fd.parseXML(rowsList.get(i)));
				fsd.addFixtureData(fd);
			}
			
			if (parseSuccess)
			{
				_app.updateFixturesData(_season, fsd);
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
