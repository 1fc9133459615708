/*
 * Describes one match fixture and fills itself from a DOM element. parseXML first runs DatedData's
 * parse, which sets the date from /r/ko. It then reads the tkt attribute and walks the direct
 * children named id, c, ko, h and a. Any exception stops the walk and returns false, leaving
 * fields set so far in place.
 */
package com.ixtelix.mobile.data.item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FixtureData extends DatedData {

	protected String _season;
	protected String _id;
	protected boolean _ticketsAvailable;
	protected String _competition;
	protected TeamData _homeTeam;
	protected TeamData _awayTeam;

	/**
	 * _season is left null here, and each team starts as a fresh TeamData.
	 */
	public FixtureData() {
		_id = "-1";
		_ticketsAvailable = false;
		_competition = "Competition";
		_homeTeam = new TeamData();
		_awayTeam = new TeamData();
	}

	public String getSeason() { return _season; }
	public void setSeason(String p_season) { _season = p_season; }

	public String getId() { return _id; }
	public void setId(String p_id) { 
		if (!_id.equals(p_id)) {
			_id = p_id;
		}
	}

	public boolean getTicketsAvailable() { return _ticketsAvailable; }
	public void setTicketsAvailable(boolean p_ticketsAvailable) {
		if (_ticketsAvailable != p_ticketsAvailable) {
			_ticketsAvailable = p_ticketsAvailable;
		}
	}

	public String getCompetition() { return _competition; }
	public void setCompetition(String p_competition) {
		if (!_competition.equals(p_competition)) {
			_competition = p_competition;
		}
	}

	public TeamData getHomeTeam() { return _homeTeam; }
	public void setHomeTeam(TeamData p_homeTeam) {
		if (_homeTeam != p_homeTeam) {
			_homeTeam = p_homeTeam;
		}
	}

	public TeamData getAwayTeam() { return _awayTeam; }
	public void setAwayTeam(TeamData p_awayTeam) {
		if (_awayTeam != p_awayTeam) {
			_awayTeam = p_awayTeam;
		}
	}
	
	@Override
	public boolean parseXML(Node p_node) {
		// Because the base parser works only once, a second parseXML call on the same fixture
		// returns false here before any child is read.
		if (!super.parseXML(p_node))
			return false;
		
		try {
			Node ticketsAvailable = p_node.getAttributes().getNamedItem("tkt");
			if (ticketsAvailable != null) {
				// Only the exact value 1 means true; any other value sets false, and a missing
				// attribute leaves the flag unchanged.
				setTicketsAvailable("1".equals(ticketsAvailable.getNodeValue()));
			}
			
			NodeList childs = p_node.getChildNodes();
			int length = childs.getLength();
			for (int i = 0; i < length; i++) {
				Node child = childs.item(i);
				
				if (child.getNodeName().equals("id")) {
					// An empty id element has no first child, so this throws and the whole parse
					// returns false.
					setId(child.getFirstChild().getNodeValue());
				}
				else if (child.getNodeName().equals("c")) {
					if (child.getFirstChild() != null) {
						setCompetition(child.getFirstChild().getNodeValue());
					} else {
						setCompetition("");
					}
				}
				else if (child.getNodeName().equals("ko")) {
					DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					// Sets the date again from the DOM; unlike the base rule, a malformed value
					// here makes the parse return false.
					setDate(sdf.parse(child.getFirstChild().getNodeValue()));
				}
				else if (child.getNodeName().equals("h")) {
					// The team parser receives the first child of h or a, not the element itself.
					setHomeTeam(parseTeamDataNode(child.getFirstChild()));
				}
				else if (child.getNodeName().equals("a")) {
					setAwayTeam(parseTeamDataNode(child.getFirstChild()));
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected TeamData parseTeamDataNode(Node p_node) {
		TeamData td = new TeamData();
		td.parseXML(p_node);
		return td;
	}
}
