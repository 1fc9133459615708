/*
 * Defines the event carried by FulmobApplicationDispatcher: a type string from the constants below
 * plus an untyped payload. Listeners register under these strings, so a constant's value is what
 * matching depends on, not its field name.
 */
package com.ixtelix.mobile.application.dispatch;

import uk.lm.event.Event;

public class FulmobApplicationEvent extends Event
{
	/**
	 * No method of FulmobApplicationDispatcher sends this type. FulmobDatabaseManager listens for
	 * it to close its database.
	 */
	public static final String EVENT_APPLICATION_CLOSE = "onApplicationClose";
	public static final String EVENT_SELECTED_SEASON_CHANGED = "onSelectedSeasonChanged";
	public static final String EVENT_CONNECTION_STATE_CHANGE = "onConnectionStateChange";
	public static final String EVENT_CONFIG_DATA_CHANGED = "onConfigDataChanged";
	public static final String EVENT_DASHBOARD_DATA_CHANGED = "onDashboardDataChanged";
	public static final String EVENT_FIXTURES_DATA_CHANGED = "onFixturesDataChanged";
	public static final String EVENT_RESULTS_DATA_CHANGED = "onResultsDataChanged";
	public static final String EVENT_LEAGUETABLE_DATA_CHANGED = "onLeagueTableDataChanged";
	public static final String EVENT_NEWS_DATA_CHANGED = "onNewsDataChanged";
	public static final String EVENT_PLAYERPROFILES_DATA_CHANGED = "onPlayerprofileDataChanged";
	public static final String EVENT_PHOTOS_DATA_CHANGED = "onPhotosDataChanged";
	public static final String EVENT_VIDEOS_DATA_CHANGED = "onVideosDataChanged";
	public static final String EVENTS_HIGHLIGHT_DATA_CHANGED = "onHighlightsDataChanged";
	public static final String EVENT_MATCHCENTER_DATA_CHANGED = "onMatchCenterDataChanged";
	public static final String EVENT_EXPLORE_DATA_CHANGED = "onExploreDataChanged";
	public static final String EVENT_LIVE_AUDIO_DATA_CHANGED = "onLiveAudioDataChanged";
	public static final String EVENT_URI_CHANGE = "onUriChange";
	public static final String EVENT_LIVE_AUDIO_EVENT = "onLiveAudioEvent";
	public static final String EVENT_FOURSQUARE_TOKEN_CHANGED = "onFoursquareTokenChanged";
	public static final String EVENT_FOURSQUARE_EXTRA_DATA_CHANGED = "onFoursquareExtraDataChanged";
	public static final String EVENT_MATCH_SQUAD_CHANGED = "onMatchSquadChanged";
		
	
	/**
	 * The payload's class depends on the type: for example, a MatchCenterChangeData for match
	 * center changes, a UriChangeData for URI changes, a Boolean for live audio. Listeners cast it
	 * accordingly.
	 */
	protected Object _data;
	
	public FulmobApplicationEvent(String p_type, Object p_data)
	{
		super(p_type);
		
		_data = p_data;
	}
	
	public Object getData()
	{
		return _data;
	}
}
