/*
 * Base screen that the app's activities extend. On each lifecycle step it checks that the
 * application object is initialised; if it is not, the screen restarts the splash activity and
 * finishes. Once running, it subscribes to the application dispatcher's URI-change and
 * connection-state events, and to an optional feed manager's update begin/end events. Display
 * follows a check loop: checkData posts a delayed task that runs checkDialog and performDataCheck,
 * then shows either the list or the loader. The list scroll position is written to a Bundle held
 * by the application under getActivityName() on pause and read back on resume. Dialogs are opened
 * through showDialogOverride, which records _openDialogId; checkDialog, onPause and each dialog's
 * dismiss listener keep that field in step with what is on screen.
 */
package com.ixtelix.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriChangeData;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.managers.BaseFeedManager;
import com.ixtelix.mobile.menu.SideMenu;

import java.util.HashMap;
import java.util.Iterator;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;

public class BaseFulmobActivity extends Activity
{	
	/**
	 * Set in onCreate from getApplication() and cleared at the end of onDestroy. Many methods
	 * below dereference it without a null check, so they must only run between those two points.
	 */
	protected FulmobApplication            _app;
	protected SideMenu                     _sideMenu;
    /**
     * Dispatcher listeners keyed by the event name they were registered under.
     * destroyEventListeners walks this map so that each listener is removed with the same key.
     */
    protected HashMap<String, EventListener> _eventListeners = new HashMap<String, EventListener>();
    /**
     * Created in onCreate on the thread that runs onCreate, and used to delay checkData runs.
     * onDestroy drops its pending tasks and nulls it, so later checkData calls post nothing.
     */
    protected Handler                      _checkDataHandler;
    /**
     * Left null by the base findMyFeedManager; a subclass sets it there. While it is null, no feed
     * events are received, the header spinner is not tied to updates, and checkDialog never picks
     * a dialog.
     */
    protected BaseFeedManager              _myFeedManager;
    /**
     * One instance serves both "onUpdBegin" and "onUpdEnd". Keeping the reference lets
     * destroyEventListeners remove it from both events.
     */
    protected EventListener                _feedManagerEventListener;
    /**
     * Id of the dialog last shown through showDialogOverride; -1 means none.
     */
    protected int                          _openDialogId = -1;
    /**
     * First visible list row and its pixel offset, read from the saved bundle and applied once by
     * updateDisplay.
     */
    protected int                          _listIndex = 0;
    protected int                          _listItemTop = 0;
    /**
     * Set on every resume, so that the next updateDisplay restores the list position exactly once.
     */
    protected boolean                      _resumeListPosition;
    /**
     * While false, each updateDisplay call also calls trackPage.
     */
    protected boolean                      _tracked = false;
    /**
     * True from onPause until the next onResume; checkDialog picks no dialog while it is set.
     */
    protected boolean                      _paused;
    protected String                       _backActivityString = "";
    /**
     * Link waiting for the external-link confirmation dialog. completeDialogAction clears it when
     * it tries to open it.
     */
    protected String                       _externalURLString = "";
    /**
     * Second link, tried only if starting the first one throws.
     */
    protected String                       _externalURL2String = "";
    
    // main title header display
    public ImageButton                     genHeadCloseBtn;
    /**
     * The header views are optional: findGenericHeaderItems leaves a field null when the layout
     * has no view with that id, and every use below checks for null first.
     */
    public TextView                        genHeadTitleTxt;
    public ProgressBar                     genHeadSpinner;
    public ImageButton                     genHeadRefreshBtn;
    public ImageButton                     genHeadShareBtn;
    public Button                          genHeadBackBtn;
    public ImageButton                     genHeadMenuBtn;
    public ImageButton                     genHeadAudioBtn;
    public Spinner                         spinnerSelector;
    
    // no content view
    public View                            noContentView;
    public TextView                        noContentViewTxt;
    
