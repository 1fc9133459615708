/*
 * Turns typed change notifications into FulmobApplicationEvent objects and delivers them to
 * listeners registered on this dispatcher through the inherited EventDispatcher methods. Every
 * public dispatch method funnels into dispatchFulhamMobileApplicationEvent, which posts the work
 * to the Handler given at construction. Events are therefore built and dispatched on that
 * handler's thread, not the caller's, so background code can call these methods directly. Most
 * methods pass their argument straight through as the event payload. Match center and URI changes
 * first wrap their two values in small holder objects.
 */
package com.ixtelix.mobile.application.dispatch;

import android.os.Handler;

import com.ixtelix.mobile.data.FoursquareUserData;
import com.ixtelix.mobile.data.MatchCenterChangeData;
import com.ixtelix.mobile.data.UriChangeData;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.ConfigData;
import com.ixtelix.mobile.data.feed.DashboardData;
import com.ixtelix.mobile.data.feed.ExploreFeedData;
import com.ixtelix.mobile.data.feed.FixturesData;
import com.ixtelix.mobile.data.feed.LeagueTableData;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.feed.NewsData;
import com.ixtelix.mobile.data.feed.PhotosData;
import com.ixtelix.mobile.data.feed.PlayerprofilesData;
import com.ixtelix.mobile.data.feed.ResultsData;

import uk.lm.event.EventDispatcher;

public class FulmobApplicationDispatcher extends EventDispatcher.EventDispatcherImpl
{
	/**
	 * Every dispatch goes through this handler, so it must be set before the first dispatch call;
	 * listeners run on whichever thread owns its looper.
	 */
	protected Handler _handler;
	
	public FulmobApplicationDispatcher(Handler p_uiThreadHandler)
	{
		_handler = p_uiThreadHandler;
	}
	
	/**
	 * Listeners receive the boxed Boolean as the event data.
	 */
	public void dispatchLiveAudioChange(Boolean p_liveAudioActive)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_LIVE_AUDIO_DATA_CHANGED, p_liveAudioActive);
	}
	
	public void dispatchSelectedSeasonChange(String p_selectedSeason)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_SELECTED_SEASON_CHANGED, p_selectedSeason);
	}
	
	public void dispatchConnectionStateChange(String p_connectionState)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_CONNECTION_STATE_CHANGE, p_connectionState);
	}
	
	public void dispatchConfigDataChanged(ConfigData p_configData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_CONFIG_DATA_CHANGED, p_configData);
	}
	
	public void dispatchDashboardDataChanged(DashboardData p_dashboardData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_DASHBOARD_DATA_CHANGED, p_dashboardData);
	}
	
	public void dispatchFixturesDataChanged(String p_season, FixturesData p_fixturesData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_FIXTURES_DATA_CHANGED, p_fixturesData);
	}
	
	public void dispatchResultsDataChanged(String p_season, ResultsData p_resultsData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_RESULTS_DATA_CHANGED, p_resultsData);
	}
	
	public void dispatchLeagueTableDataChanged(String p_season, LeagueTableData p_leagueTableData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_LEAGUETABLE_DATA_CHANGED, p_leagueTableData);
	}
	
	public void dispatchNewsDataChanged(NewsData p_newsData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_NEWS_DATA_CHANGED, p_newsData);
	}
	
	public void dispatchPlayerprofilesDataChanged(String p_squadIndex, PlayerprofilesData p_ppData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_PLAYERPROFILES_DATA_CHANGED, p_ppData);
	}
	
	public void dispatchPhotosDataChanged(PhotosData p_pData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_PHOTOS_DATA_CHANGED, p_pData);
	}
	
	public void dispatchVideosDataChanged(NewsData p_vData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_VIDEOS_DATA_CHANGED, p_vData);
	}
	
	public void dispatchHighlightsDataChanged(NewsData p_highlightData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENTS_HIGHLIGHT_DATA_CHANGED, p_highlightData);
	}
	
	/**
	 * The match id travels with the data so a listener can tell which match the update belongs to.
	 */
	public void dispatchMatchCenterDataChanged(String p_matchId, MatchCenterData p_mcData)
	{
		MatchCenterChangeData mccd = new MatchCenterChangeData(p_matchId, p_mcData);		
		
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_MATCHCENTER_DATA_CHANGED, mccd);
	}
	
	public void dispatchExploreDataChanged(ExploreFeedData p_efd)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_EXPLORE_DATA_CHANGED, p_efd);
	}
	
	public void dispatchUriChanged(UriData p_ud, boolean p_back)
	{
		// Both the URI and the back flag reach listeners through a single payload object, read
		// back from getData().
		UriChangeData ucd = new UriChangeData(p_ud, p_back);
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_URI_CHANGE, ucd);
	}	
	
	/**
	 * The player's readiness, under its own type; dispatchLiveAudioChange sends the live audio's
	 * active state under the data-changed type.
	 */
	public void dispatchLiveAudioEvent(boolean p_ready)
	{
		// The primitive flag is autoboxed, so listeners receive a Boolean payload.
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_LIVE_AUDIO_EVENT, p_ready);
	}	
	
	/**
	 * The same FoursquareUserData type is sent here and by the next method under different event
	 * types, so listeners tell a token change from an extra data change only by the type they
	 * registered for.
	 */
	public void dispatchFoursquareUserDataChange(FoursquareUserData p_userData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_FOURSQUARE_TOKEN_CHANGED, p_userData);
	}
	
	public void dispatchFoursquareUserDataExtraDataChange(FoursquareUserData p_userData)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_FOURSQUARE_EXTRA_DATA_CHANGED, p_userData);
	}
	
	public void dispatchSelectedSquadChanged(String p_selectedSquad)
	{
		this.dispatchFulhamMobileApplicationEvent(FulmobApplicationEvent.EVENT_MATCH_SQUAD_CHANGED, p_selectedSquad);
	}
	
	/**
	 * post returns at once and the event is created later inside the Runnable. The payload is
	 * captured by reference, so changes the caller makes to the object before the Runnable runs
	 * are what listeners see. Events posted to one handler are processed in the order they were
	 * posted.
	 */
	protected void dispatchFulhamMobileApplicationEvent(final String p_type, final Object p_data)
	{
		_handler.post(new Runnable() {				
			@Override
			public void run()
			{
				FulmobApplicationEvent e = new FulmobApplicationEvent(p_type,p_data);
				// dispatchEvent is inherited from EventDispatcherImpl and calls the listeners
				// registered for the event's type.
				dispatchEvent(e);
			}
		});
	}		
}
