/*
 * Holds one league table row: position, points deductions, a highlight flag and state, the team,
 * and overall, home and away records. parseXML(Node) first finds the t, o, h and a children with
 * XPath and hands each to a new TeamData or StandingRecordData, then serializes the whole node and
 * runs the SJXP rules over it through parseXML(String) to read position, deductions and the two
 * row attributes. The result reflects only that final string parse; the child parses' return
 * values are ignored. The parser is cleared after one completed parse, so a second string parse on
 * the same instance fails.
 */
package com.ixtelix.mobile.data.item;

import android.util.Log;

import com.ixtelix.mobile.application.FulmobApplication;
import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;

import uk.lm.utils.StringUtils;

public class LeaguePositionData {
	protected int _position = 0;
	protected int _deductions = 0;
	protected boolean _highlighted = false;
	protected String _highlightState = "";
	protected TeamData _teamData = new TeamData();
	protected StandingRecordData _overallRecord = new StandingRecordData();
	protected StandingRecordData _homeRecord = new StandingRecordData();
	protected StandingRecordData _awayRecord = new StandingRecordData();


	/**
	 * Paths start at /i, so the serialized node must itself be the i element for these rules to
	 * fire.
	 */
	private XMLParser<Object> _parser = new XMLParser<Object>(
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/i/p") {
						@Override
						public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
							setPosition(StringUtils.parseStringToInt(p_string));
						}
			},
			new DefaultRule<Object>(IRule.Type.CHARACTER, "/i/ded") {
				@Override
				public void handleParsedCharacters(XMLParser<Object> p_parser, String p_string, Object p_context) {
					setDeductions(StringUtils.parseStringToInt(p_string));
				}
			},
			new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/i", "myteam", "high") {
				@Override
				public void handleParsedAttribute(XMLParser<Object> p_parser, int p_index, String p_string, Object p_context) {
					// Only the exact value "1" marks the row highlighted; any other myteam value
					// sets it false.
					if(p_index == 0)
						setHighlighted("1".equals(p_string));
					else if(p_index == 1)
						setHighlightState(p_string);
				}
			}
		);
	
	
	public int getPosition() {
		return _position;
	}
	public void setPosition(int p_position) {
		if(_position != p_position) {
			_position = p_position;
		}
	}

	public TeamData getTeamData() {
		return _teamData;
	}
	public void setTeamData(TeamData p_teamData) {
		// Compared with equals, so a team equal to the current one keeps the existing object.
		if(!_teamData.equals(p_teamData)) {
			_teamData = p_teamData;
		}
	}

	public int getDeductions() {
		return _deductions;
	}
	public void setDeductions(int p_deductions) {
		if(_deductions != p_deductions) {
			_deductions = p_deductions;
		}
	}

	public boolean getHighlighted() {
		return _highlighted;
	}
	public void setHighlighted(boolean p_highlighted) {
		if(_highlighted != p_highlighted) {
			_highlighted = p_highlighted;
		}
	}

	public StandingRecordData getOverallRecord() {
		return _overallRecord;
	}
	public void setOverallRecord(StandingRecordData p_overallRecord) {
		// The record setters compare by reference, unlike setTeamData.
		if(_overallRecord != p_overallRecord) {
			_overallRecord = p_overallRecord;
		}
	}

	public StandingRecordData getHomeRecord() {
		return _homeRecord;
	}
	public void setHomeRecord(StandingRecordData p_homeRecord) {
		if(_homeRecord != p_homeRecord) {
			_homeRecord = p_homeRecord;
		}
	}

	public StandingRecordData getAwayRecord() {
		return _awayRecord;
	}
	public void setAwayRecord(StandingRecordData p_awayRecord) {
		if(_awayRecord != p_awayRecord) {
			_awayRecord = p_awayRecord;
		}
	}
	
	public String getHighlightedState() {
		return _highlightState;
	}
	/**
	 * A null state is ignored, so this setter never stores null.
	 */
	public void setHighlightState(String p_state) {
		if(p_state != null) {
			_highlightState = p_state;
		}
	}
	

	public boolean parseXML(org.w3c.dom.Node p_node) {
		boolean success = false;
		try {
			// The string is built before the child lookups, and the same DOM node is both
			// serialized and queried.
			StringWriter writer = new StringWriter();
			Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer();
			transformer.transform(new DOMSource(p_node),  new StreamResult(writer));
			String nodeString = writer.toString();
			
			// Each lookup is relative to p_node, so only direct children named t, o, h or a match,
			// and the first match in document order is used.
			XPath xpath = FulmobApplication.XPATH_FACTORY.newXPath();
			
			// The new objects replace the defaults whether or not their own parse succeeded; an
			// exception from any lookup or child parse skips the remaining steps and returns
			// false.
			TeamData td = new TeamData();
			td.parseXML((org.w3c.dom.Node)xpath.evaluate("t", p_node, XPathConstants.NODE));
			setTeamData(td);

			
			StandingRecordData overallSrd = new StandingRecordData();
			overallSrd.parseXML((org.w3c.dom.Node)xpath.evaluate("o", p_node, XPathConstants.NODE));
			setOverallRecord(overallSrd);

			StandingRecordData homeSrd = new StandingRecordData();
			homeSrd.parseXML((org.w3c.dom.Node)xpath.evaluate("h", p_node, XPathConstants.NODE));
			setHomeRecord(homeSrd);

			StandingRecordData awaySrd = new StandingRecordData();
			awaySrd.parseXML((org.w3c.dom.Node)xpath.evaluate("a", p_node, XPathConstants.NODE));
			setAwayRecord(awaySrd);
			
			// parse after extract the programatic node.
			
			success = parseXML(nodeString);
		} catch (Exception e) {
		}
		return success;
	}

	
	public boolean parseXML(String p_nodeString) {
		boolean success = false;
		
		try {
			InputStream is = new ByteArrayInputStream(p_nodeString.getBytes("UTF-8"));
			_parser.parse(is);
			// Cleared only after a parse that returns normally; a later call throws a
			// NullPointerException, logs the warning and returns false.
			_parser = null;
			
			success = true;
		} catch (Exception e) {
			// The tag uses the runtime class name, so a subclass logs under its own name.
			Log.w("[LM][" + this.getClass().getSimpleName() + "]", 
					"parseXML: Failed.");
		}
		
		
		return success;
	}

	
}
