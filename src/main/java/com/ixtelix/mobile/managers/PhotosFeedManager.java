/*
 * Parses the photos feed with a hardened DOM parser and XPath. The d attribute on the xml root
 * gives the feed stamp, and each /xml/items/item becomes a GalleryData inside a PhotosData. That
 * result replaces the app's photos data only if its stamp is newer than the stored one and every
 * gallery parsed; otherwise, or on any exception, the method returns false.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.PhotosData;
import com.ixtelix.mobile.data.item.GalleryData;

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

public class PhotosFeedManager extends BaseFeedManager {

	public PhotosFeedManager(FulmobApplication app) {
		super(app);
	}
	
	@Override
	protected void getFeedUrl() {
		_feedUrl = "http://app.clubfeeds.example/photos";
	}

	@Override
	protected void getFeedDataKey() {
		_feedDataKey = "photos";
	}

	@Override
	protected void updateRefreshInterval() {
		this._refreshInterval = _app.getConfigData().getMediaCenterPt();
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
			// XPath gives an empty string when /xml/@d is missing, and parsing that throws, so the
			// method returns false.
			Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
			
			// A stamp equal to or older than the stored photos data makes the method return false
			// with nothing changed.
			if(_app.getHasDataPhotos() && updatedDate.getTime() <= _app.getPhotosData().getDate().getTime()) {
				return false;
			}
			
			PhotosData mcd = new PhotosData();
			mcd.setDate(updatedDate);
			
			NodeList rows = (NodeList)xpath.evaluate("/xml/items/item", root, XPathConstants.NODESET);
			int len;
			
			ArrayList<Node> rowsList = new ArrayList<Node>();
			len = rows.getLength();
			for(int i = 0; i< len; i++) {
				// Each matched row is deep-cloned, so GalleryData receives a parentless copy that
				// holds the full item subtree.
				rowsList.add(rows.item(i).cloneNode(true));		
			}
			
			boolean parseSuccess = true;
			for(int i = 0; i < len; i++) {
				GalleryData gd = new GalleryData();
				// Once one gallery fails, later ones skip parseXML but are still added; the
				// failure flag stops the update below.
				parseSuccess = (parseSuccess && gd.parseXML(rowsList.get(i)));
				mcd.addGalleryData(gd);
			}
			
			if(parseSuccess) {
				_app.updatePhotosData(mcd);
				return true;
			}
		} catch(Exception ex) {
			// Exception caught, do nothing
		}
		
		return false;
	}
	
	/**
	 * Builds the DOM with secure processing on, external entities and the external DTD off, and a
	 * resolver that answers every entity lookup with empty input. If one feature is unsupported,
	 * the features after it in the block are not set either, and parsing goes on anyway.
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
