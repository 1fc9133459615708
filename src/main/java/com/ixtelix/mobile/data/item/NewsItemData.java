/*
 * Holds one news entry and fills it from a DOM element in a single pass: the ty and pop attributes
 * set the type and promo flag, then each direct child is matched by name to a field. Unlike the
 * SJXP-based items in this package it walks the DOM directly and never serializes the node.
 * parseXML returns true only when the whole walk finishes without an exception.
 */
package com.ixtelix.mobile.data.item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsItemData {
	
	/**
	 * Defaults to "n" and keeps it when the ty attribute is absent.
	 */
	protected String _type = "n";
	protected boolean _isPromo = false;
	protected String _id = "";
	protected Date _date = new Date(0);
	protected String _title = "";
	protected String _synopsis = "";
	protected String _imageUrl = "";
	protected String _url = "";
	protected String _source = "";
	protected String _sourceImageUrl = "";
	
	

	
	public String getId() { return _id; }
	public void setId(String p_id) {
		if(!_id.equals(p_id)) {
			_id = p_id;
		}
	}
	
	
	public String getType() { return _type; }
	public void setType(String p_type) {
		if(!_type.equals(p_type)) {
			_type = p_type;
		}
	}
	
	
	public Date getDate() { return _date; }
	public void setDate(Date p_date) {
		// Compares references, so an equal but distinct Date still replaces the current one.
		if(_date != p_date) {
			_date = p_date;
		}
	}

		
	public String getTitle() { return _title; }
	public void setTitle(String p_title) {
		if(!_title.equals(p_title)) {
			_title = p_title;
		}
	}
	
	
	public String getSynopsis() { return _synopsis; }
	public void setSynopsis(String p_synopsis) {
		if(!_synopsis.equals(p_synopsis)) {
			_synopsis = p_synopsis;
		}
	}
	
	
	public String getImageUrl() { return _imageUrl; }
	public void setImageUrl(String p_imageUrl) {
		if(!_imageUrl.equals(p_imageUrl)) {
			_imageUrl = p_imageUrl;
		}
	}
	
	
	public String getUrl() { return _url; }
	public void setUrl(String p_url) {
		if(!_url.equals(p_url)) {
			_url = p_url;
		}
	}
	
	
	public String getSource() { return _source; }
	public void setSource(String p_source) {
		if(!_source.equals(p_source)) {
			_source = p_source;
		}
	}
	
	
	public String getSourceImageUrl() { return _sourceImageUrl; }
	public void setSourceImageUrl(String p_sourceImageUrl) {
		if(!_sourceImageUrl.equals(p_sourceImageUrl)) {
			_sourceImageUrl = p_sourceImageUrl;
		}
	}
	
	public boolean getIsPromo() { return _isPromo; }
	public void setIsPromo(boolean p_isPromo) {
		if(_isPromo != p_isPromo) {
			_isPromo = p_isPromo;
		}
	}


	public boolean parseXML(Node p_node) {
		boolean success = false;
		
		try {
			// Attributes
			NamedNodeMap attrs = p_node.getAttributes();
			// A node with no attribute map, such as a text node, gives null attrs, so this call
			// throws and the parse returns false.
			Node attrNode = attrs.getNamedItem("ty");
			if(attrNode != null) 
				setType(attrNode.getNodeValue());

			attrNode = attrs.getNamedItem("pop");
			// Only "1" sets promo; any other value clears it.
			if(attrNode != null) 
				setIsPromo("1".equals(attrNode.getNodeValue()));
			
			
			// Elements
			NodeList childs = p_node.getChildNodes();
			int len = childs.getLength();
			// Child names not listed below, including whitespace text nodes, are skipped.
			for(int i=0;i<len;i++) {
				Node child = childs.item(i);

				if(child.getNodeName().equals("id")) {
					// No empty-element check here, so an empty id throws, ends the loop and
					// returns false, while fields set from earlier children keep their values.
					setId(child.getFirstChild().getNodeValue());

				} else if(child.getNodeName().equals("d")) {
					try {
						// Expects fourteen digits running from year to seconds with no separators;
						// an empty or malformed value is swallowed and the previous date is kept.
						DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
						setDate(sdf.parse(child.getFirstChild().getNodeValue()));
					} catch (Exception e) { }
					
				} else if(child.getNodeName().equals("t")) {
					// An empty element has no first child, so the field is reset to an empty
					// string rather than kept; the remaining text fields follow the same rule.
					if(child.getFirstChild() != null)
						setTitle(child.getFirstChild().getNodeValue());
					else
						setTitle("");
					
				} else if(child.getNodeName().equals("s")) {
					if(child.getFirstChild() != null)
						setSynopsis(child.getFirstChild().getNodeValue());
					else
						setSynopsis("");
					
				} else if(child.getNodeName().equals("img")) {
					if(child.getFirstChild() != null)
						setImageUrl(child.getFirstChild().getNodeValue());
					else
						setImageUrl("");
					
				} else if(child.getNodeName().equals("url")) {
					if(child.getFirstChild() != null)
						setUrl(child.getFirstChild().getNodeValue());
					else
						setUrl("");
					
				} else if(child.getNodeName().equals("so")) {
					if(child.getFirstChild() != null)
						setSource(child.getFirstChild().getNodeValue());
					else
						setSource("");
					
				} else if(child.getNodeName().equals("soimg")) {
					if(child.getFirstChild() != null)
						setSourceImageUrl(child.getFirstChild().getNodeValue());
					else
						setSourceImageUrl("");
				}
			}

			success = true;
		} catch (Exception e) {
			
		}
		
		return success;
	}
}
