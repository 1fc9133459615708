/*
 * Holds one live-commentary line: an event type code, a time string and the text, with setters
 * that skip unchanged values and no parsing of its own.
 */
package com.ixtelix.mobile.data.item;

public class MatchLiveTextData {
	/**
	 * Codes run from 0 to 12; GOAL here is 1 while KeyEventData.TYPE_GOAL is 100, so the two code
	 * sets do not map onto each other.
	 */
	public final static int EVENTTYPE_OTHER = 0;
	public final static int EVENTTYPE_GOAL = 1;
	public final static int EVENTTYPE_SUB = 2;
	public final static int EVENTTYPE_YELLOWCARD = 3;
	public final static int EVENTTYPE_SECONDYELLOW = 4;
	public final static int EVENTTYPE_WHISTLE = 5;
	public final static int EVENTTYPE_WHISTLE_GREEN = 6;
	public final static int EVENTTYPE_PENALTY = 7;
	public final static int EVENTTYPE_PENMISSED = 8;
	public final static int EVENTTYPE_PENSAVED = 9;
	public final static int EVENTTYPE_INJURY = 10;
	public final static int EVENTTYPE_REDCARD = 11;
	public final static int EVENTTYPE_OWNGOAL = 12;
	
	protected int _eventType = EVENTTYPE_OTHER;
	/**
	 * Kept as text, not a number, unlike the int time in KeyEventData.
	 */
	protected String _time = "";
	protected String _text = "";

	public int getEventType() { return _eventType; }
	public void setEventType(int p_eventType) {
		if(_eventType != p_eventType) {
			_eventType = p_eventType;
		}
	}

	public String getTime() { return _time; }
	public void setTime(String p_time) {
		if(!_time.equals(p_time)) {
			_time = p_time;
		}
	}

	public String getText() { return _text; }
	public void setText(String p_text) {
		if(!_text.equals(p_text)) {
			_text = p_text;
		}
	}
}
