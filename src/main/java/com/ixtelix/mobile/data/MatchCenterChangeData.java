/*
 * Pairs a match id with its match center data, with no setters, as the payload of match center
 * change events so listeners know which match changed.
 */
package com.ixtelix.mobile.data;

import com.ixtelix.mobile.data.feed.MatchCenterData;

public class MatchCenterChangeData
{
	protected MatchCenterData _matchCenterData;
	protected String _matchId;
	
	public MatchCenterChangeData(String p_matchId, MatchCenterData p_matchCenterData)
	{
		_matchCenterData = p_matchCenterData;
		_matchId = p_matchId;
	}
	
	public MatchCenterData getMatchCenterData() { return _matchCenterData; }
	public String getMatchId() { return _matchId; }
}
