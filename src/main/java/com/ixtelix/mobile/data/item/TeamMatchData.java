/*
 * Extends a team with two kit colours and a scorer summary; each colour is kept both as the XML
 * string and as an Android colour int. parseXML runs the base parse for the names and crest, then
 * reads the c1, c2 and sum children by XPath. Setting a colour string reparses it, and any value
 * Color.parseColor rejects falls back to a fixed colour for that slot.
 */
package com.ixtelix.mobile.data.item;

import android.graphics.Color;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class TeamMatchData extends TeamData
{
	/**
	 * Stays 0 until a changed, non-empty colour string is set; an empty c1 from the XML equals the
	 * initial "" and so leaves it at 0 rather than the fallback.
	 */
	protected int _color1Parsed = 0;
	protected int _color2Parsed = 0;
	protected String _color1 = "";
	protected String _color2 = "";
	protected String _scorerSummary = "";
	
	// ==================================================================================================================
	// SETTERS & GETTERS
	
	public int getColor1Parsed( )
	{
		return _color1Parsed;
	}
	
	public int getColor2Parsed( )
	{
		return _color2Parsed;
	}
	
	public String getColor1( )
	{
		return _color1;
	}
	
	public void setColor1( String p_color1 )
	{
		if( !p_color1.equals(_color1) )
		{
			_color1 = p_color1;
    		try
    		{
    			// Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names; anything
    			// else throws and lands in the catch.
    			_color1Parsed = Color.parseColor( _color1 );
    		}
    		catch( Exception e )
    		{
    			// Fallback for the first colour; the second colour has its own, different
    			// fallback.
    			_color1Parsed = Color.parseColor("#333333");
    		}
		}
	}
	public String getColor2( )
	{
		return _color2;
	}
	
	public void setColor2( String p_color2 )
	{
		if( !p_color2.equals(_color2) )
		{
			_color2 = p_color2;
    		try
    		{
    			_color2Parsed = Color.parseColor( _color2 );
    		}
    		catch( Exception e )
    		{
    			_color2Parsed = Color.parseColor("#999999");
    		}
		}
	}
	
	public String getScorerSummary( )
	{
		return _scorerSummary;
	}
	
	public void setScorerSummary( String p_string )
	{
		_scorerSummary = p_string;
	}
	
	// ==================================================================================================================
	// PARSE XML
	
	@Override
	public boolean parseXML( Node node )
	{
		// The base result is kept even when it is false, and the colour and summary lookups still
		// run; only an exception here forces false.
		boolean success = super.parseXML( node );
		
		try
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			setColor1( (String) xpath.evaluate("c1/text()", node, XPathConstants.STRING) );
			setColor2( (String) xpath.evaluate("c2/text()", node, XPathConstants.STRING) );
			setScorerSummary( (String) xpath.evaluate("sum/text()", node, XPathConstants.STRING) );
		}
		catch( Exception e )
		{
			success = false;
		}
		
		return success;
	}
	
	// ==================================================================================================================
}
