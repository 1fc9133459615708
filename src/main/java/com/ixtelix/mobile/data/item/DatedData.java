/*
 * Holds one date and fills it from XML through an SJXP parser whose only rule reads the character
 * text of ko under root r. parseXML(Node) turns the DOM node into text with the application's
 * transformer factory and passes it to parseXML(String). That overload streams the UTF-8 bytes
 * through the parser. Parsing works once per instance.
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

@SuppressWarnings("unchecked")
public class DatedData {
	
	/**
	 * Starts at the epoch, Date(0), so a document without a usable ko keeps this value.
	 */
	protected Date _date = new Date(0);
	private XMLParser parser = new XMLParser(new DefaultRule<Object>(IRule.Type.CHARACTER, "/r/ko"){
		@Override
		public void handleParsedCharacters(XMLParser<Object> parser, String text, Object p_data) {
			// The text must be fourteen digits in yyyyMMddHHmmss order; a malformed value is
			// swallowed and the date stays as it was.
			try { DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); setDate(sdf.parse(text)); } catch (Exception e) {}
		}
	});
	
	public Date getDate() { return _date; }
	public void setDate(Date p_date) {
		// A null argument is stored, because equals(null) returns false.
		if (!_date.equals(p_date)) {
			_date = p_date;
		}
	}
	
	public boolean parseXML(Node p_node) {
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
			parser.parse(is);
			// After this, any later parseXML call on the same instance throws inside the try and
			// returns false.
			parser = null;
			success = true;
		} catch (Exception e) {}
		
		return success;
	}
}
