package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.PlayerprofilesAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.PlayerprofilesData;
import com.ixtelix.mobile.data.item.PlayerData;

import java.util.ArrayList;
import java.util.List;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.UrlUtils;

//=============================================================================
/**
 * Displays the player profiles as a listview of player thumb, name and number.
 * 
 */
//=============================================================================
public class FulmobBasePlayerProfilesActivity extends BaseFulmobActivity
{
	//=====================================
	// members
	//=====================================
	
	/**
	 * The adapter we use to show the player list.
	 */
	protected PlayerprofilesAdapter _ppa;
	
	/**
	 * Click listener for list items.
	 */
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id)
		{
			manageItemClick(p_position);
	    }
	};
	
	/**
	 * The current squad selected for viewing.
	 */
	protected String _currentSquadSelected = "firstTeam";
	
	//=====================================
	// methods
	//=====================================
	
	//---------------------------------------------------------
	/**
	 * Set the current squad.
	 */
	public void setCurrentSquadSelected(String p_squad)
	{
		_currentSquadSelected = p_squad;
		
		// navigate to correct profiles URI
		UriData ud = _app.getCurrentUriData().copy();
		// Only "firstTeam", "u18" and "u21" change the URI; any other value navigates to an
		// unchanged copy of the current URI.
		if (_currentSquadSelected.equals("firstTeam") == true)
		{
			ud.replace("aPlayerProfilesFirstTeam");
		}
		else if (_currentSquadSelected.equals("u18") == true)
		{
			ud.replace("aPlayerProfilesUnder18s");
		}
		else if (_currentSquadSelected.equals("u21") == true)
		{
			ud.replace("aPlayerProfilesUnder21s");
		}
		_app.navigateTo(ud);
	}
	
	//---------------------------------------------------------
	/**
	 * Create the activity.
	 */
	@Override
	protected void onCreate(Bundle p_savedInstanceState)
	{
        // set layout and call parent
		setContentView(R.layout.playerprofiles);
        // The layout is set before the parent onCreate so that views looked up during base setup
        // already exist.
        super.onCreate(p_savedInstanceState);
        
		// check application
        if (_app != null && _app.getInited() == true)
        {
        	// set the current squad in the app (titles etc)
        	_app.setSelectedSquadIndex(_currentSquadSelected);
        	
        	// find my feed manager
        	findMyFeedManager();
        	
        	// common header
        	updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        	// This reads _myFeedManager without a null check, so a feed manager must exist for the
        	// current squad.
        	updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
    		
    		// side menu
    		attachSideMenu();
    		
    		// update/create data
    		checkData();
        }
	}
	
	//---------------------------------------------------------
	/**
	 * Destroy the activity.
	 */
	@Override
	protected void onDestroy()
	{
		// call parent
		super.onDestroy();
		
    	// unregister the item click listener
		ListView lv = (ListView) findViewById(R.id.activityListView);
    	// This runs after super.onDestroy; the list view is still reachable through findViewById.
    	lv.setOnItemClickListener(null);
    	
    	// disassociate the adapter
    	_ppa = null;
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#performDataCheck()
	 */
	@Override
	protected boolean performDataCheck()
	{
		return _app.getHasDataPlayerprofiles(_currentSquadSelected);
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#updateDisplay()
	 */
	@Override
	protected void updateDisplay()
	{
		// call parent
		super.updateDisplay();
    	
		// get the profiles data
		PlayerprofilesData ppd = _app.getPlayerprofilesData(_currentSquadSelected);
		
		// work up the player profiles data array list
		int iLen = ppd.getPlayerDataLength();
		// Starting at -1 means the first player gets a header unless its position is -1.
		int currentPos = -1;
		ArrayList<PlayerData> data = new ArrayList<PlayerData>();
		PlayerData pd;
		int thisPos;
		for (int i = 0; i < iLen; i++)
		{
			pd = ppd.getPlayerData(i);
			
			// does this position require a 'header' for this list
			thisPos = pd.getPos();
			// A header row carrying only a position is inserted whenever the position differs from
			// the previous player's. For example, positions 1,1,2 give header 1, player, player,
			// header 2, player. The input must be grouped by position to get a single header per
			// position.
			if (currentPos != thisPos)
			{
				// create header object
				PlayerData pdh = new PlayerData();
				pdh.setPos(thisPos);
				
				// add to list
				data.add(pdh);
				
				// update current position
				currentPos = thisPos;
			}
			
			// add this data item
			data.add(pd);
		}
		
		// get the list view
		ListView lv = (ListView) findViewById(R.id.activityListView);
		
    	// update the click listeners
		lv.setOnItemClickListener(_itemClickListener);

    	// has the profiles list adapter been created?
    	if (_ppa == null)
    	{
        	// create ArrayAdapter and attach to list view
        	_ppa = new PlayerprofilesAdapter(this, R.layout.playerprofiles_row, data);
    		// The adapter is created once; later redraws only replace its data.
    		lv.setAdapter(_ppa);
    	}
    	else
    	{
    		// update the adapter's data
    		_ppa.setData(data);
    	}
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#createEventListeners()
	 */
	@Override
	protected void createEventListeners()
	{
		super.createEventListeners();
		
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
    	_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
    	
		EventListener eL = new EventListener() { @Override public void run(Event p_event) { manageApplicationPlayerprofilesDataChange((FulmobApplicationEvent)p_event); } };
		_app.getDispatcher().addEventListener("onPlayerprofileDataChanged", eL);
		_eventListeners.put("onPlayerprofileDataChanged", eL);
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#destroyEventListeners()
	 */
	@Override
	protected void destroyEventListeners()
	{
		super.destroyEventListeners();
		if (_myFeedManager != null)
		{
			// The null check lets this run before a feed manager has been found.
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#retryGetData()
	 */
	@Override
	protected void retryGetData()
	{
		super.retryGetData();
		_myFeedManager.remoteUpdate();
	}
	
	//---------------------------------------------------------
	/**
	 * Returns the URI for a player profile item.
	 * 
	 * @return The constructed uri data view for the item passed in.
	 */
	protected UriData getArticleUriData(PlayerData p_pd)
	{
		UriData ud = _app.getCurrentUriData().copy();
				
		// create an extras bundle now as we may need to pass this right after adding the URI
		Bundle b = new Bundle();
		
		// work out best URL for the profile
		b.putString("url", UrlUtils.addBaseUrl("http://app.club.example/squad/get?id=" + p_pd.getId(), "http://app.club.example"));

		// other items
		b.putString("title", p_pd.getForname() + " " + p_pd.getSurname());
		// The title and tracking label both use forename, a space, then surname.
		b.putString("track", "Profiles/Player/" + p_pd.getForname() + " " + p_pd.getSurname());
		
		ud.append("aArticle");
		ud.setExtras(b);

		return ud;
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#findMyFeedManager()
	 */
	@Override
	protected void findMyFeedManager()
	{
		_myFeedManager = _app.getPlayerprofilesFeedManager(_currentSquadSelected);
	}
	
	//---------------------------------------------------------
	/**
	 * Track the view.
	 * 
	 * @see BaseFulmobActivity#trackPage()
	 */
	@Override
	protected void trackPage()
	{
		_app.trackView("Profiles");
		
		// The view is marked tracked only after trackView has been called.
		_tracked = true;
	}
	
	//---------------------------------------------------------
	/**
	 * Add the select squad/team data.
	 */
	@Override
	protected void addDataToSpinnerSelector()
	{
		if (spinnerSelector != null)
		{
			List<String> list = new ArrayList<String>();
			
			// The order here must match convertStringToInt and convertIndexToString: 0 first team,
			// 1 under 21s, 2 under 18s.
			list.add(getString(R.string.first_team));
			list.add(getString(R.string.under_21s));
			list.add(getString(R.string.under_18s));
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinnerSelector.setAdapter(dataAdapter);
			spinnerSelector.setPrompt(getString(R.string.select_squad));
			spinnerSelector.setVisibility(View.VISIBLE);
			
			// select correct item
			spinnerSelector.setSelection(convertStringToInt(_currentSquadSelected));
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Handle application squad data change.
	 */
	protected void manageApplicationPlayerprofilesDataChange(FulmobApplicationEvent p_event)
	{
		// get data
		PlayerprofilesData data = (PlayerprofilesData) p_event.getData();

		if (data != null)
		{
			// is this for my squad?
			String changedSquad = data.getSquadIndex();
			if (changedSquad.equals(_currentSquadSelected) == true)
			{
				// check data
				checkData();
			}
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Deal with feed manager change of activity.
	 */
	@Override
	protected void manageFeedManagerActivityChange(Event p_event)
	{
		// call parent
		super.manageFeedManagerActivityChange(p_event);
		
		// guard against a missing app or feed manager
		if (_app != null && _app.getPlayerprofilesFeedManager(_currentSquadSelected) != null)
		{
			// update header spinner visibility
			updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Deal with item click.
	 */
	protected void manageItemClick(int p_position)
	{
		// only items with an ID open a profile
		PlayerData pd = _ppa.getItem(p_position);
		// Only items with a non-empty ID open a profile; header rows built in updateDisplay set
		// only a position.
		if (pd.getId().length() > 0)
		{
			// navigate to article view
			_app.navigateTo(getArticleUriData(pd));
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Convert to string/int.
	 */
	protected int convertStringToInt(String p_squad)
	{
		// An unrecognised squad maps to 0, the first team entry.
		int i = 0;
		if (p_squad.equals("firstTeam") == true)
		{
			i = 0;
		}
		else if (p_squad.equals("u21") == true)
		{
			i = 1;
		}
		else if (p_squad.equals("u18") == true)
		{
			i = 2;
		}
		return i;
	}
	
	//---------------------------------------------------------
	/**
	 * Convert int/string.
	 */
	protected String convertIndexToString(int p_index)
	{
		String s;
		switch (p_index)
		{
		case 0:
			s = "firstTeam";
			break;
		case 1:
			s = "u21";
			break;
		case 2:
			s = "u18";
			break;
		default:
			// Any index outside 0 to 2 falls back to the first team.
			s = "firstTeam";
			break;
		}
		return s;
	}

	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#manageSpinnerValueSelected(int)
	 */
	@Override
	protected void manageSpinnerValueSelected(int p_index)
	{
		// Picking a squad navigates to that squad's profiles URI instead of redrawing this list in
		// place.
		setCurrentSquadSelected(convertIndexToString(p_index));		
	}
}
