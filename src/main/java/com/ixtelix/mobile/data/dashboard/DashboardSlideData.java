/*
 * Holds one dashboard slide read from an "item" DOM node. The node's "t" attribute sets the type.
 * The child elements id, t, s, img and url set the id, title, summary, image URL and link. The XML
 * never supplies a position; the caller sets it.
 */
package com.ixtelix.mobile.data.dashboard;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DashboardSlideData  {
	
	/**
	 * This default stays when the node has no "t" attribute.
	 */
	protected String _type = "n";
	protected String _id, _title, _summary, _url, _imageUrl;
	protected int _position;

	public DashboardSlideData() {}
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public void setImageUrl(String image) {
		_imageUrl = image;
	}

	public String getSummary() {
		return _summary;
	}

	public void setSummary(String summary) {
		_summary = summary;
	}

	public int getPosition() {
		return _position;
	}

	public void setPosition(int position) {
		_position = position;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}
	
	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}
	
	public boolean parseXML(Node node) {

		// DOM returns null attributes for nodes that are not elements, so the node passed in must
		// be an Element.
		NamedNodeMap nodeAttrs = node.getAttributes();
		
		if (nodeAttrs.getNamedItem("t") != null)
			setType(nodeAttrs.getNamedItem("t").getNodeValue());
		
		NodeList childNodes = node.getChildNodes();
		
		int i, len = childNodes.getLength();
		
		for (i = 0; i < len; i += 1) {
		
			Node childNode = childNodes.item(i);
			// Text, whitespace and comment children are skipped. This way, only element children
			// can set fields.
			if ( childNode instanceof Element) { 
				Element element = (Element) childNode;
			
				String nodeName = element.getNodeName();
				
				// Unknown element names are ignored. If a name repeats, the last one wins.
				if ("id".equals(nodeName) ) {
					setId(element.getTextContent());
				} else if ("t".equals(nodeName) ) {
					setTitle(element.getTextContent());
				} else if ("s".equals(nodeName) ){
					setSummary(element.getTextContent());
				} else if ("img".equals(nodeName) ) {
					setImageUrl(element.getTextContent());
				} else if ("url".equals(nodeName) ) {
					setUrl(element.getTextContent());
				}
			}
		}
		
		// Always returns true, so callers that test the result never drop a slide.
		return true;
		
	}
	
}
