/*
 * Shows the notification preference screen and keeps it tied to the application's URI-based
 * navigation. At every lifecycle entry point, if the application is missing or not initialised,
 * the activity relaunches the splash activity in a fresh task and finishes. Once initialised,
 * onCreate wires up the header, the side menu, the five notification preferences and the
 * listeners. From then on, any preference click and onDestroy both push preferences to the server.
 * The application's onUriChange events are handled in manageApplicationUriChange: it starts the
 * activity for the new URI when the user navigates away from this screen, and it finishes this
 * activity once its name is no longer in the full URI.
 */
package com.ixtelix.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.UriChangeData;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.menu.SideMenu;

import java.util.HashMap;
import java.util.Iterator;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;

/**
 * Needed because the PreferenceActivity calls used here (addPreferencesFromResource,
 * findPreference, dismissDialog) are deprecated.
 */
@SuppressWarnings("deprecation")
public class FulmobSettingsActivity  
extends PreferenceActivity
{
	protected FulmobApplication _app; 
	/**
	 * Maps each event name to the listener registered for it on the application dispatcher;
	 * destroyEventListeners unregisters and removes every entry.
	 */
	protected HashMap<String, EventListener> _eventListeners = new HashMap<String, EventListener>();
	protected boolean _paused;
	/**
	 * Id of the dialog currently open, with -1 meaning none; onPause dismisses it and resets it to
	 * -1.
	 */
	protected int _openDialogId = -1;
	protected boolean _tracked = false;
	protected SideMenu _sideMenu;
	
	protected Preference _newsPref;
	protected Preference _matchPref_ft;
	protected Preference _matchPref_u21;
	protected Preference _matchPref_u18;
	protected Preference _ticketsPref;
	
	/**
	 * One listener is shared by all five notification preferences and cleared in
	 * destroyEventListeners.
	 */
	protected Preference.OnPreferenceClickListener _prefClickListener;
	
	public TextView genHeadTitleTxt;
	public ImageButton genHeadMenuBtn;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{	
		super.onCreate( savedInstanceState );
		
		addPreferencesFromResource(R.xml.preferences);
						
		setContentView(R.layout.settings);
		
		_app = (FulmobApplication) getApplication();
		
		// Without an initialised application this screen cannot work, so control goes to the
		// splash activity in a new task with the back stack cleared, and this activity finishes.
		if ( ( _app == null ) || 
				( !_app.getInited() ) )
		{
			Intent i = new Intent( FulmobSettingsActivity.this , FulmobSplashActivity.class );
			
			i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
			
			Bundle origExtras = getIntent().getExtras();
			
			// Bundle.getBoolean returns false for a missing key, so the original extras are
			// forwarded only when they carry a true gcm-bundle flag.
			if ( ( origExtras != null ) && 
					( origExtras.getBoolean( "gcm-bundle" ) ) )
			{
				i.putExtras( origExtras );
			}
			
			startActivity( i );
			
			finish();
		}
		else
		{	
			findGenericHeaderItems();
			
			styleGenericHeaderItems();
			
			attachSideMenu();
			
			if ( genHeadMenuBtn != null )
				genHeadMenuBtn.setVisibility(View.VISIBLE);
			
			_app.activityCreated( getActivityName() );
						
			// All five preferences must be looked up before createEventListeners, because it
			// attaches the click listener to each one with no null check.
			_newsPref = findPreference( getString( R.string.pref_notification_news ) );
			
			_matchPref_ft = findPreference( getString( R.string.pref_notification_match_ft ) );
			
			_matchPref_u21 = findPreference( getString( R.string.pref_notification_match_u21 ) );
			
			_matchPref_u18 = findPreference( getString( R.string.pref_notification_match_u18 ) );
			
			_ticketsPref = findPreference( getString( R.string.pref_notification_tickets ) );
			
			createEventListeners();
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// The same initialisation guard as in onCreate is repeated in onStart, onResume and
		// onRestart, so every way back into the activity passes through it.
		if ( ( _app == null ) || 
				( !_app.getInited() ) )
		{
			Intent i = new Intent( this , FulmobSplashActivity.class );
			
			i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
			
			startActivity( i );
			
			finish();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		_paused = false;
		
		if ( ( _app == null ) || 
				( !_app.getInited() ) )
		{
			Intent i = new Intent( this , FulmobSplashActivity.class );
			
			i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
			
			startActivity( i );
			
			finish();
		}
		else
		{				
			// If the application's current URI names another activity, this screen is out of step
			// with navigation, so the application is sent to aSplash. Otherwise the activity is
			// marked active, its header is restyled and the view is tracked.
			if ( ( _app.getCurrentUriData() != null ) && 
					( !_app.getCurrentUriData().getUri().equals( getActivityName() ) ) )
			{
				_app.navigateTo( new UriData( "aSplash" ) , false , true );
			}
			else
			{
				_app.getImageLoader().cleanWaiting();
				
				_app.activityActive( getActivityName() , true );
				
				styleGenericHeaderItems();

				trackPage();
			}
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		_paused = true;
		
		_app.activityActive( getActivityName() , false );
		
		if ( _openDialogId > -1 )
		{
			dismissDialog( _openDialogId );
			
			_openDialogId = -1;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		// Listeners are removed before _app is cleared further down, because unregistering them
		// from the dispatcher needs _app.
		destroyEventListeners();
		
		if ( _sideMenu != null )
		{
			_sideMenu.destroyMenu();
			
			_sideMenu = null;
		}
		
		_app.activityDestroyed( getActivityName() );
		
		// Pushes the preference values to the server once more as the screen goes away, in
		// addition to the pushes made on each click.
		_app.updateServerPreferences();
		
		_app = null;
		
		_newsPref = null;
		
		_matchPref_ft = null;
		
		_matchPref_u21 = null;
		
		_matchPref_u18 = null;
		
		_ticketsPref = null;
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		if ( ( _app == null ) || 
				( !_app.getInited() ) )
		{
			Intent i = new Intent( this , FulmobSplashActivity.class );
			
			i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			i.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
			
			startActivity( i );
			
			finish();
		}
	}
	
	protected String getActivityName()
	{
		return "aSettings";
	}
	
	protected void trackPage() 
	{ 
		_app.trackView( "Settings" );
		
		_tracked = true;
	}
		
	/**
	 * Runs two independent checks on each URI change. Example: with previous URI aSettings and new
	 * URI aDashboard, the first check starts FulmobDashboardActivity. The second check removes
	 * saved data and finishes this activity whenever the URI data is null or its full URI no
	 * longer contains aSettings.
	 */
	protected void manageApplicationUriChange( FulmobApplicationEvent p_event )
	{
			Log.d("[LM][" + getClass().getSimpleName() + "]" , "!! listening !!" );
			
			UriChangeData ucd = (UriChangeData) p_event.getData();
			
			UriData ud = ucd.getUriData();
			
			if ( ud != null )
			{
				try
				{	
					// Only reacts when this activity was the previous URI, meaning the user is
					// navigating away from this screen.
					if ( getActivityName().equals( ud.getPreviousUri() ) )
					{
						String uri = ud.getUri();
						
						Class<?> c = getClassByName( uri );
						
						// Declared final so the Runnable below can capture it; the Boolean from
						// getShouldSlideByName is unboxed here.
						final boolean slideUpDownAnim = getShouldSlideByName( uri );
						
						if ( c != null )
						{
								final Intent intent = new Intent(this , c );
									
								if ( ud.getHasExtras() )
								{
									intent.putExtras( ud.getExtras()  );
								}
									
									
								intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
									
								// Posting to a Handler on the main looper makes startActivity and
								// overridePendingTransition run on the main thread, whatever
								// thread dispatched the event.
								new Handler( Looper.getMainLooper() ).post
				    			(
				    				new Runnable() 
				    				{
				    					@Override
				    					public void run() 
				    					{
				    						startActivity( intent );
									
				    						if ( slideUpDownAnim )
				    						{
				    							// Called right after startActivity, so it applies to
				    							// that transition: the new screen slides up while
				    							// this one uses the wait animation.
				    							overridePendingTransition( R.anim.slide_up_in , R.anim.wait );

				    						}
				    					}
				    				}
				    			);
						}
						else
						{
							// The target URI has no activity class, so this screen drops its saved
							// data and closes instead of navigating.
							_app.removeSavedData( getActivityName() );
							
							finish();
						}
					}
				}
				catch( Exception e )
				{
					
				}
			}
		
			try
			{	
				if ( ( ud == null ) || ( !ud.getFullUri().contains( getActivityName() ) ) )
				{
					_app.removeSavedData( getActivityName() );
					
					// The splash activity is launched again only for a single-segment aSplash URI
					// while exactly one activity has been started and the application reports a
					// GCM relaunch; in every case the activity then finishes.
					if ( ( ud != null ) && 
							( ud.getUri().equals( "aSplash" ) ) && 
							( ud.getLength() == 1 ) && 
							( _app.getActivitiesStartedLength() == 1 ) && 
							( _app.getGcmRelaunch() ) )
					{
						Log.d("[LM][" + getClass().getSimpleName() + "]", "manageApplicationUriChange " + getClass().getSimpleName() + " launching splash screen for gcm launch." );
						
						Intent intent = new Intent( this , FulmobSplashActivity.class );
							
						if ( ud.getHasExtras() )
						{
							intent.putExtras( ud.getExtras()  );
						}
						
						intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						
						startActivity( intent );
					}
					
					Log.d("[LM][" + getClass().getSimpleName() + "]", "manageApplicationUriChange - Finishing self." );
					
					finish();
				}
			}
			catch( Exception e )
			{
				
			}
	}
	protected void createEventListeners()
	{
		EventListener eL = new EventListener()
		{	
			@Override
			public void run( Event p_event ) 
			{						
				manageApplicationUriChange((FulmobApplicationEvent) p_event);
			}
		};
		
		_app.getDispatcher().addEventListener( "onUriChange" , eL);
		
		_eventListeners.put( "onUriChange", eL );

		_prefClickListener = new Preference.OnPreferenceClickListener()
		{
	        @Override
	        public boolean onPreferenceClick( Preference p_preference ) 
	        {	
	        	_app.updateServerPreferences();
	        	
	        	// Returns false, so the click is not reported as consumed and the preference's
	        	// normal click handling is not replaced.
	        	return false;
	        }
	    };
	    
	    _newsPref.setOnPreferenceClickListener( _prefClickListener );
		
	    _matchPref_ft.setOnPreferenceClickListener( _prefClickListener );
	    
	    _matchPref_u21.setOnPreferenceClickListener( _prefClickListener );
	    
	    _matchPref_u18.setOnPreferenceClickListener( _prefClickListener );
	    
	    _ticketsPref.setOnPreferenceClickListener( _prefClickListener );
	    
	    if ( genHeadMenuBtn != null )
	    {
	    	genHeadMenuBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					manageGenHeadMenuBtnClick();
				}
			});
	    }
	}
	
	/**
	 * Maps a URI name to the activity class that shows it, checking names in turn with equals. For
	 * example, aResults gives FulmobResultsActivity.class, and any name not listed gives null,
	 * which manageApplicationUriChange treats as a reason to finish.
	 */
	protected Class<?> getClassByName( String p_uri )
	{
		return ( p_uri.equals( "aDashboard" ) )				
				? FulmobDashboardActivity.class
				: ( p_uri.equals( "aFixtures" ) )			
						? FulmobFixturesActivity.class
						: ( p_uri.equals( "aLeagueTable" ) )			
								? FulmobLeagueActivity.class
								: ( p_uri.equals( "aNewsLatest" ) )				
										? FulmobNewsLatestActivity.class
										: ( p_uri.equals( "aNewsPastWeek" ) )				
												? FulmobNewsPastWeekActivity.class
												: ( p_uri.equals( "aResults" ) )				
														? FulmobResultsActivity.class
														: ( p_uri.equals( "aVisit" ) )				
																? FulmobVisitActivity.class
																: ( p_uri.equals( "aPlayerProfilesFirstTeam" ) )				
																		? FulmobPlayerProfilesFirstTeamActivity.class
																		: ( p_uri.equals( "aPlayerProfilesUnder18s" ) )				
																				? FulmobPlayerProfilesUnder18sActivity.class
																				: ( p_uri.equals( "aPlayerProfilesUnder21s" ) )				
																						? FulmobPlayerProfilesUnder21sActivity.class
																						: ( p_uri.equals( "aOverview" ) )				
																								? FulmobOverviewActivity.class
																								: ( p_uri.equals( "aStatistics" ) )				
																										? FulmobStatisticsActivity.class
																										: ( p_uri.equals( "aLiveText" ) )				
																												? FulmobLiveTextActivity.class
																												: ( p_uri.equals( "aExplore" ) )				
																														? FulmobExploreActivity.class																
																														: ( p_uri.equals( "aLocations" ) )				
																																? FulmobLocationsActivity.class
																																: ( p_uri.equals( "aVideos" ) )				
																																		? FulmobVideosActivity.class
																																		: ( p_uri.equals( "aHighlights" ) )				
																																				? FulmobHighlightsActivity.class
																																				: ( p_uri.equals( "aPhotos" ) )				
																																						? FulmobPhotosActivity.class
																																						: ( p_uri.equals( "aGallery" ) )				
																																								? FulmobGalleryActivity.class
																																								: ( p_uri.equals( "aVenue" ) )				
																																										? FulmobVenueActivity.class
																																										: ( p_uri.equals( "aLineups" ) )				
																																												? FulmobLineupsActivity.class
																																												: ( p_uri.equals( "aArticle" ) )				
																																														? FulmobArticleActivity.class
																																														: ( p_uri.equals( "aMatchGallery" ) )				
																																																? FulmobMatchGalleryActivity.class
																																																: ( p_uri.equals( "aSettings" ) )				
																																																		? FulmobSettingsActivity.class
																																																		: ( p_uri.equals( "aPaywallLogin" ) )				
																																																				? FulmobPaywallActivity.class
																																																				: ( p_uri.equals( "aPaywallArticle" ) )				
																																																						? FulmobPaywallVideoActivity.class														
																																																						: null;
	}
	
	/**
	 * True for the eight listed names, which open with the slide-up animation; false for every
	 * other name. For example, aArticle gives true and aResults gives false.
	 */
	protected Boolean getShouldSlideByName( String p_uri )
	{
			return ( p_uri.equals( "aGallery" ) )				
					||
				( p_uri.equals( "aVenue" ) )				
					||
				( p_uri.equals( "aLineups" ) )				
					||
				( p_uri.equals( "aArticle" ) )				
					||
				( p_uri.equals( "aMatchGallery" ) )				
					||
				( p_uri.equals( "aSettings" ) )				
					||
				( p_uri.equals( "aPaywallLogin" ) )				
					||
				( p_uri.equals( "aPaywallArticle" ) )	
							? true
							: false;
	}
	
	protected void destroyEventListeners()
	{
		if ( _eventListeners != null )
		{
			String key;
							
			// Entries are removed through the iterator so the map can be emptied while it is being
			// walked without a ConcurrentModificationException.
			Iterator<String> i = _eventListeners.keySet().iterator();
							
			while( i.hasNext() )
			{
				key = i.next();
								
				EventListener eL = _eventListeners.get( key );
								
				// The dispatcher is only unregistered when it can be reached, but the map entry is
				// removed either way, so the map always ends up empty.
				if ( ( _app != null ) && ( _app.getDispatcher() != null ) )
					_app.getDispatcher().removeEventlistener( key , eL );
							
				i.remove();
			}
		}
						
		_prefClickListener = null;
		
		// Preferences are only looked up when the application was initialised
		if ( _newsPref != null )
		{
			_newsPref.setOnPreferenceClickListener( null );
			
		    _matchPref_ft.setOnPreferenceClickListener( null );
		    
		    _matchPref_u21.setOnPreferenceClickListener( null );
		    
		    _matchPref_u18.setOnPreferenceClickListener( null );
		    
		    _ticketsPref.setOnPreferenceClickListener( null );
		}
	}
	
	/**
	 * Each lookup has its own try block, so a failure while finding the title does not stop the
	 * menu button from being found. findViewById returns null for a missing id, and the later null
	 * checks handle that.
	 */
	protected void findGenericHeaderItems()
	{
		try
		{
			genHeadTitleTxt = (TextView) findViewById( R.id.headerTitleTxt );
		}
		catch( Exception e )
		{
			
		}
		
		try
		{
			genHeadMenuBtn = (ImageButton) findViewById( R.id.headerMenuBtn );
		}
		catch( Exception e )
		{
			
		}
	}
	
	protected void styleGenericHeaderItems()
	{
		if ( genHeadTitleTxt != null )
		{
			// The title font is loaded from the fonts/fradmcn.otf asset on each call, and the
			// title text is refreshed from the application's section title.
			genHeadTitleTxt.setTypeface( TypefaceManager.get( genHeadTitleTxt.getContext() , "fonts/fradmcn.otf" ) );
			
			genHeadTitleTxt.setText( _app.getSectionTitle() );
		}
	}
	
	protected void attachSideMenu()
	{
		_sideMenu = new SideMenu( this );
		
		_sideMenu.attachToActivity( this , 1 );
	}
	
	protected void toggleSideMenu()
	{
		if ( _sideMenu != null )
		{
			_sideMenu.toggle();
		}
	}
	
	protected boolean sideMenuIsOpen()
	{
		return ( _sideMenu != null ) ? _sideMenu.isMenuShowing() : false;
	}
	
	protected void manageGenHeadMenuBtnClick()
	{
		toggleSideMenu();
	}
	
	@Override
	public void onBackPressed()
	{
		// An open side menu takes the back press first and is only closed.
		if ( sideMenuIsOpen() )
		{
			toggleSideMenu();
		}
		else if ( ( _app != null ) & ( _app.getCurrentUriData() != null ) )
		{
			// Otherwise, when the current URI ends at this screen, a trimmed copy is passed to
			// navigateTo. super.onBackPressed is never called, so leaving the screen happens
			// through navigation rather than by finishing the activity here.
			UriData ud = _app.getCurrentUriData().copy();
			
			if ( ud.getUri().equals( getActivityName() ) )
			{
				ud.trim(1);
				
				_app.navigateTo(ud, true);
			}
		}
	}
}
