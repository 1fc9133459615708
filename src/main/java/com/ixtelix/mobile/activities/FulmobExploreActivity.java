package com.ixtelix.mobile.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.ExploreDataAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.ExploreFeedDataItem;
import com.ixtelix.mobile.data.item.ExploreLocationData;
import com.ixtelix.mobile.data.item.ExploreVenueData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

/**
 * List of venues, sorted by distance when a location is known and by name otherwise, with an
 * optional static map of the user's position.
 */
public class FulmobExploreActivity extends BaseFulmobActivity
{	
	/*
	 * Views for this activity
	 */
	public TextView				titleTxt;
	public View					mapView;
	public ImageView			mapImg;
	
	/*
	 * Specific fields for this activity
	 */
	protected ExploreDataAdapter	_eda;
	
	/*
	 * Event listeners for this activity
	 */
	protected AdapterView.OnItemClickListener	_itemClickListener;
	
	/*
	 * Constructor
	 */
	public FulmobExploreActivity()
	{
		// Created in the constructor so one instance exists before any list is shown. The same
		// instance is set on each update and cleared in onDestroy.
		_itemClickListener	 	= new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id)
			{
				manageItemClick(p_position);
			}
		};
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
		setContentView(R.layout.explore);
		super.onCreate(savedInstanceState);
		
		//Check everything is up
		if (_app!=null && _app.getInited())
		{
			//Grab map image
			mapView = findViewById(R.id.mapView);
			// mapImg must be looked up before updateMapImg, which hides the map when it is null.
			mapImg = (ImageView) findViewById(R.id.mapImg);
			
			//Ask application for map location
			updateMapImg();
			
			titleTxt = (TextView) findViewById(R.id.titleTxt);
			
			//Set font branding
			titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Arial_MT_Bold.otf"));
			
			//Contextual buttons
			updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			
			//Show spinner if no data
			updateHeaderSpinnerVisibility(!_app.getHasDataExplore());
			
			//Attach side menu to header button
			attachSideMenu();
			
			//Perform data check right away
			checkData();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#onDestroy()
	 * 
	 * Clean up
	 */
	@Override protected void onDestroy()
	{
		//Remove map IV
		ImageLoader il = _app.getImageLoader();
		// Unregisters mapImg from the image loader held by the application, which outlives this
		// activity.
		il.removeImageView(mapImg);
		
		super.onDestroy();
		
		//Clean up specific data adapter
		_eda = null;
		
		//Remove listener
		ListView lv = (ListView) findViewById(R.id.activityListView);
		// Clears the click listener so the list no longer holds a reference to this activity
		// through it.
		lv.setOnItemClickListener(null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#getActivityName()
	 * 
	 * Overridden from super: specific activity name for analytics
	 */
	@Override protected String getActivityName()
	{
		return "aExplore";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#performDataCheck()
	 * 
	 * View specific data
	 */
	@Override protected boolean performDataCheck()
	{
		//If foursquare data is retrieved, if it has no failed, then ensure we have data
		if (_app.getFoursquareDataManager() != null && _app.getFoursquareDataManager().getFailedCount()<=0) return _app.getHasDataExplore();
		// False whenever the manager is missing or has any failures, even if explore data exists.
		return false;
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
		
		int len = _app.getExploreData().getStartingExploreFeedDataLength();
		ArrayList<ExploreFeedDataItem> data = new ArrayList<ExploreFeedDataItem>();
		
		//Check we have access to location services and add choice if so
		Location userLoc = _app.getApproxLocation();
		
		if (userLoc != null)
		{
			// Synthetic "current location" row. Id "-1" marks it for getExploreLocationUriData,
			// and distance 0 puts it first in the distance sort.
			ExploreFeedDataItem efdi = new ExploreFeedDataItem();
			efdi.setId("-1");
			ExploreVenueData evd = new ExploreVenueData();
			evd.setName(getString(R.string.use_current_location));
			efdi.setVenueData(evd);
			efdi.setDistance(0);
			
			data.add(efdi);
		}
	
		// Reused output array for distanceBetween. Element 0 receives the distance in metres.
		float[] results = new float[] { 0 };
		
		//Loop
		for (int i=0;i<len;i++)
		{
			ExploreFeedDataItem efdi = _app.getExploreData().getStartingExploreFeedData(i);
			
			//Do not calc distance if there's no userLoc available
			if (userLoc == null)
			{
				// -1 marks an unknown distance. Without a location the name sort is used, so -1
				// never affects ordering.
				efdi.setDistance(-1);
			}
			else
			{
				//Calculate distance in meters and add to data item
				Location.distanceBetween(userLoc.getLatitude(), userLoc.getLongitude(), Double.parseDouble(efdi.getVenueData().getLocationData().getLatitude()), Double.parseDouble(efdi.getVenueData().getLocationData().getLongitude()), results);
				
				//Convert to miles
				efdi.setDistance(results[0] * FulmobConsts.MILES_PER_METRE);
			}
			
			// Distance is stored in miles, for example 1609.344 m × 0.000621371… ≈ 1.0 mile.
			data.add(efdi);
		}
		
		//Sort based on distance
		if (userLoc != null)
		{
			// Ascending distance. Collections.sort is stable, so equal distances keep feed order.
			Collections.sort(data, new Comparator<ExploreFeedDataItem>()
			{
				@Override public int compare(ExploreFeedDataItem efdi1, ExploreFeedDataItem efdi2)
				{
					return (efdi1.getDistance()>efdi2.getDistance() ? 1 : (efdi1.getDistance()<efdi2.getDistance() ? -1 : 0));
				}
			});
		}
		else
		{
			//Sort based on name
			Collections.sort(data, new Comparator<ExploreFeedDataItem>()
			{
				// No current-location row exists on this path, so every item has venue data. The
				// pinned venue id goes first, then names are compared ignoring case.
				@Override public int compare(ExploreFeedDataItem efdi1, ExploreFeedDataItem efdi2)
				{
					//Pinned venue first
					if (efdi1.getVenueData().getId().equals("4ac518e9f964a520b5ab20e3")) return -1;
					else if (efdi2.getVenueData().getId().equals("4ac518e9f964a520b5ab20e3")) return 1;

					return efdi1.getVenueData().getName().compareToIgnoreCase(efdi2.getVenueData().getName());
				}
			});
		}
				
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(_itemClickListener);
		
		//First init
		if (_eda == null)
		{
			// The adapter is created once. Later updates only replace its data.
			_eda = new ExploreDataAdapter(this, R.layout.explore_row, data);
			lv.setAdapter(_eda);
		}
		else _eda.setData(data);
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
		
		//Explore data changed
		EventListener eL = new EventListener()
		{
			@Override public void run(Event p_event)
			{
				manageApplicationExploreDataChange((FulmobApplicationEvent) p_event);
			}
		};
		_app.getDispatcher().addEventListener("onExploreDataChanged", eL);
		_eventListeners.put("onExploreDataChanged", eL);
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
		
		//Request from foursquare manager
		_app.getFoursquareDataManager().retry();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#trackPage()
	 * 
	 * Track the page for analytics
	 */
	@Override protected void trackPage()
	{
		_app.trackView("Explore");
		_tracked = true;
	}
	
	/*
	 * updateMapImg()
	 * 
	 * Ask application for map uri and load
	 */
	protected void updateMapImg()
	{
		if (_app != null)
		{
			Location location = _app.getApproxLocation();
			
			if (mapImg != null && location != null)
			{
				//Update visibility
				mapView.setVisibility(View.VISIBLE);
				
				//New load
				ImageLoader il = _app.getImageLoader();
				
				//Create URL string
				float scale = mapImg.getResources().getDisplayMetrics().density;
				// Width is the screen width minus 8dp and height is 100dp. At density 2 with a
				// 720px screen, that gives 720 − 16 = 704 by 200.
				int imgWidth = Math.round((mapImg.getResources().getDisplayMetrics().widthPixels) - (8 * scale));
				int imgHeight = (int) (100 * scale);
				
				// Coordinates are appended with Double's default string form.
				String mapURL = "http://maps.googleapis.com/maps/api/staticmap?center="+location.getLatitude()+","+location.getLongitude()+"&zoom=15&size="+imgWidth+"x"+imgHeight+"&maptype=roadmap&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY";
							
				//Display
				il.displayImage(mapURL, mapImg);
			}
			else
			{
				// Hidden when there is no location or no map image view.
				mapView.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * checkDialog()
	 * 
	 * Cross-check dialogs - overridden from super
	 */
	@Override protected void checkDialog()
	{
		// -2 means none. A dialog is chosen only when the data check fails while not paused and no
		// fetch is in progress: 302 when disconnected, 305 when the manager reports failures.
		int dialogToShow = -2;
		
		//Locations data check failed, but no remote update active - so either network or location problems
		if (!performDataCheck() && _app != null && _app.getFoursquareDataManager()!= null && !_paused && !_app.getFoursquareDataManager().getInProgress())
		{
			//Network failed
			if (_app.getStateConnection().equals("disconnected")) dialogToShow = FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID;
			//Location failed
			else if (_app.getFoursquareDataManager().getFailedCount()>0) dialogToShow = FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID;
		}
		
		//Close dialog if required
		if (openDialogUnwanted(dialogToShow))
		{
			dismissDialog(_openDialogId);
			_openDialogId = -1;
		}
		
		//Show our required dialog
		if (dialogToShow != -2 && dialogToShow != _openDialogId)
		{
			showDialogOverride(dialogToShow);
		}
	}
	
	/*
	 * getExploreLocationUriData()
	 * 
	 * Build and return Uri data for given ExploreFeedDataItem
	 */
	protected UriData getExploreLocationUriData(ExploreFeedDataItem p_efdi)
	{
		//Get copy of current to alter
		UriData ud = _app.getCurrentUriData().copy();
		
		//Build bundle
		Bundle b = new Bundle();
		
		//Current location
		if (p_efdi.getId().equals("-1"))
		{
			// Id "-1" is the current-location row. Coordinates are read again from the approximate
			// location and stored as decimal strings.
			ExploreLocationData eld = new ExploreLocationData();
			eld.setLatitude(Double.toString(_app.getApproxLocation().getLatitude()));
			eld.setLongitude(Double.toString(_app.getApproxLocation().getLongitude()));
			
			//Set bundle details
	  		b.putString("locationData", ExploreLocationData.serialize(eld));
	  		b.putString("locationTitle", getString(R.string.current_location));
		}
		//Location from the list passed down
		else
		{
	  		//Set bundle details
	  		b.putString("locationData", ExploreLocationData.serialize(p_efdi.getVenueData().getLocationData()));
	  		b.putString("locationTitle", p_efdi.getVenueData().getName());
		}
  		
  		//Get relevant bits of next Uri data and append
  		ud.append("aLocations");
  		// The copy is altered, so the current Uri data is left unchanged.
  		ud.setExtras(b);
  		
  		return ud;
	}
		
	/*
	 * manageApplicationExploreDataChange()
	 * 
	 * Explore data has changed
	 */
	protected void manageApplicationExploreDataChange(FulmobApplicationEvent p_event)
	{
		//Confirm data
		checkData();
		
		//Update spinner
		if (_app != null && _app.getFoursquareDataManager() != null) updateHeaderSpinnerVisibility(_app.getFoursquareDataManager().getInProgress());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixtelix.mobile.activities.BaseFulmobActivity#manageGenHeadRefreshBtnClick()
	 * 
	 * Refresh button clicked
	 */
	@Override protected void manageGenHeadRefreshBtnClick()
	{
		if (_app != null && _app.getFoursquareDataManager() != null) _app.getFoursquareDataManager().retry();
	}
	
	/*
	 * manageItemClick()
	 * 
	 * List item clicked, navigate
	 */
	protected void manageItemClick(int p_position)
	{
		// The list has no header rows, so the position maps directly to the adapter item.
		ExploreFeedDataItem efdi = _eda.getItem(p_position);
		_app.navigateTo(getExploreLocationUriData(efdi));
	}
}
