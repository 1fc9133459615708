/*
 * Holds one highlight's date, title, synopsis, image URL and a list of video URLs, filled by
 * streaming an item element through an SJXP parser. parseXML(Node) serializes the DOM node to text
 * and hands it to parseXML(String), whose rules call the setters as matching paths are read. The
 * parser field is cleared after the first parse that completes, so a later parse on the same
 * instance returns false.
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
import java.util.Stack;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class HighlightData {
	/**
	 * Starts at epoch time 0 and stays there when pubDate is absent or fails to parse.
	 */
	protected Date _date = new Date(0);
	protected String _title = "";
	protected String _synopsis = "";
	protected String _imageUrl = "";
	
	/**
	 * Rule paths are absolute from the root, so the serialized node must itself be the item
	 * element for any rule to fire.
	 */
	private XMLParser<Object> _parser = new XMLParser<Object>(
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/pubDate") {
						@Override
						public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
							try {
								// Expects a numeric zone after the seconds, such as +0100; any
								// parse error is swallowed and the date is left unchanged.
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
								setDate(sdf.parse(p_string));
							} catch (Exception e) { }
						}
			},
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/title") {
				@Override
				public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
					setTitle(p_string);
				}
			},
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/description") {
				@Override
				public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
					setSynopsis(p_string);
				}
			},
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/item/image/url") {
				@Override
				public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
					setImageUrl(p_string);
				}
			},

			new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/item/[http://search.yahoo.com/mrss/]group/[http://search.yahoo.com/mrss/]content", "url") {
				@Override
				public void handleParsedAttribute(XMLParser<Object> p_parser, int p_index, String p_string, Object p_context) {
					addVideoUrl(p_string);
				}
			}
		);

	/**
	 * Used as a list: addVideoUrl appends and getVideoUrl reads by position, so index 0 is the
	 * first content url found.
	 */
	protected Stack<String> _videoUrls = new Stack<String>();

	public Date getDate() { return _date; }
	public void setDate(Date p_date) { _date = p_date; }

	public String getTitle() { return _title; }
	public void setTitle(String p_string) { _title = p_string; }

	public String getSynopsis() { return _synopsis; }
	public void setSynopsis(String p_string) { _synopsis = p_string; }

	public String getImageUrl() { return _imageUrl; }
	public void setImageUrl(String p_string) { _imageUrl = p_string; }
	
	
	public void addVideoUrl(String p_url) {
		_videoUrls.add(p_url);
	}

	/**
	 * An index at or past the end yields an empty string; a negative index is not guarded and
	 * throws from Stack.get.
	 */
	public String getVideoUrl(int p_index) { return (p_index >= _videoUrls.size()) ? "" : _videoUrls.get(p_index); }

	
	
	public boolean parseXML(org.w3c.dom.Node p_node) {
		boolean success = false;
		try {
			StringWriter writer = new StringWriter();
			// Any transform failure lands in the catch and returns false without touching the
			// fields.
			Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer();
			transformer.transform(new DOMSource(p_node),  new StreamResult(writer));
			String nodeString = writer.toString();
			// The result is the string parse's result.
			success = parseXML(nodeString);
		} catch (Exception e) {
		}
		return success;
	}

	
	public boolean parseXML(String p_nodeString) {
		boolean success = false;
		
		try {
			// Fields set by rules before a mid-stream failure keep their values even though false
			// is returned.
			InputStream is = new ByteArrayInputStream(p_nodeString.getBytes("UTF-8"));
			_parser.parse(is);
			// Cleared only after a parse that returns normally; a later call then throws a
			// NullPointerException inside the try and returns false.
			_parser = null;
			
			success = true;
		} catch (Exception e) {
		}
		
		
		return success;
	}

}
