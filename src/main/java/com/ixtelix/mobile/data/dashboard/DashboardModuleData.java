/*
 * Holds one dashboard module read from an XML DOM node. The type passed to the constructor decides
 * which parser parseXML runs: "feature" fills match-centre data, "catalog" builds a slide list
 * with title and name, and "next" fills fixture data. Each parser also sets _name. The live and
 * next parsers build it from a prefix plus the parsed id. The caller constructs the object, then
 * calls parseXML once; until then the getters for parsed content return null.
 */
package com.ixtelix.mobile.data.dashboard;

import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.FixtureData;
import com.ixtelix.mobile.parser.MatchCenterDataParser;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DashboardModuleData {
	protected String _name;
	protected String _type;
	protected int _position;
	protected String _title;
	protected MatchCenterData _matchCenterData;
	protected FixtureData _fixtureData;
	protected ArrayList<DashboardSlideData> _moduleSlides;
	
	public DashboardModuleData( String type, int position ) {
		_type = type;
		_position = position;
	}
	
	public String getName() {
		return _name;
	}

	public String getType() {
		return _type;
	}
	
	public int getPosition() {
		return _position;
	}

	public String getTitle() {
		return _title;
	}
	
	public ArrayList<DashboardSlideData> getModuleSlides() {
		return _moduleSlides;
	}
	
	public MatchCenterData getMatchData() {
		return _matchCenterData;
	}
	
	public FixtureData getFixtureData() {
		return _fixtureData;
	}
	
	public boolean parseXML(Node node) {
		// Any type other than the three listed returns false and parses nothing, leaving every
		// parsed field null.
		return (_type.equals("feature") ?  parseLiveMatchNode(node) : (_type.equals("catalog") ?  parseNewsModule(node) : (_type.equals("next") ?  parseNextMatchModule(node) : false)));
	}
	
	protected boolean parseNextMatchModule(Node node) {

		boolean success = false;
		
		try {

			_fixtureData = new FixtureData();
			// Any exception leaves success false, but _fixtureData still points at the partly
			// filled object.
			success = _fixtureData.parseXML(node);
			// The name is built even when parseXML returns false, as long as nothing throws; for
			// example, fixture id 42 gives "next_42".
			_name = "next_" + _fixtureData.getId();
			
		} catch ( Exception e ) { }

		return success;
	}
	
	protected boolean parseNewsModule(Node parentNode) {
		
		// Each call starts a fresh list, so repeated parsing replaces the slides rather than
		// appending.
		_moduleSlides = new ArrayList<DashboardSlideData>();
		
		NodeList childNodes = parentNode.getChildNodes();
		
		int i, j, len = childNodes.getLength();
		
		for (i = 0; i < len; i += 1) {
		
			Node node = childNodes.item(i);
			// Every child is cast to Element, so the module node is expected to hold only element
			// children.
			Element element = (Element) node;
			String nodeName = element.getNodeName();
			
			if ("items".equals(nodeName) ) {
				NodeList subElements = element.getChildNodes();
				int subLen = subElements.getLength();
				for(j = 0; j < subLen; j+=1){
					Node subNode = subElements.item(j);
					Element subElement = (Element) subNode;
					String subNodeName = subElement.getNodeName();
					// Children of "items" with any other name are skipped. Because j still counts
					// them, slide positions can have gaps.
					if ("item".equals(subNodeName) ) {
						DashboardSlideData dd = new DashboardSlideData();
						if (dd.parseXML(subNode)) {
							// The position is the slide's index within its "items" node.
							dd.setPosition(j);
							_moduleSlides.add(dd);
						}
						
					}
				}
			} else if ("t".equals(nodeName) ) {
				_title = element.getTextContent();
			} else if ("id".equals(nodeName) ) {
				_name = element.getTextContent();
			} 
		}
		
		// Returns true whatever the children held; a malformed node surfaces as an exception from
		// this method instead.
		return true;
	}
	
	protected boolean parseLiveMatchNode(Node node) {
		
		boolean success = false;
		
		try {
			
			_matchCenterData = MatchCenterDataParser.parse(node,true);
			// A missing match-info object throws here and is caught, so success stays false.
			_name = "live_" + _matchCenterData.getMatchInfoData().getMatchId();
			success = true;
			
		} catch ( Exception e ) { }

		return success;
		
	}
}
