/*
 * Extends a fixture with a played result: home and away scores, a status attribute and a venue,
 * read from an XML element rooted at r. parseXML(String) first runs the inherited fixture parse on
 * the same text. Only if that succeeds does it stream the text through this class's own rule set,
 * whose handlers call the setters here.
 */
package com.ixtelix.mobile.data.item;

import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ResultData extends FixtureData
{
	/**
	 * Scores stay as the text read from the XML; nothing here converts them to numbers.
	 */
	protected String _homeScore = "";
	protected String _awayScore = "";
	protected String _status = "";
	protected String _venue = "";
	
    // ==================================================================================================================
    // SETTERS & GETTERS
    
	public String getHomeScore( )
	{
		return _homeScore;
	}
	
	public void setHomeScore( String p_homeScore )
	{
		if( _homeScore != p_homeScore )
		{
			_homeScore = p_homeScore;
		}
	}
	
	public String getAwayScore( )
	{
		return _awayScore;
	}
	
	public void setAwayScore( String p_awayScore )
	{
		if( _awayScore != p_awayScore )
		{
			_awayScore = p_awayScore;
		}
	}
	
	public String getStatus( )
	{
		return _status;
	}
	
	public void setStatus( String p_status )
	{
		if( _status != p_status )
		{
			_status = p_status;
		}
	}
	
	public String getVenue( )
	{
		return _venue;
	}
	
	public void setVenue( String p_venue )
	{
		if( _venue != p_venue )
		{
			_venue = p_venue;
		}
	}
    
    // ==================================================================================================================
    // PARSE XML
    
	@Override
	public boolean parseXML( String p_nodeString )
    {
    	// The fixture fields are parsed first; a failure there returns false at once, and this
    	// class's rules never run.
    	boolean success = super.parseXML( p_nodeString );
    	
    	if( !success ) return false;
    	
    	// The flag is reset so that only a completed second parse reports true.
    	success = false;
    	
    	try
    	{
    		InputStream is = new ByteArrayInputStream( p_nodeString.getBytes( "UTF-8" ) );
    		// This parser is discarded after one run, so a second call on the same object ends in
    		// the catch and returns false.
    		_parser.parse( is ); _parser = null;
    		success = true;
    	}
    	catch( Exception e )
    	{
    	}
    	
    	return success;
	}
    
    // ==================================================================================================================
    
    private XMLParser<Object> _parser = new XMLParser<Object>
    (
    	new DefaultRule<Object>( IRule.Type.CHARACTER, "/r/h/s" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setHomeScore( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/r/a/s" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setAwayScore( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/r/v" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setVenue( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.ATTRIBUTE, "/r", "st" )
		{
			// Only one attribute name is listed, so the index is always 0 and is not checked.
			@Override
			public void handleParsedAttribute( XMLParser<Object> parser, int index, String value, Object object )
			{
				setStatus( value );
			}
		}
    );
	
    // ==================================================================================================================
}
