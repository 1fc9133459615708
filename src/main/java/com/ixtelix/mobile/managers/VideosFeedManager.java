/*
 * Handles one of two video feeds, picked by _type: fulhamVideo or higlightsVideo selects the URL,
 * the data key, the stored data the freshness check uses, and the app update that gets the result.
 * Both feeds use the news XML shape. parseXML builds a NewsData of NewsItemData from the root's
 * items child, sorts it, and stores it only if every item parsed. The parser refuses DOCTYPE
 * declarations where it supports that, and any exception is reported as false.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.NewsData;
import com.ixtelix.mobile.data.item.NewsItemData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VideosFeedManager extends BaseFeedManager {
	
	/**
	 * The feed type. Only fulhamVideo and higlightsVideo are recognised; it must be non-null
	 * before getFeedUrl or getFeedDataKey run, since both call equals on it.
	 */
	protected String _type;
	
	public VideosFeedManager(FulmobApplication app, String type) {
		super(app);
		this._type = type;
		init();
	}
	
	public String getType() {
		return this._type;
	}
	
	@Override
	protected void init() {
		// Base setup is skipped while _type is null. The constructor sets _type first and then
		// calls init, so setup runs once a type exists.
		if(this._type != null) {
			super.init();
		}
	}
	
	@Override
	protected void getFeedUrl() {
		// Any other type leaves _feedUrl as it was.
		if(this._type.equals("fulhamVideo")) {
			_feedUrl = "http://app.clubfeeds.example/video";
		} else if(this._type.equals("higlightsVideo")) {
			_feedUrl = "http://app.clubfeeds.example/highlights";
		}
	}
	
	@Override
	protected void getFeedDataKey() {
		if(this._type.equals("fulhamVideo")) {
			_feedDataKey = "videos";
		} else if(this._type.equals("higlightsVideo")) {
			_feedDataKey = "highlights";
		}
	}

	@Override
	protected void updateRefreshInterval() {
		// Both video types share the same videos interval from config.
		this._refreshInterval = _app.getConfigData().getVideosPt();
		super.updateRefreshInterval();
	}
	
	@Override
	protected boolean parseXML(String content) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setNamespaceAware(false);
			// Reject DOCTYPE declarations to block external entities; skipped where the parser lacks the feature
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch(ParserConfigurationException pce) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			InputSource inputSrc = new InputSource(new StringReader(content));
			Document doc = db.parse(inputSrc);
			
			// Date
			NodeList xmlNodeList, itemsNodeList;
			Node xmlChildNode, itemsChildNode; 
			int len;
			DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The stamp is the first attribute of the document's first child, read as
			// yyyyMMddHHmmss. If that attribute or element is missing, this throws and the method
			// returns false.
			Date updatedDate = sdf.parse(doc.getFirstChild().getAttributes().item(0).getNodeValue());
			
			// Each type compares against its own stored data, so a newer highlights feed is not
			// rejected because of the videos stamp.
			if(this._type.equals("fulhamVideo")) {
				if(_app.getHasDataVideos() && updatedDate.getTime() <= _app.getVideosData().getDate().getTime()) {
					return false;
				}
			} else if(this._type.equals("higlightsVideo")) {
				if(_app.getHasHighlightData() && updatedDate.getTime() <= _app.getHighlightData().getDate().getTime()) {
					return false;
				}
			}

			// Video items reuse the news containers. Which store receives them is decided by _type
			// below.
			NewsData nd = new NewsData();
			nd.setDate(updatedDate);
			
			// Items
			boolean parseSuccess = true;
			itemsNodeList = null;
			xmlNodeList = doc.getFirstChild().getChildNodes();
			len = xmlNodeList.getLength();
			for(int i = 0; i < len; i++) {
				xmlChildNode = xmlNodeList.item(i);
				if(xmlChildNode.getNodeName().equals("items")) {
					itemsNodeList = xmlChildNode.getChildNodes();
					break;
				}
			}
			// A root with no items child leaves itemsNodeList null, so this throws and the method
			// returns false.
			len = itemsNodeList.getLength();
			for(int i = 0; i < len; i++) {
				itemsChildNode = itemsNodeList.item(i);
				if(itemsChildNode.getNodeName().equals("item")) {
					NewsItemData nid = new NewsItemData();
					// After one item fails, the rest are added without calling parseXML, and
					// nothing is stored.
					parseSuccess = (parseSuccess && nid.parseXML(itemsChildNode));
					nd.addNewsItemData(nid);
				}
			}
			
			if(parseSuccess) {
				nd.sort();
				if(this._type.equals("fulhamVideo")) {
					_app.updateVideosData(nd);
				} else if(this._type.equals("higlightsVideo")) {
					_app.updateHighlightData(nd);
				}	
				return true;
			}
		} catch(Exception ex) {
			// Exception caught, do nothing
		}
		
		return false;
	}
	

}
