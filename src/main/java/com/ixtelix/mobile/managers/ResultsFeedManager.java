/*
 * Fetches and parses match results for one season and squad. The URL and the data key both carry
 * that pair, filled from the app's current selection whenever a value is empty. parseXML reads the
 * /xml/@d stamp and skips feeds no newer than the stored results. It turns each /xml/r row into a
 * ResultData and stores the ResultsData under the season only if every row parsed. Parsing uses a
 * DOM builder with external entities turned off, and any exception gives false.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.ResultsData;
import com.ixtelix.mobile.data.item.ResultData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ResultsFeedManager extends BaseFeedManager {
	
	/**
	 * _season and _squad start null and are filled the first time getFeedUrl or getFeedDataKey
	 * runs. Once non-empty they are kept, so later changes to the app's selection do not move this
	 * manager to another season or squad.
	 */
	protected String _season;
	protected String _squad;
	
	public ResultsFeedManager(FulmobApplication app, String season) {
		super(app);
	}
	
	/**
	 * Returns null if neither getFeedUrl nor getFeedDataKey has run yet; after that, the season
	 * taken from the app.
	 */
	public String getSeason() {
		return this._season;
	}
	
	public String getSquad() {
		return this._squad;
	}

	@Override
	protected void getFeedUrl() {
		_feedUrl = "http://app.clubfeeds.example/results";
		// An empty season or squad falls back to the app's current selection; e.g. season 2016 and
		// squad firstTeam give ?season=2016&ref=firstTeam.
		if(_season == null || _season.length() == 0) {
			_season = _app.getSelectedSeason();
		}
		if(_squad == null || _squad.length() == 0) {
			_squad = _app.getSelectedSquadIndex();
		}
		_feedUrl = _feedUrl.concat("?season=" + _season + "&ref=" + _squad);
	}
	
	@Override
	protected void getFeedDataKey() {
		_feedDataKey = "results";
		// Same fallback as getFeedUrl, so URL and key agree whichever runs first; e.g.
		// results_2016_firstTeam.
		if(_season == null || _season.length() == 0) {
			_season = _app.getSelectedSeason();
		}
		if(_squad == null || _squad.length() == 0) {
			_squad = _app.getSelectedSquadIndex();
		}
		_feedDataKey = _feedDataKey.concat("_" + _season + "_" + _squad);
	}

	@Override
	protected void updateRefreshInterval() {
		this._refreshInterval = _app.getConfigData().getResultsPt();
		super.updateRefreshInterval();
	}
	
	@Override
	protected boolean parseXML(String content) {
		try {
			XPath xpath;
			XPathExpression xpe;
			Node root;
			Document doc = parseContent(content);
			
			xpath = FulmobApplication.XPATH_FACTORY.newXPath();
			xpe = xpath.compile("/");
			root = (Node)xpe.evaluate(doc, XPathConstants.NODE);
			
			// Date
			DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// A missing d attribute gives an empty string, and parsing it throws, so the method
			// returns false.
			Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
			
			// A stamp equal to or older than the stored results leaves the data alone and returns
			// false.
			if(_app.getHasDataResults() && updatedDate.getTime() <= _app.getResultsData().getDate().getTime()) {
				return false;
			}
			
			ResultsData fsd = new ResultsData();
			fsd.setDate(updatedDate);
			
			// Each r child of the xml root is one result. With none, an empty ResultsData is still
			// stored with the new stamp.
			NodeList rows = (NodeList)xpath.evaluate("/xml/r", root, XPathConstants.NODESET);
			int len;
			
			ArrayList<Node> rowsList = new ArrayList<Node>();
			len = rows.getLength();
			for(int i = 0; i< len; i++) {
				// The deep copies hand ResultData parentless nodes, each holding a whole result
				// row.
				rowsList.add(rows.item(i).cloneNode(true));		
			}
			
			boolean parseSuccess = true;
			for(int i = 0; i < len; i++) {
				ResultData fd = new ResultData();
				// Once a row fails, later rows are added without calling parseXML, and the failure
				// flag blocks storing.
				parseSuccess = (parseSuccess && fd.parseXML(rowsList.get(i)));
				fsd.addResultData(fd);
			}
			
			if(parseSuccess) {
				_app.updateResultsData(_season, fsd);
				return true;
			}
		} catch(Exception ex) {
			// Exception caught, do nothing
		}
		
		return false;
	}
	
	/**
	 * Builds a namespace-aware DOM with secure processing on and external entities and the DTD
	 * off, plus a resolver that returns empty input for every lookup. If one feature throws, the
	 * rest of the block is skipped and parsing goes ahead.
	 */
	private static Document parseContent(String content) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch(ParserConfigurationException pce) {
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return db.parse(new InputSource(new StringReader(content)));
	}
	

}
