package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.BaseDashboardModule;
import com.ixtelix.mobile.adapters.DashboardModuleLiveMatch;
import com.ixtelix.mobile.adapters.DashboardModuleNews;
import com.ixtelix.mobile.adapters.DashboardModuleNextMatch;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;
import com.ixtelix.mobile.data.feed.ConfigData;

import java.util.ArrayList;
import java.util.HashMap;

import uk.lm.event.Event;
import uk.lm.event.EventListener;

/**
 * Dashboard screen that lays out one module per dashboard data entry. Module instances are kept by
 * name in _modules and reused across refreshes.
 */
public class FulmobDashboardActivity extends BaseFulmobActivity
{
	/*
	 * Views for this activity
	 */
	public ViewGroup 	contentView;
	public ScrollView 	scrollView;
	public View 		progressView;
	
	/*
	 * Private variables for this activity
	 */
	protected HashMap<String, BaseDashboardModule> 	_modules;
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#onCreate(android.os.Bundle)
	 * 
	 * onCreate event handler
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{		 
		// The layout is set before super.onCreate so that view lookups made during base setup find
		// this layout's views.
		setContentView(R.layout.dashboard);
		super.onCreate(savedInstanceState);
		
		//Check everything is up
		if (_app!=null && _app.getInited())
		{
			//Contextual buttons
			updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
			
			//Attach side menu to header button
			attachSideMenu();
			
			//Perform data check right away
			checkData();
			
			//Initialise
			_modules = new HashMap<String, BaseDashboardModule>();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#checkDialog()
	 * 
	 * Show warning dialog for new version
	 */
	@Override protected void checkDialog()
	{
		// -2 means no dialog is wanted. It can never match _openDialogId, which uses -1 for none
		// open.
		int dialogToShow = -2;
		
		//Get config data
		ConfigData cd = _app.getConfigData();
		
		//Config data exists
		if (cd != null)
		{
			//Not already shown
			if (!_app.getShownVersionDialog())
			{
				//Compare version
				try
				{
					// A missing or unparsable server version throws into the empty catch, leaving
					// dialogToShow at -2, so no dialog is shown.
					float websVersion 	= Float.parseFloat(cd.getVersionNumber());
					// This app's own version, compared as a float against the server value.
					float thisVersion 	= Float.parseFloat("5.0");
					
					//Newer version on server
					if (websVersion>thisVersion) dialogToShow = FulmobConsts.DIALOG_VERSION_ID;
				}
				catch (Exception err) {}
			}
		}
		
		//Close dialog if required
		if (openDialogUnwanted(dialogToShow))
		{
			// Any open dialog other than the wanted one is dismissed, and the id is reset so the
			// check below can open the new one.
			dismissDialog(_openDialogId);
			_openDialogId = -1;
		}
		
		//Show our required dialog
		if (dialogToShow != -2 && dialogToShow != _openDialogId)
		{
			// Only shown when not already open, so repeated checks do not reopen it.
			showDialogOverride(dialogToShow);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#getActivityName()
	 * 
	 * Overridden from super: specific activity name for analytics
	 */
	@Override protected String getActivityName()
	{
		return "aDashboard";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#createEventListeners()
	 * 
	 * Event listener collection for this activity
	 */
	@Override protected void createEventListeners()
	{
		super.createEventListeners();
		
		// Begin/end of feed updates. Both are removed again in destroyEventListeners with the same
		// listener instance.
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
		
		//Data changed
		EventListener eL = new EventListener()
		{
			@Override public void run(Event p_event)
			{
				manageApplicationDashboardDataChange((FulmobApplicationEvent) p_event);
			}
		};
		// An anonymous listener can only be removed through the reference that was added, so the
		// instance is also kept in _eventListeners.
		_app.getDispatcher().addEventListener("onDashboardDataChanged", eL);
		_eventListeners.put("onDashboardDataChanged", eL);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#destroyEventListeners()
	 * 
	 * Clean up all the event listeners
	 */
	@Override protected void destroyEventListeners()
	{
		super.destroyEventListeners();
		
		// _myFeedManager may never have been set, so removal is guarded.
		if (_myFeedManager != null)
		{
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#trackPage()
	 * 
	 * Track the page for analytics
	 */
	@Override protected void trackPage()
	{
		// Tracked as "Menu", which differs from the activity name "aDashboard".
		_app.trackView("Menu");
		_tracked = true;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#onResume()
	 * 
	 * Mark side menu navbtn
	 */
	@Override protected void onResume()
	{
		super.onResume();
		
		//Set menuShown in app to inform on button press if closes and activity
		if (_app != null) _app.setMenuShown(true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#retryGetData()
	 * 
	 * Expand retry data get
	 */
	@Override protected void retryGetData()
	{
		super.retryGetData();
		// A retry also forces a remote refresh of the dashboard feed.
		_myFeedManager.remoteUpdate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#findMyFeedManager()
	 * 
	 * Grab our dashboard feed manager
	 */
	@Override protected void findMyFeedManager()
	{
		_myFeedManager = _app.getDashboardFeedManager();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#updateDisplay()
	 * 
	 * Display data!
	 */
	@Override protected void updateDisplay()
	{
		super.updateDisplay();
		
		// Rebuilds the whole dashboard in data order. Names not seen this pass are cleaned up
		// afterwards.
		int len = _app.getDashboardData().getDashboardModulesDataLength();
		ArrayList<String> moduleNameArray = new ArrayList<String>();
		
		//Reset
		contentView.removeAllViews();
		
		// With no entries, visibility is left as it is and every stored module is removed by the
		// cleanup below.
		if (len>0)
		{
			//Set visibility accordingly
			scrollView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			
			//Loop
			for (int i=0;i<len;i++)
			{
				DashboardModuleData dmd = _app.getDashboardData().getDashboardModuleData(i);
				String moduleName = dmd.getName();
				// Keyed by module name, so a module survives a refresh as long as its name is
				// still present.
				BaseDashboardModule module = _modules.get(moduleName);
				
				//Feature
				if (dmd.getType().equals("feature"))
				{
					//Create if required
					if (module == null)
					{
						module = new DashboardModuleLiveMatch();
						_modules.put(moduleName, module);
					}
					
					//Add to content view
					contentView.addView(module.getView(this, contentView));
				}
				//News
				else if (dmd.getType().equals("catalog"))
				{
					//Create if required
					if (module == null)
					{
						// Only news modules are registered with the side menu. The cleanup below
						// unregisters their view on removal.
						module = new DashboardModuleNews();
						_modules.put(moduleName, module);
						
						//Add view to side menu ignore data
						module.setSideMenu(_sideMenu);
					}
					
					View v = module.getView(this, contentView);
					
					//Add to content view
					contentView.addView(v);
				}
				//Next match
				else if (dmd.getType().equals("next"))
				{
					//Create if required
					if (module == null)
					{
						module = new DashboardModuleNextMatch();
						_modules.put(moduleName, module);
					}
					
					//Add to content view
					contentView.addView(module.getView(this, contentView));
				}
				
				//Set data and store module name
				if (module != null)
				{
					moduleNameArray.add(moduleName);
					module.updateData(dmd);
				}
			}
		}
		
		//Clean up redundant dash modules
		ArrayList<String> removeArray = new ArrayList<String>();
		
		// Keys are collected first and removed afterwards, because removing from _modules while
		// iterating its keySet throws ConcurrentModificationException.
		for (String key : _modules.keySet())
		{
			if (!moduleNameArray.contains(key)) removeArray.add(key);
		}
		len = removeArray.size();
		for (int i=len; i != 0; i--)
		{
			String key 					= removeArray.get(i-1);
			BaseDashboardModule module 	= _modules.get(key);
			
			//Clean up
			module.destroyModule();
			
			//Get view and remove
			View v = module.getView(this, contentView);
			
			//Remove from ignore data, as required
			if (module.getClass().equals(DashboardModuleNews.class)) _sideMenu.removeIgnoredView(v);
			
			//Remove
			contentView.removeView(v);
			
			//Remove from module hash
			_modules.remove(key);
		}
		
		//Set invalidation and requirement for scrolView to reflect layout change accordingly
		scrollView.invalidate();
		// The scroll view is re-laid-out after its children changed, both now and on the next
		// frame.
		scrollView.requestLayout();
		scrollView.postInvalidate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#performDataCheck()
	 * 
	 * Are all the datums present?
	 */
	@Override protected boolean performDataCheck()
	{
		return _app.getHasDashboardData();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#findGenericHeaderItems()
	 * 
	 * Grab generic header objects
	 */
	@Override protected void findGenericHeaderItems()
	{
		super.findGenericHeaderItems();
		
		// Each lookup has its own try, so one failed cast does not skip the others. A failed
		// lookup leaves that field unchanged.
		try { scrollView = (ScrollView) findViewById(R.id.dashboardScrollView); } catch (Exception err) {}
		try { contentView = (ViewGroup) findViewById(R.id.dashboardView); } catch (Exception err) {}
		try { progressView = (View) findViewById(R.id.progressView); } catch (Exception err) {}
	}
	
	
	/*
	 * manageApplicationDashboardDataChange()
	 * 
	 * Dashboard data has changed
	 */
	protected void manageApplicationDashboardDataChange(FulmobApplicationEvent p_event)
	{
		//Confirm data
		checkData();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#manageGenHeadRefreshBtnClick()
	 * 
	 * Refresh button clicked
	 */
	@Override protected void manageGenHeadRefreshBtnClick()
	{
		_myFeedManager.remoteUpdate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 * 
	 * Back pressed, show dialog - or close side menu if open
	 */
	@Override public void onBackPressed()
	{
		//Side menu open
		if (sideMenuIsOpen())
		{
			//Close
			toggleSideMenu();
		}
		//Else back navigation will cause exit if back history is empty
		else if (_app != null && _app.getCurrentUriData() != null)
		{
			//Show dialog
			showDialogOverride(FulmobConsts.DIALOG_EXIT_ID);
		}
	}
}
