/*
 * Parses the news feed's XML into a NewsData and hands it to the app only when its stamp is newer
 * than the stored news and every item parsed. Stale, unparsable or failing input all give false,
 * because every exception is caught and dropped. The URL, data key and refresh interval overrides
 * fill fields inherited from BaseFeedManager.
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

public class NewsFeedManager extends BaseFeedManager {

	public NewsFeedManager(FulmobApplication app) {
		super(app);
	}

	@Override
	protected void getFeedUrl() {
		_feedUrl = "http://app.clubfeeds.example/news";
	}
	
	@Override
	protected void getFeedDataKey() {
		_feedDataKey = "news";
	}

	@Override
	protected void updateRefreshInterval() {
		// The news interval from config is stored before the base version runs, so that call
		// already sees it.
		this._refreshInterval = _app.getConfigData().getNewsPt();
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
			// The stamp is the first attribute of the document's first child, whatever its name,
			// read as fourteen digits yyyyMMddHHmmss. A missing attribute, or a first child that
			// is not an element, throws, and the method then returns false.
			Date updatedDate = sdf.parse(doc.getFirstChild().getAttributes().item(0).getNodeValue());
			
			// A stamp equal to or older than the stored news is rejected, so downloading the same
			// feed again never replaces the data.
			if(_app.getHasDataNews() && updatedDate.getTime() <= _app.getNewsData().getDate().getTime()) {
				return false;
			}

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
			// If the root has no items child, itemsNodeList is still null here and this throws, so
			// the method returns false.
			len = itemsNodeList.getLength();
			for(int i = 0; i < len; i++) {
				itemsChildNode = itemsNodeList.item(i);
				if(itemsChildNode.getNodeName().equals("item")) {
					NewsItemData nid = new NewsItemData();
					// After the first failed item, && stops calling parseXML for the rest, but
					// those items are still added; the whole NewsData is then dropped below.
					parseSuccess = (parseSuccess && nid.parseXML(itemsChildNode));
					nd.addNewsItemData(nid);
				}
			}
			
			if(parseSuccess) {
				// Sorting happens only on full success, just before the app's news data is
				// replaced.
				nd.sort();
				_app.updateNewsItemData(nd);
				return true;
			}
		} catch(Exception ex) {
			// Exception caught, do nothing
		}
		
		return false;
	}
	

}
