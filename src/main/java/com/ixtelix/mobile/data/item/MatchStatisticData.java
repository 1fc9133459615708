/*
 * Holds one match statistic as a name with home and away float values and a flag for whether they
 * are percentages; setters skip assignment when the value is unchanged.
 */
package com.ixtelix.mobile.data.item;

public class MatchStatisticData {
	/**
	 * Only a flag; the values themselves are stored as given, with no scaling applied here.
	 */
	protected boolean _isPercent = false;
	protected float _homeValue = 0f;
	protected float _awayValue = 0f;
	protected String _name = "";
	
	
	public MatchStatisticData() {
	}
	

	public boolean getIsPercent() { return _isPercent; }
	public void setIsPercent(boolean p_isPercent) {
		if(_isPercent != p_isPercent) {
			_isPercent = p_isPercent;
		}
	}
	
	
	public float getHomeValue() { return _homeValue; }
	public void setHomeValue(float p_homeValue) {
		// For NaN the != test is always true, so NaN is still stored.
		if(_homeValue != p_homeValue) {
			_homeValue = p_homeValue;
		}
	}
	

	public float getAwayValue() { return _awayValue; }
	public void setAwayValue(float p_awayValue) {
		if(_awayValue != p_awayValue) {
			_awayValue = p_awayValue;
		}
	}
	
	
	public String getName() { return _name; }
	public void setName(String p_name) {
		if(!_name.equals(p_name)) {
			_name = p_name;
		}
	}
	
	
}
