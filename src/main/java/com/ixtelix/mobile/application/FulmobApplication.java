/*
 * Acts as the process-wide hub: it owns one feed manager per content type, keeps the latest data
 * each manager delivers, and broadcasts every change through the dispatcher to listening screens.
 * Activities report their lifecycle through activityCreated, activityDestroyed and activityActive,
 * and those sets decide which feed managers run and when the process exits. Navigation state lives
 * in a UriData stack that navigateTo replaces, and notification clicks are folded in through the
 * pending GCM fields. init() must run once before most methods, since it creates the database
 * manager, the feed managers, the analytics tracker and the image loader.
 */
package com.ixtelix.mobile.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationDispatcher;
import com.ixtelix.mobile.asynctasks.UpdateServerPreferencesAsyncTask;
import com.ixtelix.mobile.data.FoursquareUserData;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.FulmobDatabaseManager;
import com.ixtelix.mobile.data.SideMenuData;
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
import com.ixtelix.mobile.data.item.ExploreFeedDataItem;
import com.ixtelix.mobile.data.item.ExploreSpecialData;
import com.ixtelix.mobile.data.item.ExploreVenueData;
import com.ixtelix.mobile.data.paywall.PaywallData;
import com.ixtelix.mobile.managers.ConfigFeedManager;
import com.ixtelix.mobile.managers.DashboardFeedManager;
import com.ixtelix.mobile.managers.FixturesFeedManager;
import com.ixtelix.mobile.managers.FoursquareDataManager;
import com.ixtelix.mobile.managers.LeagueTableFeedManager;
import com.ixtelix.mobile.managers.LiveAudioFeedManager;
import com.ixtelix.mobile.managers.MatchCenterFeedManager;
import com.ixtelix.mobile.managers.NavigationFeedManager;
import com.ixtelix.mobile.managers.NewsFeedManager;
import com.ixtelix.mobile.managers.PhotosFeedManager;
import com.ixtelix.mobile.managers.PlayerprofilesFeedManager;
import com.ixtelix.mobile.managers.ResultsFeedManager;
import com.ixtelix.mobile.managers.VideosFeedManager;
import com.ixtelix.mobile.receivers.NotificationActionReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.transform.TransformerFactory;
import javax.xml.xpath.XPathFactory;

import uk.lm.imageloader.ImageLoader;

public class FulmobApplication extends Application {	
	/**
	 * Values held in _stateConnection; updateConnectivity picks one from the active network, and
	 * UNKNOWN is used when that lookup throws.
	 */
	public static final String CONNECTIONSTATE_CONNECTED = "connected";
	public static final String CONNECTIONSTATE_INPROGRESS = "inprogress";
	public static final String CONNECTIONSTATE_DISCONNECTED = "disconnected";
	public static final String CONNECTIONSTATE_UNKNOWN = "unknown";
	
	/**
	 * Created once when the class loads and shared through static access rather than rebuilt per
	 * parse.
	 */
	public final static XPathFactory XPATH_FACTORY = XPathFactory .newInstance();
	public final static TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();
	
	/**
	 * Set in onCreate, so the static accessor returns null before the application object has been
	 * created.
	 */
	protected static Context _context;
	
	protected MediaPlayer _mediaPlayer;
	protected UpdateServerPreferencesAsyncTask _gcmUpdateTask;

	protected FulmobDatabaseManager _dbm;
	protected ConfigFeedManager _configFeedManager;
	protected NavigationFeedManager _navigationFeedManager;
	/**
	 * Current navigation location; it stays null until the first navigateTo, and setGcmLaunch with
	 * a reset or quit() set it back to null.
	 */
	protected UriData _currentUriData;
	/**
	 * Season passed to the season feed managers; season data delivered for any other value is
	 * dropped by the update methods.
	 */
	protected String _selectedSeason = "2016";
	protected ImageLoader _imageLoader;
	protected GoogleAnalyticsTracker _gaTracker;
	protected FoursquareDataManager _foursquareDataManager;
	protected FoursquareUserData _foursquareUserData;
	protected PaywallData _paywallData;
	
	/**
	 * Parsed from the "dateCreated" info entry, and left null when that entry is empty or cannot
	 * be read.
	 */
	protected Date _databaseCreatedDate;
	
	// state
	protected boolean _inited = false;
	/**
	 * Together with _quit, this flag is one of the conditions under which activityDestroyed ends
	 * the process.
	 */
	protected boolean _menuShown = false;
	protected boolean _quit = false;
	protected String _stateConnection;
	/**
	 * The Handler is created while the application object is constructed, so dispatches run on
	 * that thread's looper.
	 */
	protected final FulmobApplicationDispatcher _dispatcher =  new FulmobApplicationDispatcher(new Handler());
	protected boolean _hasNavigationData;
	/**
	 * Starts true, but init starts a session and clears it; activityActive then stops and restarts
	 * sessions as activities come and go.
	 */
	protected boolean _trackingStopped = true;
	
	protected Location _approxLocation;
	/**
	 * Time in milliseconds of the last location lookup; 0 means no lookup has happened yet.
	 */
	protected long _approxLocationUpdate = 0;
	
	/**
	 * Key into the three player profile maps; the squad-based managers compare their squad against
	 * this value.
	 */
	protected String _selectedSquadIndex = "firstTeam";
	protected boolean _liveAudioActive = false;
	
	// activity state
	protected HashSet<String> _activitiesStarted = new HashSet<String>();
	/**
	 * Names of activities that are currently in the foreground; updateFeedManagerActivity reads
	 * this set to switch managers on or off. Being a set, two instances with the same name count
	 * once.
	 */
	protected HashSet<String> _activitiesActive = new HashSet<String>();
	
	// dashboard feed
	protected DashboardFeedManager _dashboardFeedManager;
	/**
	 * These data objects start as empty instances, so their getters never return null; the photos,
	 * videos, highlights and explore data below have no default and stay null until their first
	 * update.
	 */
	protected MatchCenterData _matchCenterData = new MatchCenterData();
	protected ConfigData _configData = new ConfigData();
	protected boolean _hasDataConfig = false;
	protected DashboardData _dashboardData = new DashboardData();
	protected boolean _hasDataDashboard = false;
	
	// fixtures / results feed
	protected FixturesFeedManager _fixturesFeedManager;
	protected Boolean _hasDataFixtures = false;
	protected FixturesData _fixturesData = new FixturesData();
	protected ResultsFeedManager _resultsFeedManager;
	protected Boolean _hasDataResults = false;
	protected ResultsData _resultsData = new ResultsData();
	
	// league table feed
	protected LeagueTableFeedManager _leagueTableFeedManager;
	protected Boolean _hasDataLeagueTable = false;
	protected LeagueTableData _leagueTableData = new LeagueTableData();	
	
	// news item feed
	protected NewsFeedManager _newsItemFeedManager;
	protected NewsData _newsData = new NewsData();
	protected boolean _hasDataNews = false;
	
	// player profile feed
	protected HashMap<String, PlayerprofilesData> _playerprofilesData = new HashMap<String, PlayerprofilesData>();
	/**
	 * The three maps share the squad index as key, and initSquadIndex adds entries to the flag and
	 * manager maps together.
	 */
	protected HashMap<String, Boolean> _hasDataPlayerprofiles = new HashMap<String, Boolean>();
	protected HashMap<String, PlayerprofilesFeedManager> _playerProfilesFeedManagers = new HashMap<String, PlayerprofilesFeedManager>();
	
