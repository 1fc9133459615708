/*
 * Holds one gallery item and fills it from XML whose root element is item. The constructor
 * registers six SJXP character rules, one for each child id, d, t, s, img and url. Each rule
 * passes the element's text to the matching setter. parseXML(Node) turns the node into text and
 * feeds it to parseXML(String), which streams UTF-8 bytes through the parser once and then drops
 * it.
 */
package com.ixtelix.mobile.data.item;

import com.ixtelix.mobile.application.FulmobApplication;
import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class GalleryData {

	protected String _id = "";
	/**
	 * Epoch default, kept when d is missing or cannot be parsed.
	 */
	protected Date _date = new Date(0);
	protected String _title = "";
	protected String _synopsis = "";
	protected String _imageUrl = "";
	protected String _url = "";
	
	/**
	 * Built per instance in the constructor and set to null after the first successful parse.
	 */
	private XMLParser _parser;
	
	public GalleryData() {
		// Paths are absolute from the root, so a document rooted at anything but item matches no
		// rule and leaves every field at its default, while parse still reports success.
		_parser = new XMLParser(
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/id") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						setId(text);
				}}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/d") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						// The d text must be fourteen digits in yyyyMMddHHmmss order; a malformed
						// value is ignored instead of failing the parse.
						try { DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); setDate(sdf.parse(text)); } catch (Exception e) {}
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/t") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						setTitle(text);
				}},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/s") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						setSynopsis(text);
				}},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/img") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						setImageUrl(text);
				}},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/url") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
						setUrl(text);
				}}
			);
	}

	public String getId() { return _id; }
	/**
	 * Setters assign directly, so a repeated element overwrites the value stored before it.
	 */
	public void setId(String p_string) { _id = p_string; }

	public Date getDate() { return _date; }
	public void setDate(Date p_date) { _date = p_date; }

	public String getTitle() { return _title; }
	public void setTitle(String p_string) { _title = p_string; }

	public String getSynopsis() { return _synopsis; }
	public void setSynopsis(String p_string) { _synopsis = p_string; }

	public String getImageUrl() { return _imageUrl; }
	public void setImageUrl(String p_string) { _imageUrl = p_string; }

	public String getUrl() { return _url; }
	public void setUrl(String p_string) { _url = p_string; }
	
	/**
	 * Serialises the node and returns the string overload's result.
	 */
	public boolean parseXML(Node p_node) {
		// Stays false if turning the node into text throws, for example when the transformer
		// cannot be created.
		boolean success = false;
		try {
			StringWriter writer = new StringWriter();
			Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer();
            transformer.transform(new DOMSource(p_node), new StreamResult(writer));
            String nodeString = writer.toString();
            success = parseXML(nodeString);
		} catch (Exception e) {}
		
		return success;
	}
	
	public boolean parseXML(String p_nodeString) {
		boolean success = false;
		try {
			InputStream is = new ByteArrayInputStream(p_nodeString.getBytes("UTF-8"));
			_parser.parse(is);
			// A later call finds _parser null, throws inside the try and returns false.
			_parser = null;
			
			success = true;
		} catch (Exception e) {}
		
		return success;
	}
}
