/*
 * Base side menu item holding a label, a URI with its type string, an invincible flag and a tag.
 * Values come from the constructors and can be changed through the setters; SideMenuCategoryData
 * builds on it for entries that carry children.
 */
package com.ixtelix.mobile.data.item;

public class SideMenuSubItemData
{
	protected String _label;
	protected boolean _invincible;
	protected String _uri;
	protected String _uriType;
	/**
	 * Defaults to an empty string; only the five-argument constructor or setTag changes it.
	 */
	protected String _tag = "";
	
	// ==================================================================================================================
	
	public SideMenuSubItemData( String newLabel, String newUri, boolean p_invincible, String p_uriType )
	{
		_label = newLabel;
		_uri = newUri;
		_invincible = p_invincible;
		_uriType = p_uriType;
	}
	
	public SideMenuSubItemData( String newLabel, String newUri, boolean p_invincible, String p_uriType, String p_tag )
	{
		_label = newLabel;
		_uri = newUri;
		_invincible = p_invincible;
		_uriType = p_uriType;
		_tag = p_tag;
	}
	
	// ==================================================================================================================
	// SETTERS & GETTERS
	
	public String getLabel( )
	{
		return _label;
	}
	
	/**
	 * The current label must be non-null, since equals is called on it.
	 */
	public void setLabel( String p_label )
	{
		if( !_label.equals( p_label ) )
		{
			_label = p_label;
		}
	}
	
	public boolean getInvincible( )
	{
		return _invincible;
	}
	
	public void setInvincible( boolean p_invincible )
	{
		if( _invincible != p_invincible )
		{
			_invincible = p_invincible;
		}
	}
	
	public String getUri( )
	{
		return _uri;
	}
	
	public void setUri( String p_uri )
	{
		// Same precondition as setLabel: the stored URI is the receiver of equals.
		if( !_uri.equals( p_uri ) )
		{
			_uri = p_uri;
		}
	}
	
	public void setUriType( String p_uriType )
	{
		_uriType = p_uriType;
	}
	
	public String getUriType( )
	{
		return _uriType;
	}
	
	public void setTag( String p_tag )
	{
		_tag = p_tag;
	}
	
	public String getTag( )
	{
		return _tag;
	}
	
	// ==================================================================================================================
}
