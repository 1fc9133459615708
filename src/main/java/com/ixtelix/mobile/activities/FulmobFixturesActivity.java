package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.FixtureDataTypesAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.DatedData;
import com.ixtelix.mobile.data.item.FixtureData;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;

/**
 * Fixture list for the selected squad and season, with a month header row inserted before each
 * change of month.
 */
public class FulmobFixturesActivity extends FulmobBaseFixResLgeActivity
{
	/*
	 * Views for this activity
	 */
	protected View			calendarBtnView;
	
	/*
	 * Fields specific for this activity
	 */
	protected ViewGroup 				_viewLayout;
	protected FixtureDataTypesAdapter	_fdta;
	
	/*
	 * Event listeners for this activity
	 */
	protected AdapterView.OnItemClickListener			_itemClickListener;
	protected View.OnClickListener						_viewClickListener;
	
	
	/*
	 * Constructor
	 */
	public FulmobFixturesActivity()
	{
		// Listeners are created in the constructor so they exist before views are looked up.
		// destroyEventListeners nulls them.
		_itemClickListener 	= new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id)
			{
				manageItemClick(p_position);
			}
		};
		_viewClickListener 	= new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				manageButtonClick(v);
			}
		};			
	}
	
	/*
	 * checkCalendarButton()
	 * 
	 * Hide calendar button if not first team
	 */
	protected void checkCalendarButton()
	{
		//Hide if not first team
		if (!"firstTeam".equals(_app.getSelectedSquadIndex()))
		{
			// Only ever hidden here, never shown again. The layout is then redrawn so the freed
			// space is reclaimed.
			calendarBtnView.setVisibility(View.GONE);
			_viewLayout.invalidate();
			_viewLayout.requestLayout();
			_viewLayout.postInvalidate();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#checkData()
	 * 
	 * Expansion of data check
	 */
	@Override protected void checkData()
	{
		// The button is rechecked on every data check, after the base check runs.
		super.checkData();
		
		//Hide calendar button
		checkCalendarButton();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#onCreate(android.os.Bundle)
	 * 
	 * onCreate event handler
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{		
		// The layout must be set before super.onCreate so base setup can find its views.
		setContentView(R.layout.fixtures);
		super.onCreate(savedInstanceState);
		
		//Check everything is up
		if (_app!=null && _app.getInited())
		{
			//Check season is correct
			if (_app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason()>Integer.parseInt(_app.getSelectedSeason()))
			{
				//Set to max
				_app.setSelectedSeason(Integer.toString(_app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason()));
			}
			
			//Contextual buttons
			updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
			
			//Update spinner from feed managers
			updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
			
			//Perform data check right away
			checkData();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#onDestroy()
	 * 
	 * Destroy the event listeners
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		
		//Clean up
		calendarBtnView = null;
		
		//Clean up specific data adapter
		if (_fdta != null)
		{
			// The adapter is destroyed before its reference is dropped.
			_fdta.destroy();
			_fdta = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.FulmobBaseFixResLgeActivity#findFixResLgeHeaderItems()
	 * 
	 * Find fixtures, results, league specific header buttons
	 */
	@Override protected void findFixResLgeHeaderItems()
	{
		super.findFixResLgeHeaderItems();
				
		try
		{
			// If this lookup or cast fails, the catch also skips the _viewLayout lookup below,
			// leaving it unset.
			calendarBtnView = (View) findViewById(R.id.calendarView);
			calendarBtnView.setOnClickListener(_viewClickListener);
			
			_viewLayout = (ViewGroup) findViewById(R.id.fixture_layout);
		}
		catch(Exception err) {}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#getActivityName()
	 * 
	 * Overridden from super: specific activity name for analytics
	 */
	@Override protected String getActivityName()
	{
		return "aFixtures";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#performDataCheck()
	 * 
	 * View specific data
	 */
	@Override protected boolean performDataCheck()
	{
		return _app.getHasDataFixtures();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#updateDisplay()
	 * 
	 * Update the display with new data
	 */
	@Override protected void updateDisplay()
	{
		super.updateDisplay();
		
		int len = _app.getFixturesData().getFixtureDataLength();
		// -1 never equals a Date month (0–11), so the first fixture always gets a header.
		int currentMonth = -1;
		ArrayList<DatedData> data = new ArrayList<DatedData>();
		
		for (int i=0;i<len;i++)
		{
			FixtureData fd = _app.getFixturesData().getFixtureData(i);
			
			//Insert dated object if month is different
			Date d = fd.getDate();
			// Feed order is kept. Months August, August, September give: header, fixture, fixture,
			// header, fixture.
			int newMonth = d.getMonth();
			
			if (newMonth != currentMonth)
			{
				DatedData dd = new DatedData();
				dd.setDate(d);
				currentMonth = newMonth;
				
				data.add(dd);
			}
			
			data.add(fd);
		}
	
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(_itemClickListener);
		
		//First init
		if (_fdta == null)
		{
			// The adapter is created once. Later updates only replace its data.
			_fdta = new FixtureDataTypesAdapter(this, R.layout.fixtures_item, data);
			
			lv.setAdapter(_fdta);
		}
		else _fdta.setData(data);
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
		
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
		
		//Fixtures data changed
		EventListener eL = new EventListener()
		{
			@Override public void run(Event p_event)
			{
				manageApplicationFixturesDataChange((FulmobApplicationEvent) p_event);
			}
		};
		_app.getDispatcher().addEventListener("onFixturesDataChanged", eL);
		_eventListeners.put("onFixturesDataChanged", eL);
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
		
		//Remove listener
		try
		{
			ListView lv = (ListView) findViewById(R.id.activityListView);
			if (lv != null) lv.setOnItemClickListener(null);
		}
		catch (Exception err) {}
		// Both listener fields are nulled here, so they are not reattached unless the constructor
		// runs again.
		_itemClickListener = null;
		
		// The click listener is released only when the button was found.
		if (calendarBtnView != null)
		{
			calendarBtnView.setOnClickListener(null);
			_viewClickListener = null;
		}
				
		if (_myFeedManager != null)
		{
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}			
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.FulmobBaseFixResLgeActivity#retryGetData()
	 * 
	 * Expand retry data get
	 */
	@Override protected void retryGetData()
	{
		super.retryGetData();
		_myFeedManager.remoteUpdate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.FulmobBaseFixResLgeActivity#findMyFeedManager()
	 * 
	 * Grab our fixtures feed manager
	 */
	@Override protected void findMyFeedManager()
	{
		_myFeedManager = _app.getFixturesFeedManager();
	}
		
	/*
	 * getMatchCenterUriData()
	 * 
	 * Build and return Uri data for given fixtureDataItem
	 */
	protected UriData getMatchCenterUriData(FixtureData p_fd)
	{
		//Init Uri and get copy of current to alter
		UriData ud = _app.getCurrentUriData().copy();
		
		//Build bundle
		Bundle b = new Bundle();
  		b.putString("matchId", p_fd.getId());
  		
  		//Get relevant bits of next Uri data and append
  		ud.append("aOverview");
  		// The copy is altered, so the current Uri data is left unchanged.
  		ud.setExtras(b);
  		
  		return ud;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#trackPage()
	 * 
	 * Track the page for analytics
	 */
	@Override protected void trackPage()
	{
		_app.trackView("Season/Fixtures");
		_tracked = true;
	}
	
	/*
	 * manageApplicationFixturesDataChange()
	 * 
	 * Fixtures data has changed
	 */
	protected void manageApplicationFixturesDataChange(FulmobApplicationEvent p_event)
	{
		//Confirm data
		checkData();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.FulmobBaseFixResLgeActivity#manageFeedManagerActivityChange(uk.lm.event.Event)
	 * 
	 * FeedManagerActivityChange event listener
	 */
	@Override protected void manageFeedManagerActivityChange(Event p_event)
	{
		super.manageFeedManagerActivityChange(p_event);
		
		//Update spinner from feed managers
		if (_app != null && _myFeedManager != null) updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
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
	 * manageItemClick()
	 * 
	 * List item clicked, navigate
	 */
	protected void manageItemClick(int p_position)
	{
		// The list mixes month header rows and fixtures. Only fixture rows navigate; taps on
		// headers are ignored.
		DatedData dd = _fdta.getItem(p_position);
		if (dd instanceof FixtureData) _app.navigateTo(getMatchCenterUriData((FixtureData) dd));
	}
	
	/*
	 * manageButtonClick()
	 * 
	 * Button clicked, navigate to webs
	 */
	protected void manageButtonClick(View p_view)
	{
		// The click is tracked before the external link is opened.
		_app.trackEvent("External Link", "Button Click", "Fixtures/Calendar");
		launchExternalLink("http://www.google.com/calendar/embed?src=ZnVsaGFtZm9vdGJhbGxjbHViMTk4N0Bnb29nbGVtYWlsLmNvbQ");
	}
}
