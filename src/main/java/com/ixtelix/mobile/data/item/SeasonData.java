/*
 * Plain holder for a squad name and a range of seasons, with setters that store values as given.
 */
package com.ixtelix.mobile.data.item;

public class SeasonData
{
    protected String _squad = "";
    /**
     * Nothing keeps the minimum at or below the maximum; both start at 0 until set.
     */
    protected int _min_season = 0;
    protected int _max_season = 0;
    
    // ==================================================================================================================
    // SETTERS & GETTERS
    
    public int getMinSeason( )
    {
		return _min_season;
    }
	
    public void setMinSeason( int p_season )
    {
    	_min_season = p_season;
    }
	
    public int getMaxSeason( )
    {
		return _max_season;
    }
	
    public void setMaxSeason( int p_season )
    {
    	_max_season = p_season;
    }
	
    public String getSquad( )
    {
		return _squad;
    }
	
    public void setSquad( String p_squad )
    {
    	_squad = p_squad;
    }
    
    // ==================================================================================================================
}