	// photos feed
	protected PhotosFeedManager _photosFeedManager;
	protected PhotosData _photosData;
	protected boolean _hasDataPhotos;
	
	// videos feed
	protected VideosFeedManager _videosFeedManager;
	protected NewsData _videosData;
	protected boolean _hasDataVideos;
	
	// highlights feed
	protected VideosFeedManager _highlightsFeedManager;
	private NewsData _highlightData;
	protected boolean _hasHighlightData;
	
	// match center feed
	protected MatchCenterFeedManager _matchCenterFeedManager;
	/**
	 * init sets this to "", and setMatchCenterMatchId reads its length, so that setter needs init
	 * to have run.
	 */
	protected String _matchCenterMatchId;
	protected Boolean _hasDataMatchCenter = false;
	protected boolean _shownVersionDialog = false;
	
	// live audio data
	protected boolean _mediaPlayerPlaying = false;
	protected int _bufferingPerc = 0;
	/**
	 * Counts restarts since the last buffering update; restartLiveAudio uses it to stop retrying
	 * after a fixed number of attempts.
	 */
	protected int _retryCount = 0;
	
	// foursquare data
	protected boolean _hasDataExplore;
	protected ExploreFeedData _exploreData;
	protected ExploreFeedDataItem _chosenExploreItem;
	
	// live audio feed
	protected LiveAudioFeedManager _liveAudioManager;
	
	// gcm data
	protected String _gcmActivityName;
	protected Bundle _gcmExtras;
	/**
	 * Set while a notification asks for an activity that is already in the navigation stack;
	 * navigateTo consumes it.
	 */
	protected boolean _gcmLaunch = false;
	/**
	 * True when a second notification arrives while a previous notification launch is still
	 * pending.
	 */
	protected boolean _gcmRelaunch = false;
	
