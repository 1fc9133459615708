/*
 * Holds one league table row: games played, won, drawn and lost, goals for and against, goal
 * difference and points. parseXML serializes a DOM node to text with a transformer from the
 * application-wide factory. It then streams the UTF-8 bytes through a rule-based parser whose
 * handlers convert each child's text with StringUtils.parseStringToInt and store it through the
 * setters. Every value is taken from the XML as given, and none is derived from the others. The
 * parser is released after one run, so a record is filled once.
 */
package com.ixtelix.mobile.data.item;

import com.ixtelix.mobile.application.FulmobApplication;
import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import uk.lm.utils.StringUtils;

public class StandingRecordData
{
	/**
	 * All counts start at 0, which is the value a row keeps for any child element absent from the
	 * XML.
	 */
	protected int _played = 0;
	protected int _won = 0;
	protected int _drawn = 0;
	protected int _lost = 0;
	protected int _for = 0;
	protected int _against = 0;
	/**
	 * Read from gd rather than computed as _for minus _against, so the two are never checked
	 * against each other.
	 */
	protected int _difference = 0;
	/**
	 * Likewise read from pt; nothing here derives it from wins and draws.
	 */
	protected int _points = 0;
	
	// ==================================================================================================================
	
	public int getPlayed( )
	{
		return _played;
	}
	
	public void setPlayed( int p_played )
	{
		if( _played != p_played )
		{
			_played = p_played;
		}
	}
	
	public int getWon( )
	{
		return _won;
	}
	
	public void setWon( int p_won )
	{
		if( _won != p_won )
		{
			_won = p_won;
		}
	}
	
	public int getDrawn( )
	{
		return _drawn;
	}
	
	public void setDrawn( int p_drawn )
	{
		if( _drawn != p_drawn )
		{
			_drawn = p_drawn;
		}
	}
	
	public int getLost( )
	{
		return _lost;
	}
	
	public void setLost( int p_lost )
	{
		if( _lost != p_lost )
		{
			_lost = p_lost;
		}
	}
	
	public int getFor( )
	{
		return _for;
	}
	
	public void setFor( int p_for )
	{
		if( _for != p_for )
		{
			_for = p_for;
		}
	}
	
	public int getAgainst( )
	{
		return _against;
	}
	
	public void setAgainst( int p_against )
	{
		if( _against != p_against )
		{
			_against = p_against;
		}
	}
	
	public int getDifference( )
	{
		return _difference;
	}
	
	public void setDifference( int p_difference )
	{
		if( _difference != p_difference )
		{
			_difference = p_difference;
		}
	}
	
	public int getPoints( )
	{
		return _points;
	}
	
	public void setPoints( int p_points )
	{
		if( _points != p_points )
		{
			_points = p_points;
		}
	}
	
    // ==================================================================================================================
    // PARSE XML
    
    public boolean parseXML( Node p_node )
    {
    	// A failure in either serialization or parsing is caught and reported as false; setters
    	// applied before the failure keep their values.
    	boolean success = false;
    	
    	try
    	{
    		StringWriter writer = new StringWriter( );
    		Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer( );
    		// With no stylesheet the transformer copies the node unchanged, so its element name
    		// must be o for the absolute rule paths below to match.
    		transformer.transform( new DOMSource( p_node ), new StreamResult( writer ) );
    		String nodeString = writer.toString( );
    		
    		InputStream is = new ByteArrayInputStream( nodeString.getBytes( "UTF-8" ) );
    		// The parser is set to null after its first successful run, so calling parseXML again
    		// on the same record throws inside the try and returns false.
    		parser.parse( is ); parser = null;
    		success = true;
    	}
    	catch( Exception e )
    	{
    	}
    	
    	return success;
	}
    
    // ==================================================================================================================
    
    private XMLParser<Object> parser = new XMLParser<Object>
    (
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/pl" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setPlayed( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/w" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setWon( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/d" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setDrawn( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/l" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setLost( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/gf" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setFor( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/ga" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setAgainst( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/gd" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setDifference( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/o/pt" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setPoints( StringUtils.parseStringToInt(chars) );
			}
		}
	);
    
    // ==================================================================================================================
}
