/*
 * Shows the selected season's results as one list grouped by month, and opens a match overview
 * when a result row is tapped. updateDisplay flattens the application's results data into month
 * header items and result items, then gives that list to a single adapter that is created once and
 * refilled on later calls. The header button and retryGetData both ask the results feed manager
 * for a remote update. The feed manager's onUpdBegin and onUpdEnd events keep the header spinner
 * in step with its updating flag, and the application's onResultsDataChanged event triggers a
 * fresh data check.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.FixtureDataTypesAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.DatedData;
import com.ixtelix.mobile.data.item.ResultData;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;

public class FulmobResultsActivity 
extends FulmobBaseFixResLgeActivity 
{
	/**
	 * Created on the first updateDisplay call and reused after that; onDestroy destroys it and
	 * clears the reference.
	 */
	protected FixtureDataTypesAdapter _fdta;
	
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id)
		{
			manageItemClick( p_position );
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is set before super.onCreate, so it is already in place while the inherited
		// onCreate runs.
		setContentView( R.layout.results );
		
		super.onCreate( savedInstanceState );
		
		// Header and data setup only happen once the application exists and reports itself
		// initialised.
		if ( _app != null && _app.getInited() )
		{
			updateGenericHeaderButtons( View.GONE, View.VISIBLE, View.VISIBLE, View.GONE );
			
			updateHeaderSpinnerVisibility( _myFeedManager.getUpdating() );
			
			checkData();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if ( _fdta != null )
		{
			_fdta.destroy();
			_fdta = null;
		}
	}
	
	@Override
	protected String getActivityName() 
	{			
		return "aResults";
	}
	
	@Override
	protected boolean performDataCheck() 
	{
		return _app.getHasDataResults();
	}

	@Override
	protected void updateDisplay() 
	{			
		super.updateDisplay();
		
		int len = _app.getResultsData().getResultDataLength();
		
		// Starts at -1, a value Date.getMonth (0 to 11) never returns, so the first result always
		// gets a header. Example: results on 5 Jan, 20 Jan and 3 Feb give header(Jan), result,
		// result, header(Feb), result. Month changes are only compared between neighbouring
		// entries, so the grouping follows the order getResultData returns.
		int currentMonth = -1;
		
		ArrayList<DatedData> data = new ArrayList<DatedData>();
		
		for ( int i = 0; i < len; i++ )
		{
			ResultData fd = _app.getResultsData().getResultData(i);
			
			Date d = fd.getDate();
			
			int newMonth = d.getMonth();
			
			// Insert a month header item before the first result of each month
			if ( newMonth != currentMonth )
			{
				DatedData dd = new DatedData();
				dd.setDate(d);
				currentMonth = newMonth;
				
				data.add(dd);
			}
			
			data.add( fd );
		}
		
		ListView lv = (ListView) findViewById( R.id.activityListView );
		
		lv.setOnItemClickListener( _itemClickListener );
		
		// The click listener is reattached on every call, but the adapter is set on the list only
		// once; later calls swap the data inside the existing adapter.
		if( _fdta == null ) 
		{
			_fdta = new FixtureDataTypesAdapter( this, R.layout.fixtures_result, data );			
			lv.setAdapter(_fdta);
		}
		else 
		{
			_fdta.setData(data);
		}
	}
		
	@Override
	protected void createEventListeners() 
	{
		super.createEventListeners();
		
		_myFeedManager.addEventListener( "onUpdBegin" , _feedManagerEventListener);
		
		_myFeedManager.addEventListener( "onUpdEnd" , _feedManagerEventListener);
		
		EventListener eL = new EventListener()
		{	
			@Override
			public void run(Event event) 
			{					
				manageApplicationResultsDataChange((FulmobApplicationEvent) event);
			}
		};
		
		// The listener is also stored in _eventListeners under the same event name, which is the
		// map used to find dispatcher listeners again for removal.
		_app.getDispatcher().addEventListener( "onResultsDataChanged" , eL);
		
		_eventListeners.put( "onResultsDataChanged", eL );
	}
	
	@Override
	protected void destroyEventListeners() 
	{
		super.destroyEventListeners();
		
		try
		{
			ListView lv = (ListView) findViewById( R.id.activityListView );
			
			if ( lv != null )
				lv.setOnItemClickListener(null);
		}
		catch(Exception e)
		{
			
		}
		
		_itemClickListener = null;
		
		if ( _myFeedManager != null )
		{
			_myFeedManager.removeEventlistener( "onUpdBegin", _feedManagerEventListener );
			_myFeedManager.removeEventlistener( "onUpdEnd", _feedManagerEventListener );
		}
	}
	
	@Override
	protected void retryGetData() 
	{			
		super.retryGetData();
		
		_myFeedManager.remoteUpdate();
	}
	
	@Override
	protected void findMyFeedManager() 
	{			
		_myFeedManager = _app.getResultsFeedManager( _app.getSelectedSeason() );
	}
	
	/**
	 * Works on a copy of the current URI data, so the application's current URI is left unchanged.
	 * The copy gets the aOverview segment plus a matchId extra holding the result's id.
	 */
	protected UriData getMatchCenterUriData( ResultData p_rd )
	{			
		UriData ud = _app.getCurrentUriData().copy();
		
		Bundle b = new Bundle();
		
		b.putString( "matchId" , p_rd.getId() );
		
		ud.append( "aOverview" );
		
		ud.setExtras(b);
		
		return ud;
	}
	
	@Override
	protected void trackPage()  
	{ 
		_app.trackView( "Season/Results" );
		
		_tracked = true;
	}
	
	protected void manageApplicationResultsDataChange( FulmobApplicationEvent p_event )
	{
		checkData();
	}
	
	@Override
	protected void manageFeedManagerActivityChange(Event p_event) 
	{			
		super.manageFeedManagerActivityChange( p_event );
		
		if ( ( _app != null ) && ( _app.getResultsFeedManager( _app.getSelectedSeason()) != null ) )
		{
			updateHeaderSpinnerVisibility( _myFeedManager.getUpdating() );
		}
	}
	
	@Override
	protected void manageGenHeadRefreshBtnClick() 
	{		
		_myFeedManager.remoteUpdate();
	}
	
	protected void manageItemClick( int p_position )
	{
		// Month header rows are plain DatedData and not ResultData, so tapping them does nothing.
		DatedData dd = _fdta.getItem(p_position);
		
		if ( dd instanceof ResultData )
		{
			_app.navigateTo( getMatchCenterUriData( (ResultData) dd ) );
		}
	}
}
