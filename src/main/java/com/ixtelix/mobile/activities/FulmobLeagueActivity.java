/*
 * Shows a league table: a styled header row of column labels, then either a league logo or the
 * league's name, then a list of positions from the application's league table data. onCreate looks
 * up the header views and calls the inherited checkData. performDataCheck answers from the
 * application's has-data flag, and updateDisplay copies the positions into one reused
 * LeaguePositionAdapter. A league table data change reported by the application's dispatcher runs
 * checkData again. The header spinner follows the feed manager's updating state, and both the
 * refresh button and retry ask that feed manager for a remote update.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.LeaguePositionAdapter;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.item.LeaguePositionData;

import java.util.ArrayList;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FulmobLeagueActivity extends FulmobBaseFixResLgeActivity
{
	/**
	 * Column labels of the table's header row; this class only sets their typeface, in
	 * styleHeaderRow.
	 */
	protected TextView _posTxt;
	protected TextView _teamTxt;
	protected TextView _pldTxt;
	protected TextView _gdTxt;
	protected TextView _ptsTxt;
	/**
	 * Shown in place of _logoImage when there is no logo URL but the league has a name.
	 */
	protected TextView _tableNameTxt;
	protected ImageView _logoImage;
	
	/**
	 * Created on the first updateDisplay and reused after that; destroyed and dropped in
	 * onDestroy.
	 */
	protected LeaguePositionAdapter _lpa;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// The layout is set before the base onCreate runs; keep that order, since the side menu
    	// below is attached into this layout.
    	setContentView(R.layout.leaguetable);
        super.onCreate(savedInstanceState);
        
        // When the application is missing or not initialised, everything below is skipped and the
        // view fields stay null; styleHeaderRow's null checks cover that case.
        if (_app != null && _app.getInited())
        {
	        // set header title, left button, right button
        	updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        	// _myFeedManager is read here, so it must already be set when the base onCreate
        	// returns; findMyFeedManager is where this class assigns it.
        	updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
        	
        	// add the gear menu to the page after the setContentView call where the app knows where to put the menu
        	attachSideMenu();
        	
        	_posTxt = (TextView) findViewById(R.id.positionTxt);
        	_teamTxt = (TextView) findViewById(R.id.nameTxt);
        	_pldTxt = (TextView) findViewById(R.id.playedTxt);
        	_gdTxt = (TextView) findViewById(R.id.goalDifferenceTxt);
        	_ptsTxt = (TextView) findViewById(R.id.pointsTxt);
        	_logoImage = (ImageView) findViewById(R.id.leagueTableLogo);
        	_tableNameTxt = (TextView) findViewById(R.id.leagueTableTxt);
        	
        	styleHeaderRow();
        	checkData();
        }
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	_posTxt = null;
    	_teamTxt = null;
    	_pldTxt = null;
    	_gdTxt = null;
    	_ptsTxt = null;
    	_tableNameTxt = null;
    	_logoImage = null;
    	
    	if (_lpa != null)
    	{
    		_lpa.destroy();
    		_lpa = null;
    	}
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	if (_app != null && !_app.getInited())
    	{
	    	// do we need to retrieve / check for data?
    	}
    }
    
    protected String getActivityName()
    {
    	return "aLeagueTable";
    }
    
    protected boolean performDataCheck()
    {
    	// Only the application's flag is consulted; the table's rows are not inspected here.
    	if (_app.getHasDataLeagueTable() == true) return true;
    	else return false;
    }
    
    protected void updateDisplay()
    {
    	super.updateDisplay();
    	
    	// leagueTableData
    	// get the logo
    	String imageUrl = _app.getLeagueTableData().getLogoUrl();
    	String leagueName = _app.getLeagueTableData().getName();
    	// A non-empty logo URL wins over the name: the image is shown and the name is hidden even
    	// when a name is set.
    	if (imageUrl != null && imageUrl.length() != 0)
    	{
    		_logoImage.setVisibility(View.VISIBLE);
    		_tableNameTxt.setVisibility(View.GONE);
    		
    		float scale = _app.getResources().getDisplayMetrics().density;
    		// The logo is sized at 30 by 230 density-independent pixels; at a density of 1.5 that
    		// gives 45 by 345 pixels.
    		int imgHeight = (int) (30 * scale);
            int imgWidth = (int) (230 * scale);
            // If the scaled width truncates to zero, the full screen width in pixels is used
            // instead.
            if (imgWidth == 0) imgWidth = Math.round(_app.getResources().getDisplayMetrics().widthPixels);
            
            ImageLoader il = ((FulmobApplication) this._app.getApplicationContext()).getImageLoader(); 
        	
        	if (_logoImage != null) 
        	{
        		il.displayImage(UrlUtils.addBaseUrl(imageUrl, "http://app.club.example"), _logoImage, imgWidth, imgHeight, false);
        	}
    	}
    	else
    	{
    		_logoImage.setVisibility(View.GONE);
    		// With neither a logo nor a name, both parts of the title area are hidden.
    		if (leagueName != null && leagueName.length() > 0)
    		{
    			_tableNameTxt.setVisibility(View.VISIBLE);
    			_tableNameTxt.setText(leagueName);
    		}
    		else
    		{
    			_tableNameTxt.setVisibility(View.GONE);
    		}
    	}
    			
    	
    	// collect the league positions
    	int len = _app.getLeagueTableData().getLeaguePositionDataLength();
    	// Each refresh builds a fresh list, read index by index from the application's table data;
    	// an empty table yields an empty list.
    	ArrayList<LeaguePositionData> data = new ArrayList<LeaguePositionData>();
    	for (int i = 0; i < len; i++)
    	{
    		LeaguePositionData fd = _app.getLeagueTableData().getLeaguePositionData(i);
    		data.add(fd);
    	}
    	
    	ListView lv = (ListView) findViewById(R.id.activityListView);
    	// The adapter is bound to the ListView only once; later refreshes pass the new rows to
    	// setData, so the list keeps the same adapter.
    	if (_lpa == null)
    	{
    		_lpa = new LeaguePositionAdapter(this, R.layout.leaguetable_item, data);
    		lv.setAdapter(_lpa);
    	}
    	else
    	{
    		_lpa.setData(data);
    	}
    }
    
    protected void createEventListeners()
    {
    	super.createEventListeners();
    	
    	// Both feed manager events use the inherited listener, and destroyEventListeners removes
    	// exactly these two.
    	_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
        _myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
    	
    	EventListener eL = new EventListener()
        {
            public void run(Event event) 
            {
            	manageApplicationLeagueTableDataChange((FulmobApplicationEvent)event);
            }
        };
        _app.getDispatcher().addEventListener("onLeagueTableDataChanged", eL);
        // Each dispatcher listener is also stored in _eventListeners under its event name, which
        // keeps a reference to an anonymous listener that has no other name here.
        _eventListeners.put("onLeagueTableDataChanged", eL);
        
        EventListener scEl = new EventListener()
        {
            public void run(Event event) 
            {
            	manageSelectedSeasonChange((FulmobApplicationEvent)event);
            }
        };
        _app.getDispatcher().addEventListener("onSelectedSeasonChanged", scEl);
        _eventListeners.put("onSelectedSeasonChanged", scEl);
    }
    
    protected void destroyEventListeners()
    {
    	super.destroyEventListeners();
    	
    	// Guarded because the feed manager may never have been assigned if the activity did not
    	// fully start.
    	if (_myFeedManager != null)
    	{
	    	_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
	        _myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
    	}
    }
    
    protected void retryGetData()
    {
    	super.retryGetData();
    	// After the base retry, a remote update of the league table feed is requested.
    	_myFeedManager.remoteUpdate();
    }
    
    protected void styleHeaderRow()
    {
    	if (_posTxt != null) _posTxt.setTypeface(TypefaceManager.get(_posTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    	if (_teamTxt != null) _teamTxt.setTypeface(TypefaceManager.get(_teamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    	if (_pldTxt != null) _pldTxt.setTypeface(TypefaceManager.get(_pldTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    	if (_gdTxt != null) _gdTxt.setTypeface(TypefaceManager.get(_gdTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    	if (_ptsTxt != null) _ptsTxt.setTypeface(TypefaceManager.get(_ptsTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    }
    
    protected void findMyFeedManager()
    {
    	_myFeedManager = _app.getLeagueTableFeedManager();
    }
    
    protected void trackPage()
    {
    	_app.trackView("Season/LeagueTable");
    	// _tracked records that this view has been reported.
    	_tracked = true;
	}
    
    protected void manageApplicationLeagueTableDataChange(FulmobApplicationEvent event)
    {
    	// A data change re-runs the data check instead of redrawing directly.
    	checkData();
    }
    
    protected void manageFeedManagerActivityChange(Event event)
    {
    	super.manageFeedManagerActivityChange(event);
    	
    	if (_app != null && _app.getLeagueTableFeedManager() != null)
		{
    		updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
    	}
    }
    
    protected void manageGenHeadRefreshBtnClick()
	{
		// The refresh button only requests the update; the spinner then follows the feed manager's
		// begin and end events.
		_myFeedManager.remoteUpdate();
	}
}
