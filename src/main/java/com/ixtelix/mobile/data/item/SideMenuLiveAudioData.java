/*
 * Category entry with no icon resource (-1) that adds no fields or behaviour; it differs from
 * SideMenuCategoryData only by its type.
 */
package com.ixtelix.mobile.data.item;

public class SideMenuLiveAudioData extends SideMenuCategoryData
{
	public SideMenuLiveAudioData( String p_id, String p_label, String p_uri, boolean p_clickable, boolean p_invincible, String p_uriType )
	{
		super( p_id, p_label, p_uri, p_clickable, p_invincible, p_uriType );
	}
}
