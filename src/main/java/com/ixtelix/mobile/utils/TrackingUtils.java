/*
 * Joins a match id and two short names into one label, e.g. "7", "AAA", "BBB" gives "7-AAA vs
 * BBB".
 */
package com.ixtelix.mobile.utils;

public final class TrackingUtils
{
	public static final String createMatchLabelString(String matchid, String homeShort, String awayShort)
	{
		return matchid + "-" + homeShort + " vs " + awayShort;
	}
}
