/*
 * Category entry that takes an icon resource and adds no fields or behaviour of its own; it
 * differs from SideMenuCategoryData only by its type.
 */
package com.ixtelix.mobile.data.item;

public class SideMenuPaywallData extends SideMenuCategoryData
{
	public SideMenuPaywallData( String p_id, String p_label, String p_uri, boolean p_clickable, boolean p_invincible, int p_iconResource, String p_uriType )
	{
		super( p_id, p_label, p_uri, p_clickable, p_invincible, p_iconResource, p_uriType );
	}
}
