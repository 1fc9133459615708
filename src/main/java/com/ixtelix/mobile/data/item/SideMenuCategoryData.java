/*
 * Top-level side menu entry that adds an id, a clickable flag, an optional icon resource and a
 * list of child entries to the base menu item. Each constructor passes the label, URI, invincible
 * flag and URI type up to SideMenuSubItemData and starts with an empty child list. Callers fill
 * that list with addSubItem and read it back through getSubItems.
 */
package com.ixtelix.mobile.data.item;

import java.util.ArrayList;

public class SideMenuCategoryData extends SideMenuSubItemData
{
	protected ArrayList<SideMenuSubItemData> _subItems;
	protected boolean _clickable;
	/**
	 * -1 is what the shorter constructor passes when no icon is supplied.
	 */
	protected int _iconResource = -1;
	protected String _id;
	
	// ==================================================================================================================
	
	public SideMenuCategoryData( String p_id, String p_label, String p_uri, boolean p_clickable, boolean p_invincible, int p_iconResource, String p_uriType )
	{
		// The tag is not passed, so it keeps the base-class default of an empty string.
		super( p_label, p_uri, p_invincible, p_uriType );
		_id = p_id;
		_clickable = p_clickable;
		_iconResource = p_iconResource;
		_subItems = new ArrayList<SideMenuSubItemData>( );
	}
	
	public SideMenuCategoryData( String p_id, String p_label, String p_uri, boolean p_clickable, boolean p_invincible, int p_iconResource, String p_uriType, String p_tag )
	{
		// The four-argument base constructor is used and the tag is assigned afterwards, which
		// matches calling the five-argument base constructor.
		super( p_label, p_uri, p_invincible, p_uriType );
		_id = p_id;
		_clickable = p_clickable;
		_iconResource = p_iconResource;
		_tag = p_tag;
		_subItems = new ArrayList<SideMenuSubItemData>( );
	}
	
	public SideMenuCategoryData( String p_id, String p_label, String p_uri, boolean p_clickable, boolean p_invincible, String p_uriType )
	{
		// Delegates with an icon of -1, so entries built this way carry no icon resource value.
		this( p_id, p_label, p_uri, p_clickable, p_invincible, -1, p_uriType );
	}
	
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
	
	public boolean getClickable( )
	{
		return _clickable;
	}
	
	public void setClickable( boolean p_clickable )
	{
		if( _clickable != p_clickable )
		{
			_clickable = p_clickable;
		}
	}
	
	public int getIconResource( )
	{
		return _iconResource;
	}
	
	public void setIconResource( int p_iconResource )
	{
		if( _iconResource != p_iconResource )
		{
			_iconResource = p_iconResource;
		}
	}
	
	// ==================================================================================================================
	// SUBITEMS
    
    public ArrayList<SideMenuSubItemData> getSubItems( )
    {
    	// Returns the live list, not a copy, so changes a caller makes show up in this entry.
    	return _subItems;
    }
    
	public void addSubItem( SideMenuSubItemData p_sid )
	{
		_subItems.add( p_sid );
	}
	
	// ==================================================================================================================
}