    /**
     * Forwards the selected spinner position to manageSpinnerValueSelected; clearing the selection
     * is ignored.
     */
    protected AdapterView.OnItemSelectedListener _itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> p_parent, View p_view, final int p_pos, long p_id)
        {
            manageSpinnerValueSelected(p_pos);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
            
        }
    };
   
    /**
     * Empty in the base class; every lifecycle trace in this class goes through it.
     */
    protected void logThis(String p_string)
    {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.logThis("onCreate");
        
        this._checkDataHandler = new Handler();
        
        super.onCreate(savedInstanceState);
        
        // A missing or uninitialised application object sends the user to the splash screen
        // instead of building this screen.
        this._app = (FulmobApplication) getApplication();
        
        // check application state
        if (this._app == null || _app.getInited() == false)
        {
            // CLEAR_TOP removes any activities above an existing splash instance, NEW_TASK lets it
            // start in a new task when needed, and the other flags suppress the transition
            // animation and the user-leaving callback.
            Intent i = new Intent(BaseFulmobActivity.this, FulmobSplashActivity.class);
            
            // Start main activity with the specified launch flags
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            
            // bundle gcm data
            Bundle origExtras = getIntent().getExtras();
            // The launch extras are forwarded only when they carry the "gcm-bundle" flag, so that
            // the splash screen receives the push payload.
            if (origExtras != null && origExtras.getBoolean("gcm-bundle"))
            {
                i.putExtras(origExtras);
            }
            
            startActivity(i);
            
            // Finishing keeps this uninitialised screen off the back stack.
            finish();
        }
        else
        {
            // The order matters: the feed manager and header views must be found before
            // createEventListeners, which subscribes to the one and attaches click listeners to
            // the others. An empty back label hides the back button until a subclass sets one.
            this.findMyFeedManager();
            
            this._app.activityCreated(this.getActivityName());
            
            this.findGenericHeaderItems();
            
            this.addDataToSpinnerSelector();
            
            this.updateBackButton("");

            this.findNoContentView();
            this.setNoContentViewVisible(false);
            
            // create my own references to external events
            this.createEventListeners();
            
            this.logThis("onCreate done");
        }
    }
    
    @Override
    protected void onStart()
    {
        this.logThis("onStart");
        
        super.onStart();
        
        // check application state
        if (this._app == null || _app.getInited() == false)
        {
            // Same check as in onCreate, repeated because the application can be torn down while
            // this activity object survives. Here no extras are forwarded.
            Intent i = new Intent(BaseFulmobActivity.this, FulmobSplashActivity.class);
            
            // Start main activity with the specified launch flags
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            
            startActivity(i);
            
            finish();
        }
        
        this.logThis("onStart done");
    }
    
    @Override
    protected void onResume()
    {
        this.logThis("onResume");
        
        super.onResume();
        this._paused = false;
        
        // check application state
        if (this._app != null && _app.getInited())
        {
            // If the application's current URI names a different activity, this screen is stale;
            // the app navigates to "aSplash" and none of the resume work runs. For example, with a
            // current URI of "aFixtures" and an activity name of "aDashboard", the else branch is
            // skipped.
            if(this._app.getCurrentUriData() != null && !this._app.getCurrentUriData().getUri().equals(this.getActivityName()))
            {
                this._app.navigateTo(new UriData("aSplash"), false, true);
            }
            else
            {
                this._app.getImageLoader().cleanWaiting();
                // The resume order is: report this activity as active, schedule a data check (it
                // runs 200 ms later), load the saved list position, arm its one-time restore,
                // restyle the header, and track the page.
                this._app.activityActive(this.getActivityName(), true);
                
                // perform data check
                this.checkData();
                
                // retrieve saved data from model
                this.retrieveDataFromModel();
                
                this._resumeListPosition = true;
                
                this.styleGenericHeaderItems();
                
                this.trackPage();
            }
        }
        else
        {
            // The same splash restart as in onCreate.
            Intent i = new Intent(BaseFulmobActivity.this, FulmobSplashActivity.class);
            
            // Start main activity with the specified launch flags
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(i);
            
            finish();
        }
        
        this.logThis("onResume done");
    }
    
    @Override
    protected void onPause()
    {
        this.logThis("onPause");
        
        super.onPause();
        this._paused = true;
        // Reports this activity as inactive by its name.
        this._app.activityActive(this.getActivityName(), false);
        
        // A recorded dialog is dismissed so it is not left across the pause. On resume, checkData
        // runs checkDialog again, which reopens it if it is still wanted.
        if (this._openDialogId > -1)
        {
            this.dismissDialog(this._openDialogId);
            this._openDialogId = -1;
        }
        
        // save current data to model
        this.saveDataToModel();
        
        this.logThis("onPause done");
    }
    
    @Override
    protected void onStop()
    {
        this.logThis("onStop");
        
        super.onStop();
        
        this.logThis("onStop done");
    }
    
    @Override
    protected void onDestroy()
    {
        this.logThis("onDestroy");
        
        super.onDestroy();
        
        // Listeners are removed before the header fields are nulled, because destroyEventListeners
        // needs those views. It also needs _app's dispatcher, so this must run before _app is
        // cleared below.
        this.destroyEventListeners(); 
        this.removeGenericHeaderItemReferences();
        
        // blank list
        try
        {
            // Detaching the adapter lets the list drop its rows. Layouts without the list are
            // covered by the null check and the catch.
            ListView lv = (ListView) this.findViewById(R.id.activityListView);
            
            if (lv != null)
            {
                lv.setAdapter(null);
            }
        }
        catch (Exception ex)
        {
            
        }
        
        if (this._sideMenu != null)
        {
            this._sideMenu.destroyMenu();
            this._sideMenu = null;
        }
        
        // remove any pending data checks
        if (this._checkDataHandler != null)
        {
            // Removing every pending callback stops a delayed checkData task from running against
            // the destroyed activity.
            this._checkDataHandler.removeCallbacksAndMessages(null);
            this._checkDataHandler = null;
        }
        
        this._myFeedManager = null;
        
        // The destroyed report uses _app, so it must come before _app is nulled.
        this._app.activityDestroyed(this.getActivityName());
        this._app = null;
        
        this.logThis("onDestroy done");
    }
    
    @Override
    protected void onRestart()
    {
        this.logThis("onRestart");
        
        super.onRestart();
        
        // check application state
        if (this._app == null || _app.getInited() == false)
        {
            // The same splash restart as in onStart.
            Intent i = new Intent(BaseFulmobActivity.this, FulmobSplashActivity.class);
            
            // Start main activity with the specified launch flags
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            
            startActivity(i);
            
            finish();
        }
        
        this.logThis("onRestart done");
    }
    
    // external link manager
    protected void launchExternalLink(String p_link)
    {
        // The link is not opened here. It waits in _externalURLString until OK in the confirmation
        // dialog calls completeDialogAction.
        this._externalURLString = p_link;
        // external link confirmation dialog
        this.showDialogOverride(FulmobConsts.DIALOG_EXTERNAL_ID);
    }
    
    /**
     * Opens a link in an outside viewer at once, or tells the user that no installed app opens it.
     */
    protected void openLinkOutside(String p_link)
    {
        // Unlike launchExternalLink, this shows no confirmation. A missing handler app shows a
        // toast instead of crashing.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(p_link));
        try
        {
            startActivity(i);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.no_activity, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The fallback link is stored before the dialog is shown, so it is in place when OK is
     * pressed.
     */
    protected void launchExternalLink(String p_link, String p_link2)
    {
        this._externalURL2String = p_link2;
        this.launchExternalLink(p_link);
    }
    
    /**
     * Must run after _app, _myFeedManager and the header views are set, because each block below
     * attaches only to the ones that exist.
     */
    protected void createEventListeners()
    {
    	// uri change listener
        EventListener eL = new EventListener()
        {
            public void run(Event event)
            {
            	// The cast assumes that the dispatcher delivers a FulmobApplicationEvent for
            	// "onUriChange".
            	BaseFulmobActivity.this.manageApplicationUriChange((FulmobApplicationEvent) event);
            }
        };
        
        // Registered on the dispatcher and recorded in _eventListeners under the same key, so that
        // destroyEventListeners can remove it.
        this._app.getDispatcher().addEventListener("onUriChange", eL);
        this._eventListeners.put("onUriChange", eL);
        
        // connection state change listener
        eL = new EventListener()
        {
            public void run(Event event)
            {
            	BaseFulmobActivity.this.manageApplicationConnectionStateChange((FulmobApplicationEvent) event);
            }
        };
        
        this._app.getDispatcher().addEventListener("onConnectionStateChange", eL);
        this._eventListeners.put("onConnectionStateChange", eL);
        
        // feed manager listeners
        if (this._myFeedManager != null)
        {
        	// Both update events lead to manageFeedManagerActivityChange, which rechecks the data
        	// and the header spinner.
        	this._feedManagerEventListener = new EventListener()
        	{
        		public void run(Event p_event)
                {
                	BaseFulmobActivity.this.manageFeedManagerActivityChange(p_event);
                }
        	};
        	this._myFeedManager.addEventListener("onUpdBegin", this._feedManagerEventListener);
        	this._myFeedManager.addEventListener("onUpdEnd", this._feedManagerEventListener);
        }
        
        // set up generic header listeners
        if (this.genHeadCloseBtn != null)
        {
            // Each header button delegates to an overridable handler. A button missing from the
            // layout gets no listener.
            this.genHeadCloseBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    BaseFulmobActivity.this.manageGenHeadCloseBtnClick();
                }
            });
        }
        
        if (this.genHeadRefreshBtn != null)
        {
            this.genHeadRefreshBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    BaseFulmobActivity.this.manageGenHeadRefreshBtnClick();
                }
            });
        }
        
        if (this.genHeadShareBtn != null)
        {
            this.genHeadShareBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    BaseFulmobActivity.this.manageGenHeadShareBtnClick();
                }
            });
        }
        
        if(this.genHeadBackBtn != null)
        {
        	this.genHeadBackBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v)
                {
                	BaseFulmobActivity.this.manageGenHeadBackBtnClick();
                }
            });
        }
        
        if(this.genHeadMenuBtn != null)
        {
            this.genHeadMenuBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    BaseFulmobActivity.this.manageGenHeadMenuBtnClick();
                }
            });
        }
        
        if(this.genHeadAudioBtn != null)
        {
            this.genHeadAudioBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    BaseFulmobActivity.this.manageGenHeadAudioBtnClick();
                }
            });
        }
        
        // set up spinners selection listeners
        if (this.spinnerSelector != null)
        {
            // The shared _itemSelectedListener field is attached here; destroyEventListeners later
            // detaches it and nulls the field.
            this.spinnerSelector.setOnItemSelectedListener(this._itemSelectedListener);
        }
    }
    
    protected void findGenericHeaderItems()
    {
        // Each lookup has its own try, so a failing cast for one id leaves that field unset
        // without stopping the rest. An id missing from the layout simply yields null.
        try
        {
            this.genHeadCloseBtn = (ImageButton) this.findViewById(R.id.headerCloseBtn);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            this.genHeadTitleTxt = (TextView) this.findViewById(R.id.headerTitleTxt);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
        	this.genHeadSpinner = (ProgressBar) this.findViewById(R.id.headerProgressBar);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
        	this.genHeadRefreshBtn = (ImageButton) this.findViewById(R.id.headerRefreshBtn);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            this.genHeadShareBtn = (ImageButton) this.findViewById(R.id.headerShareBtn);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            this.genHeadBackBtn = (Button) this.findViewById(R.id.headerBackBtn);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            this.genHeadMenuBtn = (ImageButton) this.findViewById(R.id.headerMenuBtn);
        }
        catch (Exception ex)
        {

        }
        
        try
        {
            this.genHeadAudioBtn = (ImageButton) this.findViewById(R.id.headerAudioBtn);
        }
        catch (Exception ex)
        {

        }
        
        try
        {
            this.spinnerSelector = (Spinner) this.findViewById(R.id.spinner);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            this.spinnerSelector = (Spinner) this.findViewById(R.id.spinner);
        }
        catch (Exception ex)
        {
            
        }
    }
    
    /**
     * Runs on every resume, so the title always shows the application's current section title.
     */
    protected void styleGenericHeaderItems()
    {
        if (this.genHeadTitleTxt != null)
        {
            this.genHeadTitleTxt.setTypeface(TypefaceManager.get(this.genHeadTitleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
            this.genHeadTitleTxt.setText(this._app.getSectionTitle());
        }
        
        if (this.genHeadBackBtn != null)
        {
        	this.genHeadBackBtn.setTypeface(TypefaceManager.get(this.genHeadTitleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
        }
        
        if (this.spinnerSelector != null)
        {
            
        }
        
        if (this.spinnerSelector != null)
        {
            
        }
    }
    
    /**
     * Each argument is a View visibility constant such as View.VISIBLE or View.GONE; buttons
     * missing from the layout are skipped.
     */
    protected void updateGenericHeaderButtons(int p_closeVis, int p_menuVis, int p_refreshVis, int p_shareVis)
    {
        if (genHeadCloseBtn != null)
            genHeadCloseBtn.setVisibility(p_closeVis);
        
        if (genHeadMenuBtn != null)
            genHeadMenuBtn.setVisibility(p_menuVis);
        
        if (genHeadRefreshBtn != null)
            genHeadRefreshBtn.setVisibility(p_refreshVis);
        
        if (genHeadShareBtn != null)
            genHeadShareBtn.setVisibility(p_shareVis);
    }
    
    /**
     * Empty here; onCreate calls it after the header views are found, so an override can fill
     * spinnerSelector.
     */
    protected void addDataToSpinnerSelector()
    {
        
    }
    
    protected void updateBackButton()
    {
        // Uses the application's back name; a null or empty name hides the button.
        this.updateBackButton(this._app.getBackName());
    }
    
    protected void updateBackButton(String p_backLabel)
    {
    	if(this.genHeadBackBtn != null)
    	{
    		// For example, "Fixtures" shows the button with that label, while "" or null hides it
    		// and frees its space (GONE rather than INVISIBLE).
    		if(p_backLabel != null && p_backLabel.length() > 0)
    		{
    			this.genHeadBackBtn.setVisibility(View.VISIBLE);
    			this.genHeadBackBtn.setText(p_backLabel);
    		}
    		else
    		{
    			this.genHeadBackBtn.setVisibility(View.GONE);
    		}
    	}
    }
    
    protected void findNoContentView()
    {
        try
        {
            this.noContentView = this.findViewById(R.id.noContentView);
        }
        catch (Exception ex)
        {
            
        }
        
        try
        {
            // The text's typeface is set once, when it is found; the view itself starts hidden
            // through setNoContentViewVisible(false) in onCreate.
            this.noContentViewTxt = (TextView) this.findViewById(R.id.noContentViewTxt);
            
            if (this.noContentViewTxt != null)
            {
                this.noContentViewTxt.setTypeface(TypefaceManager.get(this.noContentViewTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }
        }
        catch (Exception ex)
        {
            
        }
    }
    
    protected void setNoContentViewVisible(boolean p_bool)
    {
        if (this.noContentView != null)
        {
            this.noContentView.setVisibility((p_bool == true) ? View.VISIBLE : View.GONE);
        }
    }
        
    /**
     * onDestroy calls this after destroyEventListeners, so the listeners are detached before the
     * references are lost.
     */
    protected void removeGenericHeaderItemReferences()
    {
        this.genHeadCloseBtn = null;
        this.genHeadTitleTxt = null;
        this.genHeadSpinner = null;
        this.genHeadRefreshBtn = null;
        this.genHeadShareBtn = null;
        this.genHeadBackBtn = null;
        this.genHeadMenuBtn = null;
        this.genHeadAudioBtn = null;
        this.spinnerSelector = null;
    }
    
    protected void updateHeaderSpinnerVisibility()
    {
    	if(this._myFeedManager != null)
    	{
    		// Ties the header progress bar to the feed manager's updating flag; this does nothing
    		// when no feed manager is set.
    		this.updateHeaderSpinnerVisibility(this._myFeedManager.getUpdating());
    	}
    }
    
    protected void updateHeaderSpinnerVisibility(boolean p_show)
    {
    	if (this.genHeadSpinner != null)
    	{
    		this.genHeadSpinner.setVisibility((p_show == true) ? View.VISIBLE : View.GONE);
    	}
    }
    
    /**
     * Undoes createEventListeners: the click listeners, the spinner listener, the feed manager
     * listener and then the dispatcher listeners.
     */
    protected void destroyEventListeners()
    {
        if (this.genHeadCloseBtn != null)
        {
            this.genHeadCloseBtn.setOnClickListener(null);
        }
        
        if (this.genHeadRefreshBtn != null)
        {
            this.genHeadRefreshBtn.setOnClickListener(null);
        }
        
        if (this.genHeadShareBtn != null)
        {
            this.genHeadShareBtn.setOnClickListener(null);
        }
        
        if (this.genHeadBackBtn != null)
        {
        	this.genHeadBackBtn.setOnClickListener(null);
        }
        
        if (this.genHeadMenuBtn != null)
        {
            this.genHeadMenuBtn.setOnClickListener(null);
        }
        
        if (this.genHeadAudioBtn != null)
        {
            this.genHeadAudioBtn.setOnClickListener(null);
        }
        
        if (this.spinnerSelector != null)
        {
            this.spinnerSelector.setOnItemSelectedListener(null);
        }
        
        if (this.spinnerSelector != null)
        {
            this.spinnerSelector.setOnItemSelectedListener(null);
            
            this._itemSelectedListener = null;
        }
        
        if (this._myFeedManager != null)
        {
        	// Removed with the same shared instance that was added for both events.
        	this._myFeedManager.removeEventlistener("onUpdBegin", this._feedManagerEventListener);
        	this._myFeedManager.removeEventlistener("onUpdEnd", this._feedManagerEventListener);
        }
    	
        this._feedManagerEventListener = null;
    	
        // blank up listeners
        if(this._eventListeners != null)
        {
            // Removing through the iterator empties the map while walking it without a
            // ConcurrentModificationException. Entries are dropped even when no dispatcher is
            // available to unregister them.
            Iterator<String> i = this._eventListeners.keySet().iterator();
            
            while (i.hasNext()) 
            {
                String key = i.next();
                EventListener eL = this._eventListeners.get(key);
                
                if (this._app != null && this._app.getDispatcher() != null)
                    this._app.getDispatcher().removeEventlistener(key, eL);
                
                i.remove();
            }
        }
    }
    
    /**
     * This name is the key for saved data, activity registration and URI comparisons. A subclass
     * returns its own URI name, such as one of those in getClassByName.
     */
    protected String getActivityName()
    {
        return "aDefault";
    }
    
    protected void retryGetData()
    {
        
    }
    
    protected void findMyFeedManager()
    {
       
    }
    
    /**
     * Called from a dialog's Back button or its cancel; it goes through onBackPressed and its URI
     * trimming.
     */
    protected void failBack()
    {
        onBackPressed();
    }
    
    protected void manageGenHeadCloseBtnClick()
    {
    	onBackPressed();
    }
    
    protected void manageGenHeadBackBtnClick()
    {
        onBackPressed();
    }
    
    protected void manageGenHeadMenuBtnClick()
    {
        toggleSideMenu();
    }
    
    protected void manageGenHeadRefreshBtnClick()
    {
       
    }
    
    protected void manageGenHeadShareBtnClick()
    {
       
    }
    
    protected void manageGenHeadAudioBtnClick()
    {
       
    }
    
    protected void manageSpinnerValueSelected(int p_index)
    {
        
    }
    
    protected void saveDataToModel()
    {
        // The second argument is false here and true in retrieveDataFromModel. What it changes is
        // decided by the application object.
        Bundle b = this._app.getSavedData(this.getActivityName(), false);
        
        this.writeSavedDataBundle(b);
    }
    
    protected void retrieveDataFromModel()
    {
        Bundle b = this._app.getSavedData(this.getActivityName(), true);
        
        // A null bundle leaves the previous list position in place.
        this.readSavedDataBundle(b);
    }
    
    protected void writeSavedDataBundle(Bundle p_b)
    {
        // save list view data
        try
        {
            // Stores the first visible row and the top of the first child view. For example, with
            // row 12 first and scrolled 30 px above the list top, it saves 12 and -30. An empty
            // list saves 0 as the offset.
            if (p_b != null)
            {
                View lv = this.findViewById(R.id.activityListView);
                if (lv instanceof ListView)
                {
                    ListView aLv = (ListView) lv;

                    if (aLv != null)
                    {
                        p_b.putInt("lvSelectedIndex", aLv.getFirstVisiblePosition());

                        View cv = aLv.getChildAt(0);

                        p_b.putInt("lvItemTop", (cv == null) ? 0 : cv.getTop());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            
        }
    }
    
    protected void readSavedDataBundle(Bundle p_b)
    {
        if(p_b != null)
        {
            // Missing keys default to 0, so a screen with no saved data starts at the top of the
            // list.
            _listIndex = p_b.getInt("lvSelectedIndex", 0);
            _listItemTop = p_b.getInt("lvItemTop", 0);
        }
    }
    
    protected void manageFeedManagerActivityChange(Event p_event)
    {
    	// Runs on both the start and the end of a feed update, so the loader, list and any error
    	// dialog follow the update state.
    	this.checkData();
    	this.updateHeaderSpinnerVisibility();
    }
    
    // activity display method
    protected void checkData()
    {
        if (this._checkDataHandler != null)
        {
            // Each call posts its own task 200 ms later; several calls within that time all run.
            // checkDialog runs first so the dialog choice is made before the display is switched.
            this._checkDataHandler.postDelayed(new Runnable() 
            {
                public void run() 
                {
                	BaseFulmobActivity.this.checkDialog();
                    
                    // When the data check passes, the list is refreshed and shown and the loader
                    // hidden; when it fails, the loader stays up in place of the list.
                    if (performDataCheck() == true)
                    {
                        updateDisplay();
                        showLoader(false);
                        showList(true);
                    }
                    else
                    {
                        showLoader(true);
                        showList(false);
                    }
                }
            }, 200);
        }
    }
    
    /**
     * The base returns false, so a screen that does not override this always shows the loader and
     * lets checkDialog consider error dialogs.
     */
    protected boolean performDataCheck()
    {
    	// override me!
    	return false;
    }
    
    protected void updateDisplay()
    {
        if (this._resumeListPosition)
        {
            // Cleared first so the saved position is applied only on the first display after a
            // resume, not on later data checks.
            this._resumeListPosition = false;
            
            // update list view positions
            try
            {
                View lv = this.findViewById(R.id.activityListView);
                if (lv instanceof ListView)
                {
                    final ListView aLv = (ListView) lv;

                    if (aLv != null)
                    {
                        // Posted to the list so that it runs after the list has been laid out with
                        // its data; setSelectionFromTop then restores, for example, row 12 at -30
                        // px.
                        aLv.post(new Runnable(){
                            @Override
                            public void run()
                            {
                                aLv.setSelectionFromTop(_listIndex, _listItemTop);
                            }
                        });
                    }
                }
            }
            catch (Exception ex)
            {
                
            }
        }
        
        if (this._tracked == false)
        {
            this.trackPage();
        }
    }
    
    protected void showLoader(boolean p_show)
    {
        try
        {
            // Layouts without the loader view throw on the null view; the catch turns that into a
            // no-op.
            this.updateHeaderSpinnerVisibility();
            
            View pb = this.findViewById(R.id.activityLoader);
            pb.setVisibility((p_show == true) ? View.VISIBLE : View.GONE);
        }
        catch (Exception ex)
        {
            
        }
    }
    
    protected void showList(boolean p_show)
    {
        try
        {
            // Missing list views are handled the same way as in showLoader.
            View lv = this.findViewById(R.id.activityListView);
            lv.setVisibility((p_show == true) ? View.VISIBLE : View.GONE);
        }
        catch (Exception ex)
        {
            
        }
    }
    
    protected void trackPage()
    {
        
    }
    
    // side menu toggle
    protected void attachSideMenu()
    {
        // Slide style 1: the content slides to show the menu.
        this._sideMenu = new SideMenu(this);
        this._sideMenu.attachToActivity(this, 1);
        this._sideMenu.setAttachedActivity(this);
    }
     
    protected void toggleSideMenu()
    {
        if (this._sideMenu != null)
            this._sideMenu.toggle();
    }
    
    protected boolean sideMenuIsOpen()
    {
        // Without a side menu this always reports closed, so onBackPressed goes straight to URI
        // navigation.
        return (this._sideMenu != null) ? this._sideMenu.isMenuShowing() : false;
    }
    
    // dialog display management
    /**
     * Main dialog checks
     * - to be called before any feed checks for connection issues
     */
    protected void checkDialog()
    {
        // -2 means that no dialog is wanted. A dialog is picked only when the data check fails, a
        // feed manager exists, the screen is not paused and no update is running.
        int id = -2;
        
        if (this.performDataCheck() == false)
        {
            if (this._myFeedManager != null && this._paused == false && this._myFeedManager.getUpdating() == false)
            {
                // For example, with the connection state "disconnected" and restored data, the
                // no-connectivity-with-back dialog is chosen. When connected and a remote update
                // was attempted, the failed-download-with-back dialog is chosen. In all other
                // cases id stays -2.
                if (this._app.getStateConnection().equals("disconnected") && this._myFeedManager.getRestored() == true)
                {
                    // no connection, cached data available
                    id = FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID;
                }
                else
                {
                    if (this._myFeedManager.getRemoteUpdateAttempted() == true)
                    {
                        // failed to download, cached data available
                        id = FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID;
                    }
                }
            }
        }
        
        // An open dialog that is no longer wanted is closed before a new one is shown, so only one
        // recorded dialog is open at a time.
        if (this.openDialogUnwanted(id))
        {
            this.dismissDialog(this._openDialogId);
            this._openDialogId = -1;
        }
        
        // A dialog that is already recorded as open is not shown again.
        if (id != -2 && id != this._openDialogId)
        {
            this.showDialogOverride(id);
        }
    }
    
    protected void manageApplicationUriChange(FulmobApplicationEvent p_event)
    {		
		this.logThis("!! listening !!");
		
		// The cast assumes the event carries UriChangeData.
		UriChangeData ucd = (UriChangeData) p_event.getData();
		UriData ud = ucd.getUriData();
		
		// in case we are instructed to start a running activity manually
		if (ud != null)
		{
			try
			{
				// This block runs only when the new URI data names this activity as the previous
				// one, so only the screen being left starts the next one.
				if (this.getActivityName().equals(ud.getPreviousUri()))
				{
					String uri = ud.getUri();
					Class<?> c = getClassByName(uri);
					final boolean slideUpDownAnim = getShouldSlideByName(uri);
					
					// A URI with no matching class (getClassByName returns null) makes this screen
					// drop its saved data and finish instead.
					if (c != null)
					{
						final Intent intent = new Intent(this, c);
						
						if (ud.getHasExtras())
						{
							intent.putExtras(ud.getExtras());
						}
                        
                        // CLEAR_TOP brings an existing instance of the target back to the front,
                        // closing the activities above it, instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						// The start is posted to the main looper rather than run inside the
						// dispatcher callback. The transition override follows the posted start.
						Handler h = new Handler(Looper.getMainLooper());
						h.post(new Runnable()
						{
							@Override
							public void run()
							{
                                startActivity(intent);
						
								if(slideUpDownAnim == true)
								{
									overridePendingTransition(R.anim.slide_up_in, R.anim.wait);
								}
							}
						});
					}
					else
					{
						this._app.removeSavedData(this.getActivityName());
						this.finish();
					}
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		
		try
		{
			// The test is a substring match of this activity's name against the full URI. When the
			// name no longer appears, the screen has left the path, so its saved state is dropped
			// and it finishes.
			if (ud == null || !(ud.getFullUri().contains(this.getActivityName())))
			{
				this._app.removeSavedData(this.getActivityName());
				
				// !! this will apply to the initial splash data as well
				if(ud != null && ud.getUri().equals("aSplash") && ud.getLength() == 1 && this._app.getActivitiesStartedLength() == 1 && this._app.getGcmRelaunch() == true)
				{
					Intent intent = new Intent(this, FulmobSplashActivity.class);
					
					if (ud.getHasExtras())
					{
						intent.putExtras(ud.getExtras());
					}

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
				}
				
				this.finish();
			}
		}
		catch (Exception ex)
		{
			
		}
    }
    
    protected Class<?> getClassByName(String p_uri)
	{
		// Maps URI names to activity classes. Any other name, including "aSplash", gives null,
		// which manageApplicationUriChange treats as "finish this screen".
		return (p_uri.equals("aDashboard")) ? FulmobDashboardActivity.class :
			   (p_uri.equals("aFixtures")) ? FulmobFixturesActivity.class :
			   (p_uri.equals("aLeagueTable")) ? FulmobLeagueActivity.class :
			   (p_uri.equals("aNewsLatest")) ? FulmobNewsLatestActivity.class :
			   (p_uri.equals("aNewsPastWeek")) ? FulmobNewsPastWeekActivity.class :
			   (p_uri.equals("aResults")) ? FulmobResultsActivity.class :
			   (p_uri.equals("aVisit")) ? FulmobVisitActivity.class :
			   (p_uri.equals("aPlayerProfilesFirstTeam")) ? FulmobPlayerProfilesFirstTeamActivity.class :
			   (p_uri.equals("aPlayerProfilesUnder18s")) ? FulmobPlayerProfilesUnder18sActivity.class :
			   (p_uri.equals("aPlayerProfilesUnder21s")) ? FulmobPlayerProfilesUnder21sActivity.class :
			   (p_uri.equals("aOverview")) ? FulmobOverviewActivity.class :
			   (p_uri.equals("aStatistics")) ? FulmobStatisticsActivity.class :
			   (p_uri.equals("aLiveText")) ? FulmobLiveTextActivity.class :
			   (p_uri.equals("aExplore")) ? FulmobExploreActivity.class :
			   (p_uri.equals("aLocations")) ? FulmobLocationsActivity.class :
			   (p_uri.equals("aVideos")) ? FulmobVideosActivity.class :
			   (p_uri.equals("aHighlights")) ? FulmobHighlightsActivity.class :
			   (p_uri.equals("aPhotos")) ? FulmobPhotosActivity.class :
			   (p_uri.equals("aGallery")) ? FulmobGalleryActivity.class :
			   (p_uri.equals("aVenue")) ? FulmobVenueActivity.class :
			   (p_uri.equals("aLineups")) ? FulmobLineupsActivity.class :
			   (p_uri.equals("aArticle")) ? FulmobArticleActivity.class :
			   (p_uri.equals("aMatchGallery")) ? FulmobMatchGalleryActivity.class :
			   (p_uri.equals("aSettings")) ? FulmobSettingsActivity.class :
			   (p_uri.equals("aPaywallLogin")) ? FulmobPaywallActivity.class :
			   (p_uri.equals("aPaywallArticle")) ? FulmobPaywallVideoActivity.class :
			   null;
	} 
	
	protected Boolean getShouldSlideByName(String p_uri)
	{
		// True for the eight detail-style screens, which open with the slide-up transition; false
		// for every other name.
		return (p_uri.equals("aGallery") || p_uri.equals("aVenue") || p_uri.equals("aLineups") || p_uri.equals("aArticle") || p_uri.equals("aMatchGallery") || p_uri.equals("aSettings") || p_uri.equals("aPaywallLogin") || p_uri.equals("aPaywallArticle"))  ? true : false;
	}
    
    public void launchTickets()
    {	
        // Tracked before the dialog appears, so the event is recorded even when the user cancels.
        this._app.trackEvent("External Link", "Button Click", "Menu/Tickets");
        
        // The campaign parameters are added with "?", so the link is the configured URL followed
        // by that query. It opens only after the confirmation dialog.
        String URL = this._app.getConfigData().getTicketsUrl() + "?utm_source=android&utm_medium=mobile&utm_campaign=application";
        this.launchExternalLink(URL);
    }
    
    public void launchOnlineStore()
    {	
        this._app.trackEvent("External Link", "Button Click", "Menu/OnlineStore");
        
        String URL = this._app.getConfigData().getShopUrl() + "?utm_source=android&utm_medium=mobile&utm_campaign=application";   
        this.launchExternalLink(URL);
    }
    
    /**
     * Whether the open dialog is to be dismissed when the wanted id (-2 for none) is checked: one
     * that is open and is not the wanted one, except that with none wanted a dialog the user opened
     * (306 and up) stays until it is answered.
     */
    protected boolean openDialogUnwanted(int p_wantedId)
    {
        // With nothing recorded as open (-1), this is always false.
        return this._openDialogId > -1 && p_wantedId != this._openDialogId && (p_wantedId != -2 || this._openDialogId < FulmobConsts.DIALOG_EXIT_ID);
    }
    
    protected void showDialogOverride(int p_dialogId)
    {
        // The id is recorded before showDialog, because onCreateDialog's default case resets it
        // and completeDialogAction reads it. The Activity creates each id's dialog once and reuses
        // it on later calls, so onCreateDialog runs only on the first show of each id.
        this._openDialogId = p_dialogId;
        super.showDialog(p_dialogId);
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        
        // Every id listed below gets an AlertDialog; any other id yields null and clears
        // _openDialogId.
        switch (id)
        {
            case FulmobConsts.DIALOG_NO_CONNECTIVITY_ID: // no connection, no cache
            case FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID: // no connection, cached
            case FulmobConsts.DIALOG_FAILED_DOWNLOAD_ID: // failed to download, no cache
            case FulmobConsts.DIALOG_FAILED_DOWNLOAD_NO_CANCEL_ID: // failed to test download
            case FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID: // failed to download, cached
            case FulmobConsts.DIALOG_EXIT_ID: // exit app
            case FulmobConsts.DIALOG_EXTERNAL_ID: // external link
            case FulmobConsts.DIALOG_VERSION_ID: // version update
            {
                boolean cancelable = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                int titleResId = R.string.dialog_title_default;
                int messageResId = R.string.dialog_message_default;
                
                switch (id)
                {
                    case FulmobConsts.DIALOG_NO_CONNECTIVITY_ID:
                    case FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID:
                        titleResId = R.string.dialog_title_no_network;
                        messageResId = R.string.dialog_message_no_network;
                        break;
                        
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_ID:
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_NO_CANCEL_ID:
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID:
                        titleResId = R.string.dialog_title_failed_download;
                        messageResId = R.string.dialog_message_failed_download;
                        break;
                        
                    case FulmobConsts.DIALOG_EXIT_ID:
                        titleResId = R.string.dialog_title_exit;
                        messageResId = R.string.dialog_message_exit;
                        break;
                        
                    case FulmobConsts.DIALOG_EXTERNAL_ID:
                        titleResId = R.string.dialog_title_external;
                        messageResId = R.string.dialog_message_external;
                        break;
                        
                    case FulmobConsts.DIALOG_VERSION_ID:
                        titleResId = R.string.dialog_title_version;
                        messageResId = R.string.dialog_message_version;
                        // This runs only when the version dialog is first created, not on each
                        // later show.
                        this._app.setShownVersionDialog(true);
                        break;
                }
                
                builder.setTitle(titleResId);
                builder.setMessage(messageResId);
                
                boolean showRetryButton = false;
                boolean showBackButton = false;
                boolean showNetworkSettingsButton = false;
                boolean showOkButton = false;
                boolean showCancelButton = false;
                boolean showUpdateButton = false;
                boolean showLaterButton = false;
                
                // The WITH_BACK cases fall through on purpose. No-connectivity-with-back shows
                // Back and network settings; failed-download-with-back shows Back and Retry. Each
                // dialog ends up with at most one positive and one negative button.
                switch (id)
                {
                    case FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID:
                        showBackButton = true;
                    case FulmobConsts.DIALOG_NO_CONNECTIVITY_ID:
                        showNetworkSettingsButton = true;
                        break;
                        
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID:
                        showBackButton = true;
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_ID:
                    case FulmobConsts.DIALOG_FAILED_DOWNLOAD_NO_CANCEL_ID:
                        showRetryButton = true;
                        break;
                        
                    case FulmobConsts.DIALOG_EXIT_ID:
                    case FulmobConsts.DIALOG_EXTERNAL_ID:
                        showCancelButton = true;
                        showOkButton = true;
                        break;
                        
                    case FulmobConsts.DIALOG_VERSION_ID:
                        showUpdateButton = true;
                        showLaterButton = true;
                        break;
                }
                
                // Add the buttons
                if (showNetworkSettingsButton)
                {
                    builder.setNeutralButton(this.getString(R.string.show_network_settings), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            // Opens the system wireless settings; the dialog stays recorded until
                            // it is dismissed.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                }
                
                if (showRetryButton)
                {
                    builder.setPositiveButton(this.getString(R.string.retry), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            // The screen's retryGetData override decides what a retry means; the
                            // base version does nothing.
                            retryGetData();
                        }
                    });
                }
                
                if (showBackButton)
                {
                    builder.setNegativeButton(this.getString(R.string.back), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            failBack();
                        }
                    });
                }
                
                if (showOkButton)
                {
                    builder.setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            completeDialogAction(id);
                        }
                    });
                }
                
                if (showCancelButton)
                {
                    builder.setNegativeButton(this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            
                        }
                    });
                }
                
                if (showUpdateButton)
                {
                    builder.setPositiveButton(this.getString(R.string.update), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the configured version URL with ACTION_VIEW.
                            i.setData(Uri.parse(_app.getConfigData().getVersionUrl()));
                            startActivity(i);
                        }
                    });
                }
                
                if (showLaterButton)
                {
                    builder.setNegativeButton(this.getString(R.string.later), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int id) 
                        {
                            
                        }
                    });
                }
                
                // Only dialogs with a Back, Cancel or Later button can be cancelled with the back
                // key. Failure dialogs without one stay until a button is pressed.
                builder.setCancelable((showBackButton || showCancelButton || showLaterButton) ? cancelable : false);
                
                // Create the AlertDialog object and return it
                dialog = builder.create();
                
                if (showBackButton)
                {
                    // Cancelling a dialog that has a Back button acts like pressing Back.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        public void onCancel(DialogInterface dialog)
                        {
                            failBack();
                        }
                    });
                }
                
                // Every dismissal, whether by button, cancel or dismissDialog, clears the recorded
                // id, so checkDialog can reopen the dialog later.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        _openDialogId = -1;
                    }
                });
                
                break;
            }
                
            default:
                _openDialogId = -1;
                dialog = null;
        }
        
        return dialog;
    }
    
    protected void completeDialogAction(int p_which)
    {
        // Branches on _openDialogId, the dialog that is showing, not on p_which. The OK button
        // passes the clicked button's id here. This relies on _openDialogId still holding the
        // dialog's id while the button handler runs; the dismiss listener clears it afterwards.
        switch (this._openDialogId)
        {
            case FulmobConsts.DIALOG_EXIT_ID:
            {
                this._app.quit();
                break;
            }
                
            case FulmobConsts.DIALOG_EXTERNAL_ID:
            {
                // An empty stored link makes OK do nothing.
                if (this._externalURLString.length() > 0)
                {
                    try
                    {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(this._externalURLString));
                        // The first link is cleared before the start is attempted, and the
                        // fallback is cleared only after a successful start, so a later dialog
                        // never reuses a stale fallback.
                        this._externalURLString = "";
                        startActivity(i);
                        this._externalURL2String = "";
                    }
                    catch (Exception ex)
                    {
                        // Any exception from the first start, not only a missing handler, moves on
                        // to the fallback. The toast appears only when no link can be opened.
                        if (this._externalURL2String.length() > 0)
                        {
                            try
                            {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(this._externalURL2String));
                                this._externalURL2String = "";
                                startActivity(i);
                            }
                            catch (Exception ex2)
                            {
                                Toast.makeText(this, R.string.no_activity, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.no_activity, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }  
    
    @Override
    public void onBackPressed()
    {
    	// An open side menu is closed first and consumes the back press.
    	if(this.sideMenuIsOpen())
    	{
    		this.toggleSideMenu();
    	}
    	else
    	{
    		// The platform default back behaviour is never called, so finishing is left to the URI
    		// change that follows navigateTo.
    		if((this._app != null) & (this._app.getCurrentUriData() != null))
    		{
    			UriData ud = this._app.getCurrentUriData().copy();
		
	    		// Navigation happens only when the current URI names this activity. trim(1) is
	    		// applied to the copy and passed to navigateTo with true; otherwise the back press
	    		// does nothing.
	    		if(ud.getUri().equals(getActivityName()))
	    		{
	    			ud.trim(1);
	    			this._app.navigateTo(ud, true);
	    		}
    		}
    	}
    }
    
    protected void manageApplicationConnectionStateChange(FulmobApplicationEvent p_event)
    {
        // A change in connectivity can change which dialog checkDialog picks; for example, a
        // no-connectivity dialog is dismissed once its conditions no longer hold.
        this.checkDialog();
    }
}
