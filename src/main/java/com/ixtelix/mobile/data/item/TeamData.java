/*
 * Holds a team's full name, short name and crest URL, read by XPath from the n, sn and c children
 * of a given DOM node. getBestName picks one of the two names and falls back to the other when the
 * preferred one is empty.
 */
package com.ixtelix.mobile.data.item;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class TeamData
{
	private String _name = "";
	private String _shortName = "";
	private String _crestUrl = "";
	
	// ===============================================================================================================================
	
	public String getName( )
	{
		return _name;
	}
	public void setName( String name )
	{
		// The argument is the receiver of equals, so it must not be null; the XPath STRING results
		// that parseXML passes never are.
		if( !name.equals(_name) )
			_name = name;
	}
	
	public String getShortName( )
	{
		return _shortName;
	}
	public void setShortName( String shortName )
	{
		if( !shortName.equals(_shortName) )
			_shortName = shortName;
	}
	
	public String getCrestUrl( )
	{
		return _crestUrl;
	}
	public void setCrestUrl( String crestUrl )
	{
		if( !crestUrl.equals(_crestUrl) )
			_crestUrl = crestUrl;
	}
	
	// ----------------------------------------------------------------------------
	
	public boolean parseXML( Node node )
	{
		boolean success = false;
		
		try
		{
			// A new XPath is built on each call; the expressions are relative, so the node passed
			// in must be the team element itself.
			XPath xpath = XPathFactory.newInstance( ).newXPath( );
			// A missing child converts to an empty string under XPath string rules, so the field
			// ends up empty rather than causing an error.
			setName( (String) xpath.evaluate("n/text()", node, XPathConstants.STRING) );
			setShortName( (String) xpath.evaluate("sn/text()", node, XPathConstants.STRING) );
			setCrestUrl( (String) xpath.evaluate("c/text()", node, XPathConstants.STRING) );
			success = true;
		}
		catch( Exception e )
		{
		}
		
		return success;
	}
	
	// ===============================================================================================================================
	
	public String getBestName( )
	{
		return getBestName( true );
	}
	public String getBestName( boolean preferShort )
	{
		// With preferShort, short name "Utd" and name "Northfield United" give "Utd"; an empty
		// short name returns the full name instead, the reverse holds when preferShort is false,
		// and both empty give "".
		return ( preferShort ? ( ( _shortName.length() > 0 ) ? _shortName : _name ) :
							   ( ( _name.length() > 0 ) ? _name : _shortName ) );
	}
	
	// ===============================================================================================================================
}
