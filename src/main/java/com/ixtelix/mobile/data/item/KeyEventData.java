/*
 * Holds one match event's type code, time and player name, and formats them as a short label.
 */
package com.ixtelix.mobile.data.item;

public class KeyEventData {
	/**
	 * Codes are grouped by hundreds: 100s for scored goals, 200 for a missed penalty, 300s for
	 * cards and 400s for substitutions, with 0 as the default.
	 */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_GOAL = 100;
	public static final int TYPE_PENALTY_SCORED = 101;
	public static final int TYPE_OWNGOAL = 102;
	public static final int TYPE_MISSEDPENALTY = 200;
	public static final int TYPE_RED = 300;
	public static final int TYPE_SECONDYELLOW = 301;
	public static final int TYPE_YELLOW = 302;
	public static final int TYPE_SUB_OFF = 400;
	public static final int TYPE_SUB_ON = 401;
	
	protected int _type = TYPE_OTHER;
	protected int _time = 0;
	protected String _playerName = "";
	
	
	public KeyEventData() {
	}


	public int getType() { return _type; }
	public void setType(int p_type) {
		if(_type != p_type) {
			_type = p_type;
		}
	}
	
	public int getTime() { return _time; }
	public void setTime(int p_time) {
		if(_time != p_time) {
			_time = p_time;
		}
	}
	
	public String getPlayerName() { return _playerName; }
	public void setPlayerName(String p_playerName) {
		if(!_playerName.equals(p_playerName)) {
			_playerName = p_playerName;
		}
	}

	
	
	/**
	 * Only penalty scored, own goal and missed penalty get a suffix: name "N" at time 67 gives "N
	 * (67 pen)", "N (67 og)" or "N (67 missed pen)", while every other type, including TYPE_GOAL
	 * and the cards, gives "N (67)".
	 */
	public String getText() {
		String retStr;
		switch(getType()) {
			case TYPE_PENALTY_SCORED:
				retStr = _playerName + " (" + Integer.toString(getTime()) + " pen)";
				break;
			case TYPE_OWNGOAL:
				retStr = _playerName + " (" + Integer.toString(getTime()) + " og)";
				break;
				
			case TYPE_MISSEDPENALTY:
				retStr = _playerName + " (" + Integer.toString(getTime()) + " missed pen)";
				break;
				
			default:
				retStr = _playerName + " (" + Integer.toString(getTime()) + ")";
				break;
		}
		
		return retStr;
	}
}