	/**
	 * Each connectivity broadcast re-reads the active network, and setStateConnection dispatches
	 * only when the state actually changes.
	 */
	protected final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context p_context, Intent p_intent) {
			updateConnectivity();
		}	
	};	
	
	protected final BroadcastReceiver notificationActionReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context p_context, Intent p_intent) {
            // Works on a copy so that trimming does not alter the current stack; this needs
            // _currentUriData to be non-null and the intent extras to contain "gcm-class".
            UriData ud = _currentUriData.copy(false);
            String newActivity = p_intent.getExtras().getString("gcm-class");           
            // Keeps the earlier pending flag so that the relaunch can be detected after the stack
            // has been scanned.
            _gcmRelaunch = _gcmLaunch;
            
            // Trims one segment at a time down to the splash screen, raising _gcmLaunch if the
            // notified activity appears anywhere on the way. For example, with the stack aSplash,
            // aDashboard, aNews and a notification for aNews, the flag is raised and ud ends at
            // aSplash.
            while (!"aSplash".equals(ud.getUri())) {
            	if (newActivity.equals(ud.getUri())) {
            		_gcmLaunch = true;
            	}
            	ud.trim(1);
            }
            
            // True only when a launch was already pending before this broadcast and the activity
            // was found again; _gcmLaunch is never lowered here, so an earlier pending launch
            // stays pending.
            _gcmRelaunch = (_gcmRelaunch && _gcmLaunch) ? true : false;
            
            // When the activity is already open, its name and extras are stored, and navigateTo
            // later appends them to the splash-level copy. Otherwise the activity is pushed
            // directly onto the trimmed copy, giving aSplash, aArticle for a notification about
            // aArticle.
            if (_gcmLaunch) {
            	_gcmExtras = p_intent.getExtras();
            	_gcmActivityName = newActivity;
            } else {
            	ud.append(newActivity);
            	ud.setExtras(p_intent.getExtras());
            }
            
            // Always a new object, so the equality check in navigateTo decides whether a change is
            // dispatched.
            navigateTo(ud);
        }
	};
	
	public FulmobApplication() {
	}
	
	/**
	 * Only stores the context; all other setup waits for an explicit init() call.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		_context = this.getApplicationContext();
	}
	
	/**
	 * Static access for code without an application reference; null before onCreate.
	 */
	public static Context getApplicationFulmobContext() {
		return _context;
	}
	
	public Boolean getLiveAudioActive() {
		return _liveAudioActive;
	}
	
	public String getSelectedSquadIndex() {
		return _selectedSquadIndex;
	}
	
	public void setSelectedSquadIndex(String p_index) {
		// The manager for the old squad is deactivated before the index changes.
		if (_selectedSquadIndex.length() > 0) {
			updatePlayerProfileManagerActivity(_selectedSquadIndex, false);
		}
		// initSquadIndex creates and registers a manager for a new squad on first use, and
		// updateFeedManagerActivity then activates it if a player profile screen is active.
		_selectedSquadIndex = p_index;
		initSquadIndex(_selectedSquadIndex);
		updateFeedManagerActivity();
		
		_dispatcher.dispatchSelectedSquadChanged(_selectedSquadIndex);
	}
	
	public String getSelectedSeason() {
		return _selectedSeason;
	}
	
	/**
	 * Only records and announces the season; the fixtures, results and league table managers are
	 * rebuilt lazily by their getters on the next call.
	 */
	public void setSelectedSeason(String p_season) {
		_selectedSeason = p_season;
		_dispatcher.dispatchSelectedSeasonChange(p_season);
	}

	public String getStateConnection() {
		return _stateConnection;
	}
	
	public void setStateConnection(String state) {
		// This compares references, so the dispatch fires when a different string object is
		// passed, which holds for the state constants used in this class.
		if (_stateConnection != state) {
			_stateConnection = state;
			_dispatcher.dispatchConnectionStateChange( _stateConnection );
		}
	}
	
	public FulmobApplicationDispatcher getDispatcher() {
		return _dispatcher;
	}
	
	public boolean getHasNavigationData() {
		return _hasNavigationData;
	}
	
	public boolean getHasDashboardData() {
		return _hasDataDashboard;
	}
	
	public DashboardData getDashboardData() {
		return _dashboardData;
	}
	
	public boolean getHasDataConfig() {
		return _hasDataConfig;
	}
	
	public ConfigData getConfigData() {
		return _configData;
	}

	public boolean getHasDataFixtures() {
		return _hasDataFixtures;
	}
	
	public FixturesData getFixturesData() {
		return _fixturesData;
	}
	
	public boolean getHasDataResults() {
		return _hasDataResults;
	}
	
	public ResultsData getResultsData() {
		return _resultsData;
	}
	
	public boolean getHasDataLeagueTable() {
		return _hasDataLeagueTable;
	}
	
	public LeagueTableData getLeagueTableData() {
		return _leagueTableData;
	}
	
	public boolean getHasDataNews() {
		return _hasDataNews;
	}
	
	public NewsData getNewsData() {
		return _newsData;
	}
	
	public boolean getHasDataPlayerprofiles(String p_squadIndex) {
		// Ensures that a false entry exists for the squad, so the unboxing below never meets a
		// null value.
		initSquadIndex(p_squadIndex);
		return _hasDataPlayerprofiles.get(p_squadIndex).booleanValue();
	}
	
	public PlayerprofilesData getPlayerprofilesData(String p_squadIndex) {
		// Returns null for a squad whose data has not yet been delivered.
		return _playerprofilesData.get(p_squadIndex);
	}
	
	public boolean getHasDataPhotos() {
		return _hasDataPhotos;
	}
	
	public PhotosData getPhotosData() {
		return _photosData;
	}
	
	public boolean getHasDataVideos() {
		return _hasDataVideos;
	}
	
	public NewsData getVideosData() {
		return _videosData;
	}
	
	public NewsData getHighlightData() {
		return _highlightData;
	}
	
	public boolean getHasHighlightData() {
		return _hasHighlightData;
	}
	
	public boolean getHasDataMatchCenter() {
		return _hasDataMatchCenter;
	}
	
	public MatchCenterData getMatchCenterData() {
		return _matchCenterData;
	}
	
	public boolean getHasDataExplore() {
		return _hasDataExplore;
	}
	
	public FoursquareDataManager getFoursquareDataManager() {
		return _foursquareDataManager;
	}
	
	public ExploreFeedData getExploreData() {
		return _exploreData;
	}
	
	public boolean getInited() {
		return _inited;
	}
	
	public ImageLoader getImageLoader() {
		return _imageLoader;
	}

	public String getSectionTitle(String p_activityName) {
		// Maps activity names to the section title resource; a null or unknown name falls through
		// every test to the app name. For example, "aLiveText" gives match_center and "aResults"
		// gives season, while the two paywall screens use literal strings.
		return (("aDashboard".equals(p_activityName)) ? getString(R.string.dashboard) : 
				(("aFixtures".equals(p_activityName)) ? getString(R.string.season) : 
				(("aLeagueTable".equals(p_activityName)) ? getString(R.string.season) : 
				(("aNews".equals(p_activityName)) ? getString(R.string.news) : 
				(("aNewsLatest".equals(p_activityName)) ? getString(R.string.news) : 
				(("aNewsPastWeek".equals(p_activityName)) ? getString(R.string.news) : 
				(("aResults".equals(p_activityName)) ? getString(R.string.season) : 
				(("aArticle".equals(p_activityName)) ? getString(R.string.article) : 
				(("aVisit".equals(p_activityName)) ? getString(R.string.visit):
				(("aPlayerProfilesFirstTeam".equals(p_activityName)) ? getString(R.string.player_profiles):
				(("aPlayerProfilesUnder21s".equals(p_activityName)) ? getString(R.string.player_profiles):
				(("aPlayerProfilesUnder18s".equals(p_activityName)) ? getString(R.string.player_profiles): 
				(("aPhotos".equals(p_activityName) || "aGallery".equals(p_activityName)) ? getString(R.string.mediacenter) :
				(("aVideos".equals(p_activityName) || "aHighlights".equals(p_activityName)) ? getString(R.string.mediacenter) :
				(("aExplore".equals(p_activityName) || "aLocations".equals(p_activityName)) ? getString(R.string.explore) :
				(("aOverview".equals(p_activityName) || "aStatistics".equals(p_activityName) || "aLiveText".equals(p_activityName)) ? getString(R.string.match_center) :
				(("aMatchGallery".equals(p_activityName)) ? getString(R.string.match_gallery) :
				(("aSettings".equals(p_activityName)) ? getString(R.string.settings) : 
				(("aPaywallLogin".equals(p_activityName)) ? "ixtelixTV" :
					(("aPaywallArticle".equals(p_activityName)) ? "Article" : getString(R.string.app_name)))))))))))))))))))));
	}
	
	public String getSectionTitle() {
		// Uses the app name before any navigation has happened.
		return ((_currentUriData != null) ? getSectionTitle(_currentUriData.getUri()) : getString(R.string.app_name));
	}
	
	public NavigationFeedManager getNavigationFeedManager() {
		return _navigationFeedManager;
	}
	
	public DashboardFeedManager getDashboardFeedManager() {
		return _dashboardFeedManager;
	}
	
	public ConfigFeedManager getConfigFeedManager() {
		return _configFeedManager;
	}

	public FixturesFeedManager getFixturesFeedManager() {
		// Rebuilds the manager lazily when the selected season or squad no longer matches the one
		// it was built for; the old one is deactivated and destroyed first. For example, a manager
		// built for 2016 is replaced after the season is set to 2015, and the data flag drops to
		// false until the new manager delivers.
		if (_fixturesFeedManager != null) {
			boolean needsToBeRecreated = false;
			if (!_fixturesFeedManager.getSeason().equals(_selectedSeason)) {
				needsToBeRecreated = true;
			}
			if (!_fixturesFeedManager.getSquad().equals(_selectedSquadIndex)) {
				needsToBeRecreated = true;
			}
			
			if (needsToBeRecreated) {
				_fixturesFeedManager.activate(false);
				_fixturesFeedManager.destroy();
				_fixturesFeedManager = null;
				_hasDataFixtures = false;
				_fixturesFeedManager = new FixturesFeedManager(this, _selectedSeason);
			}
		} else {
			_hasDataFixtures = false;
			_fixturesFeedManager = new FixturesFeedManager(this, _selectedSeason);
		}
		return _fixturesFeedManager;
	}
	
	public LeagueTableFeedManager getLeagueTableFeedManager() {
		// Same lazy rebuild as the fixtures manager, keyed on the selected season and squad.
		if (_leagueTableFeedManager != null) {
			boolean needsToBeRecreated = false;
			if (!_leagueTableFeedManager.getSeason().equals(_selectedSeason)) {
				needsToBeRecreated = true;
			}
			if (!_leagueTableFeedManager.getSquad().equals(_selectedSquadIndex)) {
				needsToBeRecreated = true;
			}
			
			if (needsToBeRecreated) {
				_leagueTableFeedManager.activate(false);
				_leagueTableFeedManager.destroy();
				_leagueTableFeedManager = null;
				_hasDataLeagueTable = false;
				_leagueTableFeedManager = new LeagueTableFeedManager(this, _selectedSeason);	
			}
		} else {
			_hasDataLeagueTable = false;
			_leagueTableFeedManager = new LeagueTableFeedManager(this, _selectedSeason);	
		}
		return _leagueTableFeedManager;
	}
	
	public NewsFeedManager getNewsFeedManager() {
		return _newsItemFeedManager;
	}
	
	public ResultsFeedManager getResultsFeedManager(String p_season) {
		// Rebuilds against _selectedSeason and _selectedSquadIndex using the same pattern as the
		// fixtures manager.
		if (_resultsFeedManager != null) {
			boolean needsToBeRecreated = false;
			if (!_resultsFeedManager.getSeason().equals(_selectedSeason)) {
				needsToBeRecreated = true;
			}
			if (!_resultsFeedManager.getSquad().equals(_selectedSquadIndex)) {
				needsToBeRecreated = true;
			}
			
			if (needsToBeRecreated) {
				_resultsFeedManager.activate(false);
				_resultsFeedManager.destroy();
				_resultsFeedManager = null;
				_hasDataResults = false;
				_resultsFeedManager = new ResultsFeedManager(this, _selectedSeason);
			}
		} else {
			_hasDataResults = false;
			_resultsFeedManager = new ResultsFeedManager(this, _selectedSeason);
		}
		return _resultsFeedManager;
	}
	
	public PlayerprofilesFeedManager getPlayerprofilesFeedManager(String p_squad_index) {
		// Creates and registers the manager for an unseen squad, so this never returns null for
		// that key.
		initSquadIndex(p_squad_index);
		return _playerProfilesFeedManagers.get(p_squad_index);
	}
	
	public PhotosFeedManager getPhotosFeedManager() {
		return _photosFeedManager;
	}
	
	public VideosFeedManager getVideosFeedManager() {
		return _videosFeedManager;
	}
	
	public VideosFeedManager getHighlightsFeedManager() {
		return _highlightsFeedManager;
	}
	
	public MatchCenterFeedManager getMatchCenterFeedManager(String p_matchId) {
		// The manager is created only here, on first request, and rebuilt when its match id
		// differs from _matchCenterMatchId, which setMatchCenterMatchId updates.
		if (_matchCenterFeedManager != null) {
			boolean needsToBeRecreated = false;
			if (!_matchCenterFeedManager.getMatchId().equals(_matchCenterMatchId)) {
				needsToBeRecreated = true;
			}
			
			if (needsToBeRecreated) {
				_matchCenterFeedManager.activate(false);
				_matchCenterFeedManager.destroy();
				_matchCenterFeedManager = null;
				_hasDataMatchCenter = false;
				_matchCenterFeedManager = new MatchCenterFeedManager(this, _matchCenterMatchId);
			}
		} else {
			_hasDataMatchCenter = false;
			_matchCenterFeedManager = new MatchCenterFeedManager(this, _matchCenterMatchId);
		}
		return _matchCenterFeedManager;
	}
	
	public LiveAudioFeedManager getLiveAudioFeedManager() {
		return _liveAudioManager;
	}
	
	public UriData getCurrentUriData() {
		return _currentUriData;
	}
	
	public void setMatchCenterMatchId(String p_matchId) {
		// Deactivates the manager for the old match before switching; a new manager is built only
		// on the next getMatchCenterFeedManager call.
		if (_matchCenterMatchId.length() > 0) {
			updateMatchCenterFeedManagerActivity(_matchCenterMatchId, false);
		}
		_matchCenterMatchId = p_matchId;
		updateFeedManagerActivity();
	}
	
	public boolean getMediaPlayerPlaying() {
		return _mediaPlayerPlaying;
	}
	
	public boolean getMediaPlayerBuffering() {
		// True from startLiveAudio until prepare completes or buffering reports 100, and false
		// once the player has been released.
		return (_mediaPlayer != null && _mediaPlayerPlaying && _bufferingPerc < 100);
	}
	
	public boolean getShownVersionDialog() {
		return _shownVersionDialog;
	}
	
	public void setShownVersionDialog(boolean p_shownVersionDialog) {
		_shownVersionDialog = p_shownVersionDialog;
	}
	
	public Location getApproxLocation() {
		// Refreshes the location when none is cached or the cached one is older than 30 minutes.
		long validSince =  new Date().getTime() - FulmobConsts.LOCATION_APPROX_VALID_TIME;
		// A null cached location also counts as stale, so each call looks up the location again
		// while the provider has none.
		if (_approxLocation == null || validSince > _approxLocationUpdate) {
			updateApproxLocation();
		}
		return _approxLocation;
	}

	public ExploreFeedDataItem getChosenExploreItem() {
		return _chosenExploreItem;
	}
	
	public void setChosenExploreItem( ExploreFeedDataItem p_efdi ) {
		_chosenExploreItem = p_efdi;
	}
	
	public void setMenuShown(boolean p_bool) {
		_menuShown = p_bool;
	}
	
	public boolean getGcmLaunch() {
		return _gcmLaunch;
	}
	
	public void setGcmLaunch(boolean p_bool) {
		setGcmLaunch(p_bool, true);
	}
	
	public void setGcmLaunch(boolean p_bool, boolean p_reset) {
		// With a reset, the current URI is cleared, so the next navigateTo always passes its
		// equality guard and dispatches.
		_gcmLaunch = p_bool;
		
		if (p_reset) {
			_currentUriData = null;
		}
	}
	
	public boolean getGcmRelaunch() {
		return _gcmRelaunch;
	}
	
	public void resetGcmRelaunch() {
		_gcmRelaunch = false;
	}
	
	public Bundle getGcmExtras() {
		return _gcmExtras;
	}
	
	public void setGcmExtras(Bundle p_bundle) {
		_gcmExtras = p_bundle;
	}
	
	public String getGcmActivityName() {
		return _gcmActivityName;
	}
	
	public void setGcmActivityName(String p_activityName) {
		_gcmActivityName = p_activityName;
	}
	
	public int getActivitiesStartedLength() {
		return _activitiesStarted.size();
	}
	
	public int getActivitiesActiveLength() {
		return _activitiesActive.size();
	}
	
	public Boolean isActivityStarted( String p_activityName ) {
		return _activitiesStarted.contains( p_activityName );
	}
	
	public void init() {
		// Runs only once per process; every later call does nothing. _matchCenterMatchId is set
		// before updateFeedManagerActivity reads it, and _dbm is created before
		// updateDatabaseCreatedDate and any database access.
		if (!_inited) {
			// set up the notification receiver
			NotificationActionReceiver.app = this;
			
			// set up the match center match id
			_matchCenterMatchId = "";
		
			// check the connectivity first
			updateConnectivity();
			
			// setup the database
			_dbm = new FulmobDatabaseManager( this );
			
			// create the config feed
			_configFeedManager = new ConfigFeedManager( this );
			
			// create the news feed
			_newsItemFeedManager = new NewsFeedManager( this );
			
			// set up the photos feed
			_photosFeedManager = new PhotosFeedManager( this );
			
			// set up the videos feed
			_videosFeedManager = new VideosFeedManager( this, "fulhamVideo" );
			
			// set up the highlights feed
			_highlightsFeedManager = new VideosFeedManager( this, "higlightsVideo" );
			
			// set up the dashboard feed manager
			_dashboardFeedManager = new DashboardFeedManager( this );
		
			// setup league table feed
			_leagueTableFeedManager = new LeagueTableFeedManager( this, _selectedSeason );

			// setup fixtures feed
			_fixturesFeedManager = new FixturesFeedManager( this, _selectedSeason );
			
			// setup results feed
			_resultsFeedManager = new ResultsFeedManager( this, _selectedSeason );
			
			// setup navigation feed
			_navigationFeedManager = new NavigationFeedManager(this);
			// The navigation and live audio managers are switched on here and are not touched by
			// updateFeedManagerActivity, so they run whatever screen is shown.
			_navigationFeedManager.activate(true);
			
			// setup live audio feed
			_liveAudioManager = new LiveAudioFeedManager( this );
			_liveAudioManager.activate(true);
			
			// Config data is normally not yet loaded at this point, in which case updateConfigData
			// creates the foursquare manager later.
			if (_hasDataConfig) {
				_foursquareDataManager = new FoursquareDataManager( this );
			}
			
			// load date database was created
			updateDatabaseCreatedDate();
			
			// set up the connectivity intent filter
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");		    
		    // Receivers are registered once, behind the init guard, and stay registered for the
		    // life of the process.
		    registerReceiver(connectivityReceiver, filter);
		    
		    // set up the notification intent filter
		    IntentFilter nf_filter = new IntentFilter("com.ixtelix.mobile.NOTIFICATION_CLICKED");		    
		    // Clicks on notifications arrive through this action and are handled by
		    // notificationActionReceiver.
		    registerReceiver(notificationActionReceiver, nf_filter);
		    
		    // set up the correct feed manager activity
		    updateFeedManagerActivity();
		    
		    // create image loader
		    _imageLoader = new ImageLoader(this);
		    // The file cache is cleaned at start-up and again just before the process exits.
		    _imageLoader.getFileCache().clean();
		    
		    // start the google analytics tracker
		    _gaTracker = GoogleAnalyticsTracker.getInstance();
		    // The analytics session is started here; activityActive later stops it when the app
		    // leaves the foreground and restarts it on return.
		    _gaTracker.startNewSession("UA-00000000-0", this);
		    _trackingStopped = false;
		    
		    //track app opening + device info
		    trackEvent("Application","Launch", Build.VERSION.RELEASE + " - " + Build.VERSION.SDK + " - " + Build.MANUFACTURER + " - " + Build.MODEL);
		    
		    // Created last so that it can read the managers and state set up above.
		    _sideMenuData = new SideMenuData(this);
		    
		    _inited = true;
		}
	}
	
	public void updateConfigData(ConfigData p_configData) {
		// The flag is set before the foursquare manager is created, so any code run during its
		// construction already sees config data as loaded.
		_hasDataConfig = true;
		_configData = p_configData;
		
		// Creates the manager only once, even if config data arrives many times.
		if (_foursquareDataManager == null) {
			_foursquareDataManager = new FoursquareDataManager( this );
		}
		
		_dispatcher.dispatchConfigDataChanged( _configData );
	}
	
	public void updateDashboardData(DashboardData p_dashboardData) {
		_hasDataDashboard = true;
		_dashboardData = p_dashboardData;
		_dispatcher.dispatchDashboardDataChanged( _dashboardData );
	}
	
	public void updateFixturesData(String p_season, FixturesData p_fixturesData) {
		// Data for a season that is no longer selected is dropped without dispatching; for
		// example, a 2015 result arriving after the selection moved to 2016 is ignored.
		if (p_season.equals(_selectedSeason)) {
			_hasDataFixtures = true;
			_fixturesData = p_fixturesData;
			_dispatcher.dispatchFixturesDataChanged( p_season, _fixturesData );
		}
	}
	
	public void updateResultsData(String p_season, ResultsData p_resultsData) {
		if (p_season.equals(_selectedSeason)) {
			_hasDataResults = true;
			_resultsData = p_resultsData;
			_dispatcher.dispatchResultsDataChanged( p_season, _resultsData );
		}
	}
	
	public void updateLeagueTableData(String p_season, LeagueTableData p_leagueTableData) {
		if (p_season.equals(_selectedSeason)) {
			_hasDataLeagueTable = true;
			_leagueTableData = p_leagueTableData;
			_dispatcher.dispatchLeagueTableDataChanged( p_season, _leagueTableData );
		}
	}
	
	public void updateNewsItemData(NewsData p_newsData) {
		_hasDataNews = true;
		_newsData = p_newsData;
		_dispatcher.dispatchNewsDataChanged( _newsData );
	}
	
	public void updatePlayerprofilesData(String p_squadIndex, PlayerprofilesData p_playerprofilesData) {
		// Player profile data is stored per squad, whether or not that squad is selected.
		_hasDataPlayerprofiles.put(p_squadIndex, true);
		_playerprofilesData.put(p_squadIndex, p_playerprofilesData);
		_dispatcher.dispatchPlayerprofilesDataChanged( p_squadIndex, p_playerprofilesData );
	}
	
	public void updatePhotosData(PhotosData p_photosData) {
		_hasDataPhotos = true;
		_photosData = p_photosData;
		_dispatcher.dispatchPhotosDataChanged( _photosData );
	}
	
	public void updateVideosData(NewsData p_videosData) {
		_hasDataVideos = true;
		_videosData = p_videosData;
		_dispatcher.dispatchVideosDataChanged( _videosData );
	}
	
	public void updateHighlightData(NewsData p_highlightData) {
		_hasHighlightData = true;
		_highlightData = p_highlightData;
		_dispatcher.dispatchHighlightsDataChanged( _highlightData );
	}
	
	public void updateMatchCenterData(String p_matchId, MatchCenterData p_matchCenterData) {
		// The match id is passed to listeners but not checked against _matchCenterMatchId.
		_hasDataMatchCenter = true;
		_matchCenterData = p_matchCenterData;
		_dispatcher.dispatchMatchCenterDataChanged( p_matchId, p_matchCenterData );
	}
	
	public void updateExploreData( ExploreFeedData p_efd ) {
		_hasDataExplore = true;
		_exploreData = p_efd;
		_dispatcher.dispatchExploreDataChanged( _exploreData );
	}
	
	public void updateLiveAudioLive(Boolean p_live) {
		_liveAudioActive = p_live;
		_dispatcher.dispatchLiveAudioChange( _liveAudioActive );
	}

	public boolean checkStatus() {
		// The four branches reduce to the config flag: any state with config data gives true and
		// any state without it gives false. These checks still call equals on _stateConnection, so
		// it must hold a value.
		if (_stateConnection.equals(CONNECTIONSTATE_CONNECTED) && _hasDataConfig) {
			return true;
		}
		
		if (_stateConnection.equals(CONNECTIONSTATE_CONNECTED) && !_hasDataConfig) {
			return false;
		}
		
		if (!_stateConnection.equals(CONNECTIONSTATE_CONNECTED) && _hasDataConfig) {
			return true;
		}
		
		return false;
	}

	public void saveFeedXML(String p_dataKey, String p_xml) {
		// Stamps the entry with the local time as yyyyMMddHHmmss, for example 20160815143005; _dbm
		// exists only after init.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	String d = sdf.format(new Date());
		_dbm.addDataTableEntry(p_dataKey, p_xml, d);
	}
	
	public String getSavedFeedXML(String p_dataKey) {
		return _dbm.getDataTableEntry(p_dataKey);
	}
	
	public String getInfo(String p_dataKey) {
		return _dbm.getInfoTableEntry(p_dataKey);
	}
	
	public void setInfo(String p_dataKey, String p_value) {
		_dbm.setInfoTableEntry(p_dataKey, p_value);
	}
	
	public void activityCreated(String p_activityName) {
		try {
			// Names are added to a set, so the exit check in activityDestroyed counts distinct
			// activity names, not instances.
			_activitiesStarted.add(p_activityName);
		} catch (Exception e) {
			
		}
	}
	
	public void activityDestroyed(String p_activityName) {
		try {
			_activitiesStarted.remove(p_activityName);
		} catch (Exception e) {
		}
		
		// The process exits only once every started activity is gone and init() has run, in one of
		// two cases. Either quit() was called with the menu shown and the URI is null or
		// non-empty, or a notification launch is still pending.
		if ((_quit && _activitiesStarted.size() == 0 && _inited && 
						_menuShown && (getCurrentUriData() == null || getCurrentUriData().getFullUri().length() > 0)) || 
				(_gcmLaunch && _activitiesStarted.size() == 0 && _inited)) {
			// Exit sequence: log the exit, end and flush the analytics session, release the audio
			// player and clean the file cache, then end the process with System.exit.
			trackEvent("Application","Exit","");
			_gaTracker.stopSession();
			commitTracking();
			
			stopLiveAudio();
			
			_imageLoader.getFileCache().clean();
			
			System.exit(0);
		}
	}
	
	public void activityActive(String p_activityName, boolean p_active) {
		// Feed activation and analytics sessions both follow this set; the last name removed
		// decides whether the session stops.
		if (p_active) {
			try {
				_activitiesActive.add(p_activityName);
			} catch (Exception e) {
			}
		} else {
			try {
				_activitiesActive.remove(p_activityName);
			} catch (Exception e) {
			}
		}
		
		// The session stops only when the last active activity is the one currently navigated to;
		// a screen that pauses while another is being navigated to keeps the session open.
		if (_activitiesActive.size() == 0 && !p_active && _inited && 
				getCurrentUriData() != null && getCurrentUriData().getUri().equals(p_activityName) && !_trackingStopped) {
			// Sends an empty event with value 0 just before the session is stopped and flushed.
			trackEvent("","","",0);
			_gaTracker.stopSession();
			commitTracking();
			_trackingStopped = true;
		} else if (_activitiesActive.size() > 0 && _trackingStopped) {
			_gaTracker.startNewSession("UA-00000000-0", this);
			_trackingStopped = false;
		}
		
		// set up the correct feed manager activity
		updateFeedManagerActivity();
	}
	
	public void navigateTo(UriData p_ud) {
		// Plain navigation is forward and unforced.
		navigateTo(p_ud, false, false);
	}
	
	public void navigateTo(UriData p_ud, boolean p_back) {
		navigateTo(p_ud, p_back, false);
	}
	
	public void navigateTo(UriData p_ud, boolean p_back, boolean p_force) {
		// Navigating to the URI that is already current does nothing unless forced, and the pending
		// GCM state is not touched in that case.
		if (_currentUriData == null || p_force || !_currentUriData.equals(p_ud)) { 
			// The splash entry is never left as the final destination: a pending notification
			// activity and its extras are appended, or the dashboard when none is pending.
			if (p_ud != null && p_ud.getUri().equals("aSplash")) {
				if (_gcmLaunch) {
					p_ud.append(_gcmActivityName);
					p_ud.setExtras(_gcmExtras);
				} else {
					p_ud.append("aDashboard");
				}
			}
			
			// GCM state is cleared on every navigation that passes the guard; only when the
			// destination is the pending activity is its saved Bundle removed as well, so it
			// starts from the notification extras.
			if (p_ud != null && p_ud.getUri().equals(_gcmActivityName)) {
				removeSavedData(_gcmActivityName);
				_gcmLaunch = false;
				_gcmActivityName = "";
				_gcmExtras = null;
			} else {
				_gcmLaunch = false;
				_gcmActivityName = "";
				_gcmExtras = null;
			}
			
			// p_ud can be null, as from quit(), and listeners then receive a null URI.
			_currentUriData = p_ud;
			_dispatcher.dispatchUriChanged( _currentUriData, p_back );
		}
	}
	
	public void quit() {
		// Forces a URI change to null through the back path; activityDestroyed accepts a null URI
		// as one of its exit conditions.
		_quit = true;
		navigateTo(null, true);
	}
	
	public String getBackName() {
		// Title of the screen one step back, or "" before any navigation.
		return (_currentUriData != null)?getSectionTitle(_currentUriData.getPreviousUri()):"";
	}
	
	public void exit() {
		System.exit(0);
	}
	
	// saved data methods
	
	protected HashMap<String, Bundle> _savedData = new HashMap<String, Bundle>();
	
	public Bundle getSavedData(String p_string, boolean p_create) {
		// Without p_create this returns null for an unknown key; with it, an empty Bundle is
		// created and kept for later calls.
		if (p_create && !_savedData.containsKey(p_string)) {
			_savedData.put(p_string, new Bundle());
		}
		return _savedData.get( p_string );
	}
	
	public void removeSavedData(String p_string) {
		_savedData.remove( p_string );
	}
	
	// tracking methods
	
	public void commitTracking() {
		// Null-safe, unlike trackView and trackEvent, which need the tracker created in init.
		if (_gaTracker != null) {
			_gaTracker.dispatch();
		}
	}
	
	public void trackView(String p_viewString) {
		_gaTracker.trackPageView(p_viewString);
	}
	
	public void trackEvent(String p_category, String p_event, String p_label) {
		trackEvent(p_category, p_event, p_label, 0);
	}
	
	public void trackEvent(String p_category, String p_event, String p_label, int p_value) {
		_gaTracker.trackEvent(p_category, p_event, p_label, p_value);
	}

	// live audio methods
	
	public boolean startLiveAudio() {
		// _mediaPlayerPlaying is set before the player exists, so the completion and error
		// listeners treat the stream as wanted and restart it. A true result only means
		// preparation started, not that audio is playing.
		boolean out = true;
		_mediaPlayerPlaying = true;
		try {
			_mediaPlayer = new MediaPlayer();
	        _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        
	        // The stream address comes from config data, so this needs config to have been
	        // delivered; any exception in setup goes to the catch and returns false.
	        _mediaPlayer.setDataSource(getConfigData().getLiveAudioUrl());
	        _mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	        
	        // listen for when the content is ready to stream
	        _mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer p_mp) {
					Log.d("[LM][" + getClass().getSimpleName() + "]", "onPrepared" );
					// Marks buffering complete so that getMediaPlayerBuffering turns false once
					// playback starts.
					_bufferingPerc = 100;
					_mediaPlayer.start();
					
					_dispatcher.dispatchLiveAudioEvent( true );
				}
	        });
	        
	        // listen for buffering
	        _mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer p_mp, int p_percent) {
					Log.d("[LM][" + getClass().getSimpleName() + "]", "onBufferingUpdate percent=" + p_percent );
					_bufferingPerc = p_percent;
					
					// dispatch a buffering event
					_dispatcher.dispatchLiveAudioEvent( (p_percent == 100) ? true : false );
					// Any buffering progress resets the retry count, so only restarts with no
					// progress in between count toward the limit.
					_retryCount = 0;
				}
	        });
	        
	        // listen for the end of the stream
	        _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p_mp) {
					Log.d("[LM][" + getClass().getSimpleName() + "]", "onCompletion" );
					_bufferingPerc = 0;
					
					// force a restart unless the media player has been stopped
					if (_mediaPlayerPlaying) {
						restartLiveAudio();
					}
					
					// dispatch a stopped event
					_dispatcher.dispatchLiveAudioEvent( false  );
				}
	        });
	        
	        // listen for errors
	        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer p_mp, int p_what, int p_extra) {
					Log.d("[LM][" + getClass().getSimpleName() + "]", "onError what=" + p_what + ", extra=" + p_extra );
					_bufferingPerc = 0;
					
					// dispatch a stopped event
					_dispatcher.dispatchLiveAudioEvent( false );
					
					// force a restart unless the media player has been stopped
					if (_mediaPlayerPlaying) {
						restartLiveAudio();
					}
					
					// return false to force the onCompletion method to be invoked
					return false;
				}
	        };
	        
	        _mediaPlayer.setOnErrorListener(errorListener);
	        
	        // put a stopped event
	        _dispatcher.dispatchLiveAudioEvent( false );
	        
	        // prepare the stream (do it async)
	        _mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Cleans up the partly built player and clears the playing flag, so no restart follows
			// a setup failure.
			stopLiveAudio();
			out = false;
		}
		
        return out;
	}
	
	public void stopLiveAudio() {
		// The flag is cleared first so that the listeners do not trigger a restart for this stop.
		_mediaPlayerPlaying = false;
		
		// dispatch a stopped event
		_dispatcher.dispatchLiveAudioEvent( false );
		
		// emulate the completion
		_bufferingPerc = 0;
		
		try {
			if (_mediaPlayer != null) {
				// Listeners are detached before release so that the old player cannot call back
				// into this object.
				_mediaPlayer.setOnPreparedListener(null);
				_mediaPlayer.setOnBufferingUpdateListener(null);
				_mediaPlayer.setOnCompletionListener(null);
				_mediaPlayer.setOnErrorListener(null);
				_mediaPlayer.release();
			}
		} catch (Exception e ) {
			Log.w("[LM][" + getClass().getSimpleName() + "]", "stopLiveAudio - Closing feed failed");
		} finally {
			// Cleared in finally so that a failed release still leaves no reference to the
			// released player.
			_mediaPlayer = null;
		}
	}
	
	public void restartLiveAudio() {
		stopLiveAudio();
		// Gives up once MAX_AUDIO_RETRY_COUNT restarts in a row have happened; the count returns
		// to 0 and the stream stays stopped until startLiveAudio is called again.
		if (_retryCount >= FulmobConsts.MAX_AUDIO_RETRY_COUNT) {
			_retryCount = 0;
		} else {
			_retryCount ++;
			startLiveAudio();
		}
	}
	
	// foursquare methods
	
	public boolean getFoursquareSpecialStatus(ExploreSpecialData p_esd, ExploreVenueData p_evd) {
		String entry;
		boolean out = false;
		long resultDate, hoursInToMillise;
		
		// One hour in milliseconds, 3,600,000.
		hoursInToMillise = 60 * 60000;
		
		entry = _dbm.getDataTableEntry( getExploreSpecialDatabaseName( p_esd, p_evd ) );
		
		// the entry stores the unlock time in milliseconds
		
		if (entry != null && entry.length() > 0) {
			resultDate = Long.parseLong(entry);
			// A special stays unlocked for three hours after the stored time. For example, an
			// unlock at time t reads true at t plus 2 hours and at exactly t plus 3 hours, but
			// false one millisecond later.
			if ((hoursInToMillise * 3) + resultDate >= new Date().getTime()) {
				out = true;
			}
		}
		
		return out;
	}
	
	public void unlockFoursquareSpecial(ExploreSpecialData p_esd, ExploreVenueData p_evd) {
		// The current time in milliseconds is stored as both the value and the date column, which
		// getFoursquareSpecialStatus reads back as the unlock time.
		String d = Long.toString( new Date().getTime() );
		_dbm.addDataTableEntry( getExploreSpecialDatabaseName( p_esd, p_evd ), d, d);
	}
	
	public void clearFoursquareSpecialStatus() {
		// Passes the prefix that getExploreSpecialDatabaseName puts in front of every special's
		// key.
		_dbm.clearDataTableEntries("exploreSpecial_");
	}
	
	// paywall methods
	
	public PaywallData getPaywallData() {
		if (_paywallData == null) {
			// Loaded once on first access and then kept in memory; setPaywallData replaces it and
			// persists it at once.
			_paywallData = PaywallData.loadData();
		}
		return _paywallData;
	}
	
	public void setPaywallData(PaywallData p_paywallData) {
		_paywallData = p_paywallData;
		_paywallData.saveData();
	}
	
	// foursquare user data methods
	
	public FoursquareUserData getFoursquareUserData() {
		if (_foursquareUserData == null) {
			// Built from the stored token, name and image on first access.
			createFoursquareUserData();
		}
		return _foursquareUserData;
	}
	
	public void setFoursquareToken(String p_string) {
		// A null or empty token is never stored; a change is dispatched only when the loaded user
		// data already holds an equal token.
		if (p_string == null || p_string.equals("")) {
			if (_foursquareUserData != null && _foursquareUserData.getToken().equals(p_string)) {
				_dispatcher.dispatchFoursquareUserDataChange(_foursquareUserData);
			}
		} else {
			// The same token only triggers a fresh dispatch; a different token is set on the user
			// data, persisted and then dispatched.
			if (_foursquareUserData != null && _foursquareUserData.getToken().equals(p_string)) {
				_dispatcher.dispatchFoursquareUserDataChange(_foursquareUserData);
			} else {
				// getFoursquareUserData creates the user data from the database when it is
				// missing.
				getFoursquareUserData().setToken(p_string);
				_dbm.setInfoTableEntry("foursquareToken", p_string);
				_dispatcher.dispatchFoursquareUserDataChange(_foursquareUserData);
			}
		}
	}
	
	public void setFoursquareExtraData(String p_name, String p_imageSrc) {
		// Does nothing until the user data has been loaded, so the name and image are saved only
		// alongside an existing user.
		if (_foursquareUserData != null) {
			_foursquareUserData.setData(p_name, p_imageSrc);
			_dbm.setInfoTableEntry("foursquareName", p_name);
			_dbm.setInfoTableEntry("foursquareImg", p_imageSrc);
			_dispatcher.dispatchFoursquareUserDataExtraDataChange(_foursquareUserData);
		}
	}
	
	public void clearFoursquareData() {
		// Clears both the in-memory user and the three stored entries, then tells listeners that
		// there is no user.
		_foursquareUserData = null;
		_dbm.deleteInfoTableEntry("foursquareToken");
		_dbm.deleteInfoTableEntry("foursquareName");
		_dbm.deleteInfoTableEntry("foursquareImg");
		_dispatcher.dispatchFoursquareUserDataChange(null);
	}
	
	public void deActivateSeasonFeedManagerForActivity(String p_activity, String p_season) {
		// Deactivates whichever manager of that kind currently exists; other activity names are
		// ignored.
		if (p_activity.equals("aFixtures")) {
			updateFixturesManagerActivity(p_season, false);
		} else if (p_activity.equals("aResults")) {
			updateResultsManagerActivity(p_season, false);
		} else if (p_activity.equals("aLeagueTable")) {
			updateLeagueTableFeedManagerActivity(p_season, false);
		}
	}
	
	// helper methods
	
	@Override
	public void onLowMemory () {
		super.onLowMemory();
		// Relies on the image loader created in init.
		_imageLoader.clearMemoryCache();
	}
	
	public void updateServerPreferences() {
		String regId = getInfo("gcmInfoId");
		
		// cancel any server update that is already in progress
		if (_gcmUpdateTask != null) {
			_gcmUpdateTask.cancel(true);
			_gcmUpdateTask = null;
		}
		
		_gcmUpdateTask = new UpdateServerPreferencesAsyncTask(this);
		_gcmUpdateTask.execute(regId);
	}
	
	// side menu methods
	
	protected SideMenuData _sideMenuData;
	
	public SideMenuData getSideMenuData() {
		return _sideMenuData;
	}
	
	public void setSideMenuData(SideMenuData p_data) {
		_sideMenuData = p_data;
	}

	// ----------------------------------------------------------------
	// protected methods
	// ----------------------------------------------------------------
	
	protected void updateConnectivity() {
		try {
			// Available gives connected, connecting gives in progress, and no active network gives
			// disconnected. A network that is neither leaves the state unchanged, and any
			// exception gives unknown.
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    if (networkInfo != null) {
		    	if (networkInfo.isAvailable()) {
		    		setStateConnection(CONNECTIONSTATE_CONNECTED);
		    	} else if (networkInfo.isConnectedOrConnecting()) {
		    		setStateConnection(CONNECTIONSTATE_INPROGRESS);
		    	}
		    }
		    else {
		    	setStateConnection(CONNECTIONSTATE_DISCONNECTED);
		    }
		    
		} catch (Exception e) {
			setStateConnection(CONNECTIONSTATE_UNKNOWN);
		}
	}
	
	protected void updateDatabaseCreatedDate() {
		try {
			String dateCreated = _dbm.getInfoTableEntry( "dateCreated" );
			// A null entry throws into the catch and an empty one is skipped, so the date stays
			// null in both cases.
			if (dateCreated.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		    	_databaseCreatedDate = sdf.parse( dateCreated );
			}
		} catch (Exception e) {
			_databaseCreatedDate = null;
		}
	}
	
	protected void updateFeedManagerActivity() {
		if (_configFeedManager != null) {
			// The config feed runs while any activity is active, while each other feed runs only
			// while its own screens are active.
			_configFeedManager.activate( (_activitiesActive.size() > 0) ? true : false );
		}
		// set up dashboard feed manager activity
		if (_dashboardFeedManager != null) {
			_dashboardFeedManager.activate( (_activitiesActive.contains("aDashboard")) ? true : false );
		}
		// set up news feed manager activity
		if (_newsItemFeedManager != null) {
			_newsItemFeedManager.activate( (_activitiesActive.contains("aNewsLatest") || _activitiesActive.contains("aNewsPastWeek")) ? true : false );
		}
		// set up photos feed manager activity
		if (_photosFeedManager != null) {
			_photosFeedManager.activate( (_activitiesActive.contains("aPhotos")) ? true : false );
		}
		// set up videos feed manager activity
		if (_videosFeedManager != null) {
			_videosFeedManager.activate( (_activitiesActive.contains("aVideos")) ? true : false );
		}
		// set up highlights feed manager activity
		if (_highlightsFeedManager != null) {
			_highlightsFeedManager.activate( (_activitiesActive.contains("aHighlights")) ? true : false );
		}
		// set up match center feed manager activity
		boolean matchCenterActive = false;
		if (matchCenterActive || _activitiesActive.contains("aOverview")) {
			matchCenterActive = true;
		}
		if (matchCenterActive || _activitiesActive.contains("aStatistics")) {
			matchCenterActive = true;
		}
		if (matchCenterActive || _activitiesActive.contains("aLiveText")) {
			matchCenterActive = true;
		}
		// Does nothing until getMatchCenterFeedManager has created a manager, since init does not
		// create one.
		updateMatchCenterFeedManagerActivity(_matchCenterMatchId, matchCenterActive);
		// set up player profiles feed manager activity
		boolean playerProfilesActive = false;
		if (playerProfilesActive || _activitiesActive.contains("aPlayerProfilesFirstTeam")) {
			playerProfilesActive = true;
		}
		if (playerProfilesActive || _activitiesActive.contains("aPlayerProfilesUnder18s")) {
			playerProfilesActive = true;
		}
		if (playerProfilesActive || _activitiesActive.contains("aPlayerProfilesUnder21s")) {
			playerProfilesActive = true;
		}
		// Only the selected squad's manager is switched here; setSelectedSquadIndex turns off the
		// previous one.
		updatePlayerProfileManagerActivity(_selectedSquadIndex, playerProfilesActive);
		// set up league table feed manager activity
		boolean leagueTableActive = false;
		if (leagueTableActive || _activitiesActive.contains("aLeagueTable")) {
			leagueTableActive = true;
		}
		// Season managers are switched as they stand; a season or squad change rebuilds them only
		// when their getters are next called.
		updateLeagueTableFeedManagerActivity(_selectedSeason, leagueTableActive);
		// set up results feed manager activity
		boolean resultsFeedManagerActive = false;
		if (resultsFeedManagerActive || _activitiesActive.contains("aResults")) {
			resultsFeedManagerActive = true;
		}
		updateResultsManagerActivity(_selectedSeason, resultsFeedManagerActive);
		// set up fixtures feed manager activity 
		boolean fixturesFeedManagerActive = false;
		if (fixturesFeedManagerActive || _activitiesActive.contains("aFixtures")) {
			fixturesFeedManagerActive = true;
		}
		updateFixturesManagerActivity(_selectedSeason, fixturesFeedManagerActive);
	}
	
	protected void updatePlayerProfileManagerActivity(String p_squadIndex, boolean p_active) {
		// A squad with no registered manager is skipped.
		PlayerprofilesFeedManager pcfm = _playerProfilesFeedManagers.get( p_squadIndex );
		if (pcfm != null) {
			pcfm.activate( p_active );
		}
	}
	
	protected void updateMatchCenterFeedManagerActivity(String p_matchId, boolean p_active) {
		if (_matchCenterFeedManager != null) {
			_matchCenterFeedManager.activate( p_active );
		}
	}
	
	protected void updateLeagueTableFeedManagerActivity(String p_season, boolean p_active) {
		if (_leagueTableFeedManager != null) {
			_leagueTableFeedManager.activate(p_active);
		}
	}
	
	protected void updateResultsManagerActivity(String p_season, boolean p_active) {
		if (_resultsFeedManager != null) {
			_resultsFeedManager.activate( p_active );
		}
	}
	
	protected void updateFixturesManagerActivity(String p_season, boolean p_active) {
		if (_fixturesFeedManager != null) {
			_fixturesFeedManager.activate( p_active );
		}
	}
	
	protected void initSquadIndex( String p_squadIndex ) {
		// The manager is constructed only when the squad is new, so an existing manager and its
		// data flag are never replaced.
		if (!_playerProfilesFeedManagers.containsKey(p_squadIndex)) {
			initSquadIndex(p_squadIndex, new PlayerprofilesFeedManager( this, p_squadIndex ));
		}
	}
	
	protected void initSquadIndex(String p_squadIndex, PlayerprofilesFeedManager p_pfm) {
		// stop it retriggering and overwriting the manager
		if (!_playerProfilesFeedManagers.containsKey(p_squadIndex)) {
			// The flag starts false so that getHasDataPlayerprofiles can unbox it before any data
			// arrives.
			_hasDataPlayerprofiles.put(p_squadIndex, false);
			_playerProfilesFeedManagers.put( p_squadIndex, p_pfm );
		}
	}
	
	protected void updateApproxLocation() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Uses the last known network fix, which can be null; the timestamp below is updated even
		// then.
		_approxLocation = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
		_approxLocationUpdate = new Date().getTime();
	}
	
	protected String getExploreSpecialDatabaseName(ExploreSpecialData p_esd, ExploreVenueData p_evd) {
		// Key is the prefix followed by the special id and the venue id joined directly.
		return "exploreSpecial_" + p_esd.getId() + p_evd.getId();
	}
	
	protected void createFoursquareUserData() {
		_foursquareUserData = new FoursquareUserData();
		// Reads the token, name and image from the info table saved by setFoursquareToken and
		// setFoursquareExtraData.
		_foursquareUserData.setToken( _dbm.getInfoTableEntry("foursquareToken") );
		_foursquareUserData.setData(
				_dbm.getInfoTableEntry("foursquareName"),
				_dbm.getInfoTableEntry("foursquareImg")
			);
	}
}
