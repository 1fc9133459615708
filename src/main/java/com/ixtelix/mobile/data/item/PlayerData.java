/*
 * Holds one squad member's id, position, shirt number, names, image link and detail link, filled
 * from a small XML element rooted at p. parseXML(Node) serializes a DOM node to text and hands it
 * to parseXML(String). That method streams the UTF-8 bytes through the rule-based parser, and each
 * rule writes straight into this object through the setters as matching elements and attributes
 * are met. The parser is used once and then dropped, so an instance is meant to be filled by a
 * single successful parse.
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

public class PlayerData
{
	/**
	 * Position codes stored in _pos; the attribute rule maps GK, DEF, MID and FWD to them in that
	 * order.
	 */
	public static final int POSITION_GOALKEEPER = 0;
	public static final int POSITION_DEFENDER = 1;
	public static final int POSITION_MIDFIELDER = 2;
	public static final int POSITION_FORWARD = 3;
	
    protected String _id = "";
	/**
	 * Starts at 0, so a player whose pos attribute is missing or unrecognised reads as
	 * POSITION_GOALKEEPER.
	 */
	protected int _pos = 0;
	protected int _number = 0;
	protected String _forname = "";
	protected String _surname = "";
	protected String _imgUrl = "";
	protected String _detailUrl = "";
    
    // ==================================================================================================================
    // SETTERS & GETTERS
    
    public String getId( )
    {
		return _id;
    }
	
    public void setId( String p_id )
    {
    	if( !_id.equals( p_id ) )
    	{
    		_id = p_id;
    	}
    }
	
	public int getPos( )
	{
		return _pos;
	}
	
	public void setPos( int p_pos )
	{
		if( _pos != p_pos )
		{
			_pos = p_pos;
		}
	}
	
	public int getNumber( )
	{
		return _number;
	}
	
	public void setNumber( int p_number )
	{
		if( _number != p_number )
		{
			_number = p_number;
		}
	}
	
    public String getForname( )
    {
		return _forname;
    }
	
    public void setForname( String p_forname )
    {
    	if( !_forname.equals( p_forname ) )
    	{
    		_forname = p_forname;
    	}
    }
	
    public String getSurname( )
    {
		return _surname;
    }
	
    public void setSurname( String p_surname )
    {
    	if( !_surname.equals( p_surname ) )
    	{
    		_surname = p_surname;
    	}
    }
	
	public String getImgUrl( )
	{
		return _imgUrl;
	}
	
	public void setImgUrl( String p_imgUrl )
	{
		if( !_imgUrl.equals( p_imgUrl ) )
		{
			_imgUrl = p_imgUrl;
		}
	}
	
	public String getDetailUrl( )
	{
		return _detailUrl;
	}
	
	public void setDetailUrl( String p_detailUrl )
	{
		if( !_detailUrl.equals( p_detailUrl ) )
		{
			_detailUrl = p_detailUrl;
		}
	}
	
    
    // ==================================================================================================================
    // PARSE XML
    
    public boolean parseXML( Node p_node )
    {
    	// Any failure while serializing or parsing is swallowed and reported only as false.
    	boolean success = false;
    	
    	try
    	{
    		StringWriter writer = new StringWriter( );
    		// A new Transformer is made on each call from the application-wide factory; with no
    		// stylesheet it copies the node unchanged into the writer, giving the text the string
    		// parser reads.
    		Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer( );
    		transformer.transform( new DOMSource( p_node ), new StreamResult( writer ) );
    		String nodeString = writer.toString( );
    		success = parseXML( nodeString ); 
    	}
    	catch( Exception e )
    	{
    	}
    	
    	return success;
	}
    
	/**
	 * Fields are written during the parse, so if a later element throws, values set before it
	 * stay; after a success _parser is null, so another call throws inside the try and returns
	 * false.
	 */
	public boolean parseXML( String p_nodeString )
    {
    	boolean success = false;
    	
    	try
    	{
    		// The string parser needs an InputStream, so the text is encoded as UTF-8 bytes;
    		// getBytes with a charset name can throw, which the catch also absorbs.
    		InputStream is = new ByteArrayInputStream( p_nodeString.getBytes( "UTF-8" ) );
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
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/p/n" )
		{
			// Character rules match an exact path from the root, so only direct children of p are
			// read; e.g. <p><n>9</n></p> sets the number through StringUtils.parseStringToInt.
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setNumber( StringUtils.parseStringToInt(chars) );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/p/f" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setForname( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/p/l" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setSurname( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/p/i" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setImgUrl( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.CHARACTER, "/p/url" )
		{
			@Override
			public void handleParsedCharacters( XMLParser<Object> parser, String chars, Object object )
			{
				setDetailUrl( chars );
			}
		},
		new DefaultRule<Object>( IRule.Type.ATTRIBUTE, "/p", "id", "pos" )
		{
			@Override
			public void handleParsedAttribute( XMLParser<Object> parser, int index, String value, Object object )
			{
				// The index is the position of the attribute name in the rule's list, so 0 is id
				// and 1 is pos; e.g. <p id="x1" pos="DEF"> sets id "x1" and position 1.
				switch( index )
				{
					case 0:
						setId( value );
						break;
					case 1:
						// Comparison is exact and case-sensitive; any other value, such as "gk",
						// leaves the position unchanged.
						if( "GK".equals(value) )
						{
							setPos( POSITION_GOALKEEPER );
						}
						else if( "DEF".equals(value) )
						{
							setPos( POSITION_DEFENDER );
						}
						else if( "MID".equals(value) )
						{
							setPos( POSITION_MIDFIELDER );
						}
						else if( "FWD".equals(value) )
						{
							setPos( POSITION_FORWARD );
						}
						break;
				}
			}
		}
	);
    
    // ==================================================================================================================
}
