/*
 * Fetches and parses player profiles for one squad, given by _squadIndex, which shapes both the
 * feed URL and the storage key. parseXML reads the stamp from /xml/@d and compares it only with
 * the data stored for the same squad. It then turns each /xml/p row into a PlayerData and stores
 * the PlayerprofilesData under that squad if every row parsed. The XML is read through a parser
 * with external entities turned off, and any exception gives false.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.PlayerprofilesData;
import com.ixtelix.mobile.data.item.PlayerData;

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

public class PlayerprofilesFeedManager extends BaseFeedManager {
	
	/**
	 * The squad reference. Null or empty selects the plain squad feed, and the same value keys the
	 * app's stored data.
	 */
	protected String _squadIndex;
	
	public PlayerprofilesFeedManager(FulmobApplication app, String squadIndex) {
		super(app);
		init(squadIndex);
	}
	
	/**
	 * Sets _squadIndex and runs the base setup again, since the constructor's run had no squad;
	 * getFeedUrl and getFeedDataKey both read it.
	 */
	protected void init(String squadIndex) {
		this._squadIndex = squadIndex;
		super.init();
	}

	@Override
	protected void getFeedUrl() {
		_feedUrl = "http://app.clubfeeds.example/squad";
		// A null or empty index gives the plain squad URL; otherwise, e.g. u21 appends ?ref=u21.
		if(_squadIndex != null && _squadIndex.length() > 0) {
			_feedUrl = _feedUrl.concat("?ref=" + _squadIndex);
		}
	}
	
	@Override
	protected void getFeedDataKey() {
		_feedDataKey = "playerprofiles";
		// Each squad gets its own key, e.g. playerprofiles_u21, so squads are stored apart.
		if(_squadIndex != null && _squadIndex.length() > 0) {
			_feedDataKey = _feedDataKey.concat("_" + _squadIndex);
		}
	}

	@Override
	protected void updateRefreshInterval() {
		this._refreshInterval = _app.getConfigData().getPlayerprofilesPt();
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
			// A missing d attribute yields an empty string, which fails to parse and ends in
			// false.
			Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
			
			// Both the has-data check and the stored stamp are looked up by _squadIndex, so each
			// squad's feed is compared only with its own stored copy.
			if(_app.getHasDataPlayerprofiles(_squadIndex) && updatedDate.getTime() <= _app.getPlayerprofilesData(_squadIndex).getDate().getTime()) {
				return false;
			}
			
			PlayerprofilesData ppd = new PlayerprofilesData();
			ppd.setDate(updatedDate);
			ppd.setSquadIndex(_squadIndex);
			
			// Player rows are the p children of the xml root. With none, ppd stays empty and is
			// still stored with the new stamp, since parseSuccess remains true.
			NodeList rows = (NodeList)xpath.evaluate("/xml/p", root, XPathConstants.NODESET);
			int len;
			
			ArrayList<Node> rowsList = new ArrayList<Node>();
			len = rows.getLength();
			for(int i = 0; i< len; i++) {
				// The deep clones give PlayerData parentless copies that each hold a whole player
				// subtree.
				rowsList.add(rows.item(i).cloneNode(true));		
			}
			
			boolean parseSuccess = true;
			for(int i = 0; i < len; i++) {
				PlayerData pd = new PlayerData();
				// After the first failure, later players skip parseXML through && but are still
				// added; nothing is stored in that case.
				parseSuccess = (parseSuccess && pd.parseXML(rowsList.get(i)));
				ppd.addPlayerData(pd);
			}
			
			if(parseSuccess) {
				// Stored under the same squad index the freshness check used, so a later run
				// compares against this data.
				_app.updatePlayerprofilesData(_squadIndex, ppd);
				return true;
			}
		} catch(Exception ex) {
			// Exception caught, do nothing
		}
		
		return false;
	}
	
	/**
	 * Every external entity lookup resolves to empty input, and external DTD loading is off. A
	 * rejected feature leaves the features after it in the try block unset, and parsing goes on
	 * anyway.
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
