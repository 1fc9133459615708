/*
 * Lists explore venues within a maximum distance of one location, nearest first, under a static
 * map image centred on that location. The location and its title come from intent extras, and the
 * 'Back' keys are preferred over the plain keys; getExploreVenueUriData writes both kinds.
 * updateDisplay computes each item's distance from the location, filters and sorts the items, then
 * feeds the single adapter. Tapping a row records the item on the application and navigates to a
 * venue address that carries the current location and the tapped one. Explore-data change events
 * and the header refresh button both go through the Foursquare data manager. checkDialog picks a
 * connectivity or download-failure dialog while data is missing.
 */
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class FulmobLocationsActivity extends BaseFulmobActivity {
	
	protected ExploreLocationData _eld;
	protected String _locationTitle;
	
	protected ExploreDataAdapter _eda;
	
	public ImageView mapImg;
	public TextView titleTxt;
	
	/**
	 * Forwards the tapped row position to manageItemClick.
	 */
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {
			manageItemClick(p_position);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.locations);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each value falls back separately, so the title and the location data can come from
			// different key pairs.
			_locationTitle = extras.getString("locationTitleBack");
			if (_locationTitle == null) {
				_locationTitle = extras.getString("locationTitle");
			}
			
			// Any deserialisation failure is swallowed, leaving _eld unset.
			try {
				String locData = extras.getString("locationDataBack");
				if (locData == null) {
					locData = extras.getString("locationData");
				}
				_eld = ExploreLocationData.deserialize(locData);
			} catch (Exception e) { }
		}
		
		super.onCreate(savedInstanceState);
		
		mapImg = (ImageView) findViewById(R.id.mapImg);
		// Reads _eld, so the extras must be parsed before this call.
		updateMapImg();
		
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Arial_MT_Bold.otf"));
		titleTxt.setText(getString(R.string.places_close_to)+" "+_locationTitle);
		
		updateGenericHeaderButtons(View.GONE, View.GONE, View.GONE, View.GONE);
		updateBackButton();
		// The spinner shows while the application has no explore data yet.
		updateHeaderSpinnerVisibility(!_app.getHasDataExplore());
			
		attachSideMenu();
		
		checkData();
	}
	
	@Override
	protected void onDestroy() {
		// The map view is unregistered from the image loader before the base teardown runs.
		ImageLoader il = _app.getImageLoader();
		
		il.removeImageView(mapImg);
		
		super.onDestroy();
		
		_eda = null;
		
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}
	
	@Override
	protected String getActivityName() {
		return "aLocations";
	}
	
	@Override
	protected boolean performDataCheck() {
		// Data counts as ready only when the Foursquare manager has no failed downloads and the
		// application has explore data.
		return ((_app.getFoursquareDataManager().getFailedCount() > 0) || !_app.getHasDataExplore()) ? false : true;
	}
	
	@Override
	protected void updateDisplay() {
		super.updateDisplay();
		
		int len = _app.getExploreData().getExploreFeedDataLength();
		
		final ArrayList<ExploreFeedDataItem> data = new ArrayList<ExploreFeedDataItem>();
		// One-element buffer reused across items; distanceBetween writes the distance in metres to
		// index 0.
		float[] results = new float[] { 0 };
		
		for (int i = 0; i < len; i++) {
			ExploreFeedDataItem efdi = _app.getExploreData().getExploreFeedData(i);
			
			// Coordinates are stored as strings and parsed on every pass; a non-numeric value
			// throws NumberFormatException.
			Location.distanceBetween(
				Double.parseDouble(_eld.getLatitude()), 
				Double.parseDouble(_eld.getLongitude()), 
				Double.parseDouble(efdi.getVenueData().getLocationData().getLatitude()), 
				Double.parseDouble(efdi.getVenueData().getLocationData().getLongitude()), 
				results
			);
			
			//meters to miles
			efdi.setDistance(results[0] * FulmobConsts.MILES_PER_METRE);
			
			//filter by 25 miles
			if (efdi.getDistance() <= FulmobConsts.EXPLORE_MAX_DISTANCE) {
				data.add(efdi);
			}
		}
		
		// The empty view depends on the filtered list, so items that are all out of range show it
		// too.
		setNoContentViewVisible(data.size() == 0);
		
		// Ascending by distance; equal distances compare as 0, and because Collections.sort is
		// stable they keep their fetched order.
		Collections.sort(data, new Comparator<ExploreFeedDataItem>() {
			@Override
			public int compare(ExploreFeedDataItem efdi1, ExploreFeedDataItem efdi2) {
				return (efdi1.getDistance() > efdi2.getDistance() ? 1 : (efdi1.getDistance() < efdi2.getDistance() ? -1 : 0));
			}
		});
		
		ListView lv = (ListView) findViewById(R.id.activityListView);
		// The listener is set on every pass; onDestroy clears it again.
		lv.setOnItemClickListener(_itemClickListener);
		// The adapter is created once; later passes replace its data.
		if (_eda == null) {
			_eda = new ExploreDataAdapter(this, R.layout.explore_row, data, true);
			lv.setAdapter(_eda);
		}
		else {
			_eda.setData(data);
		}
	}
	
	@Override
	protected void createEventListeners() {
		super.createEventListeners();
		
		EventListener eL = new EventListener() {
			@Override
			public void run(Event p_event) {
				manageApplicationExploreDataChange((FulmobApplicationEvent) p_event);
			}
		};
		_app.getDispatcher().addEventListener("onExploreDataChanged", eL);
		_eventListeners.put("onExploreDataChanged", eL);
	}
	
	@Override
	protected void retryGetData() {
		super.retryGetData();
		
		// Besides the base retry, this restarts the Foursquare download.
		_app.getFoursquareDataManager().retry();
	}
	
	@Override
	protected void trackPage() {
		_app.trackView("Explore/Locations");
		
		_tracked = true;
	}
	
	protected void updateMapImg() {
		if (_app != null) {
			if (mapImg != null) {
				ImageLoader il = _app.getImageLoader();
				
				// Example: at density 2 on a 720 px wide screen, imgWidth = round(720 - 16) = 704
				// and imgHeight = 200.
				float scale = mapImg.getResources().getDisplayMetrics().density;
				
				int imgWidth = Math.round(mapImg.getResources().getDisplayMetrics().widthPixels - 8*scale);
				int imgHeight = (int)(100*scale);
				
				il.displayImage("http://maps.googleapis.com/maps/api/staticmap?center="+_eld.getLatitude()+","+_eld.getLongitude()+"&zoom=15&size="+imgWidth+"x"+imgHeight+"&maptype=roadmap&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY", mapImg);
			}
		}
	}
	
	@Override
	protected void checkDialog() {
		// -2 means no dialog is wanted.
		int dialogToShow = -2;
		
		if (!performDataCheck()) {
			// A dialog is chosen only while data is missing, the manager exists, the activity is
			// not paused and no download is running; a disconnected state takes precedence over a
			// failure count.
			if (_app != null && _app.getFoursquareDataManager() != null && !_paused && !_app.getFoursquareDataManager().getInProgress()) {
				if (_app.getStateConnection().equals("disconnected")) {
					dialogToShow = FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID;
				}
				else if (_app.getFoursquareDataManager().getFailedCount() > 0) {
					dialogToShow = FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID;
				}
			}
		}
		
		// An open dialog is dismissed whenever it differs from the wanted one, including when none
		// is wanted, unless the user opened it (openDialogUnwanted).
		if (openDialogUnwanted(dialogToShow)) {
			dismissDialog(_openDialogId);
			// -1 marks that no dialog is open.
			_openDialogId = -1;
		}
		
		// The wanted dialog is shown unless it is already the open one.
		if (dialogToShow != -2 && dialogToShow != _openDialogId) {
			showDialogOverride(dialogToShow);
		}
	}
	
	protected UriData getExploreVenueUriData(ExploreFeedDataItem p_efdi) {
		// Builds on a copy of the current address and adds the venue segment. It passes the
		// current location under the Back keys, and the tapped venue's location and name under the
		// plain keys.
		UriData ud = _app.getCurrentUriData().copy();
		Bundle b = new Bundle();
		
		b.putString("locationDataBack", ExploreLocationData.serialize(_eld));
		b.putString("locationTitleBack", _locationTitle);
		b.putString("locationData", ExploreLocationData.serialize(p_efdi.getVenueData().getLocationData()));
		b.putString("locationTitle", p_efdi.getVenueData().getName());
		
		ud.append("aVenue");
		ud.setExtras(b);
		
		return ud;
	}
	
	protected void manageApplicationExploreDataChange(FulmobApplicationEvent p_event) {
		// The data check runs again on every change; the header spinner then shows only while a
		// download is in progress.
		checkData();
		
		if (_app != null && _app.getFoursquareDataManager() != null) {
			updateHeaderSpinnerVisibility(_app.getFoursquareDataManager().getInProgress());
		}
	}
	
	@Override
	protected void manageGenHeadRefreshBtnClick() {
		if (_app != null && _app.getFoursquareDataManager() != null) {
			_app.getFoursquareDataManager().retry();
		}
	}
	
	protected void manageItemClick(int p_position) {
		// The position indexes the adapter's filtered and sorted list, not the raw explore data.
		ExploreFeedDataItem efdi = _eda.getItem(p_position);
		
		_app.setChosenExploreItem(efdi);
		_app.navigateTo(this.getExploreVenueUriData(efdi));
	}
	
}
