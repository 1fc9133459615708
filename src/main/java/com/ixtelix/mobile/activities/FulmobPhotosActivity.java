/*
 * Shows the photo galleries list in the media centre and lets the header buttons switch to the
 * videos or highlights screens. Data comes from the photos feed manager; begin and end updates
 * drive the header spinner, and an application photos-changed event leads through checkData to
 * updateDisplay. updateDisplay groups galleries under month header rows, and a tap on a row with
 * an id opens that gallery. The header buttons are found before super.onCreate and are wired and
 * unwired through createEventListeners and destroyEventListeners.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.PhotosAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.GalleryData;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;

public class FulmobPhotosActivity extends BaseFulmobActivity {
	protected PhotosAdapter _pa;
	
	public Button photosButton;
	public Button highlightsButton;
	public Button videosButton;
	
	/**
	 * Starts as PHOTOS, so a tap on the photos button changes nothing on this screen.
	 */
	protected int _currentSelection = FulmobConsts.MEDIACENTER_PHOTOS;
	/**
	 * Acts only when the value changes. PHOTOS needs no navigation because this screen already
	 * shows photos; the other two replace the last route segment with their screen and disable the
	 * header so further taps cannot start another navigation.
	 */
	public void setCurrentSelection(int val) {
		if(this._currentSelection != val) {
			this._currentSelection = val;
			this.updateHeaderButtons();
			
			UriData ud;
			
			switch(this._currentSelection) {
				case FulmobConsts.MEDIACENTER_VIDEOS:
					ud = this._app.getCurrentUriData().copy();
					ud.replace("aVideos");
					this._app.navigateTo(ud);
					this.disableHeaderButtons();
					break;
				case FulmobConsts.MEDIACENTER_HIGHLIGHTS:
					ud = this._app.getCurrentUriData().copy();
					ud.replace("aHighlights");
					this._app.navigateTo(ud);
					this.disableHeaderButtons();
					break;
				}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.media_center);
		
		// Header buttons are looked up and styled before super.onCreate, so they already exist if
		// createEventListeners runs during it; its null checks skip any missing button.
		this.findMediaCenterHeaderItems();
		this.styleMediaCenterHeaderItems();
		
		super.onCreate(savedInstanceState);
		if(this._app != null && this._app.getInited() ) {
			this.updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			this.attachSideMenu();
			this.checkData();
			this.updateHeaderButtons();
			this.updateHeaderSpinnerVisibility();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-applies the selected state on return, since setCurrentSelection changed clickability
		// before navigating away.
		this.updateHeaderButtons();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.photosButton = null;
		this.videosButton = null;
		this.highlightsButton = null;
		
		this._pa = null;
		
		// The list view is looked up again here and its click listener cleared so it no longer
		// refers to this activity.
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}
	
	@Override
	protected void createEventListeners() {
		super.createEventListeners();
		
		EventListener el;

		this._myFeedManager.addEventListener("onUpdBegin", this._feedManagerEventListener);
		this._myFeedManager.addEventListener("onUpdEnd", this._feedManagerEventListener);
		
		// The listener is also kept in _eventListeners under the same event name it was registered
		// with.
		el = new EventListener() { public void run(Event event) { manageApplicationPhotosDataChange((FulmobApplicationEvent) event); } };
		this._app.getDispatcher().addEventListener("onPhotosDataChanged", el);
		this._eventListeners.put("onPhotosDataChanged", el);
		
		if(this.photosButton != null) {
			this.photosButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					managePhotosBtnClick();
				};
			});
		}
		
		if(this.highlightsButton != null) {
			this.highlightsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					manageHighlightsBtnClick();
				};
			});
		}
		
		if(this.videosButton != null) {
			this.videosButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					manageVideosBtnClick();
				};
			});
		}
	}
	
	@Override
	protected void destroyEventListeners() {
		super.destroyEventListeners();
		
		if(this.photosButton != null)
			this.photosButton.setOnClickListener(null);
		
		if(this.highlightsButton != null)
			this.highlightsButton.setOnClickListener(null);
		
		if(this.videosButton != null)
			this.videosButton.setOnClickListener(null);
		
		if(this._myFeedManager != null) {
			this._myFeedManager.removeEventlistener("onUpdBegin", this._feedManagerEventListener);
			this._myFeedManager.removeEventlistener("onUpdEnd", this._feedManagerEventListener);
		}
	}

	@Override
	protected void retryGetData() {
		super.retryGetData();
		
		// After the base retry, a remote update of the photos feed is forced.
		this._myFeedManager.remoteUpdate();
	}
	
	@Override
	protected void findMyFeedManager() {
		this._myFeedManager = this._app.getPhotosFeedManager();
	}
	
	/**
	 * Each lookup has its own try block, so a failure leaves only that button null and the rest
	 * are still found.
	 */
	protected void findMediaCenterHeaderItems() {
		try {
			this.photosButton = (Button) this.findViewById(R.id.photosBtn);
		} catch(Exception e) {};

		try {
			this.highlightsButton = (Button) this.findViewById(R.id.highlightsBtn);
		} catch(Exception e) {};

		try {
			this.videosButton = (Button) this.findViewById(R.id.videosBtn);
		} catch(Exception e) {};
	}
	
	protected void styleMediaCenterHeaderItems() {
		if(this.photosButton != null)
			this.photosButton.setTypeface( TypefaceManager.get(this.photosButton.getContext(), "fonts/Helvetica_neue.otf" ) );
		
		if(this.highlightsButton != null)
			this.highlightsButton.setTypeface( TypefaceManager.get(this.highlightsButton.getContext(), "fonts/Helvetica_neue.otf" ) );
		
		if(this.videosButton != null)
			this.videosButton.setTypeface( TypefaceManager.get(this.videosButton.getContext(), "fonts/Helvetica_neue.otf" ) );
	}
	
	@Override
	protected String getActivityName() {
		return "aPhotos";
	}
	
	protected void updateHeaderButtons() {
		// This screen always shows photos, so only the photos button is marked as pressed
		boolean phoPressed = true;
		boolean highPressed = false;
		boolean vidPressed = false;
		
		if(this.photosButton != null) {
			this.photosButton.setClickable(!phoPressed);
			this.photosButton.setSelected(phoPressed);
		}
		if(this.highlightsButton != null) {
			this.highlightsButton.setClickable(!highPressed);
			this.highlightsButton.setSelected(highPressed);
		}
		if(this.videosButton != null) {
			this.videosButton.setClickable(!vidPressed);
			this.videosButton.setSelected(vidPressed);
		}
	}
	
	protected void disableHeaderButtons() {
		if(this.photosButton != null) this.photosButton.setClickable(false);
		if(this.highlightsButton != null) this.highlightsButton.setClickable(false);
		if(this.videosButton != null) this.videosButton.setClickable(false);
	}
	
	@Override
	protected void updateDisplay() {
		super.updateDisplay();

		GalleryData fd;
		int len = this._app.getPhotosData().getGalleryDataLength();
		
		Date d;
		
		// -1 matches no month, so the first gallery always gets a header row.
		int currentMonth = -1;
		int newMonth;
		
		GalleryData gde;
		
		//Create a new arraylist, and insert any required date elements.
		ArrayList<GalleryData> data = new ArrayList<GalleryData>();
		
		for(int i = 0; i < len; i++) {
			fd = this._app.getPhotosData().getGalleryData(i);
			
			d = fd.getDate();
			
			//Need to push in a dateElement
			newMonth = d.getMonth();
			
			if(newMonth != currentMonth) {
				// A header row is a new GalleryData that has only its date set.
				gde = new GalleryData();
				gde.setDate(d);
				
				currentMonth = newMonth;
				data.add(gde);
			}
			
			data.add(fd);
			
		}
		
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(this._itemClickListener);

		// The adapter is created once; later refreshes replace its data instead of setting a new
		// adapter.
		if(this._pa == null) {			
			this._pa = new PhotosAdapter(this, R.layout.gallery_item, data);
			lv.setAdapter(this._pa);
		} else {
			this._pa.setData(data);
		}
		
	}
	
	@Override
	protected boolean performDataCheck() {
		// Decides whether stored photos data is present; checkData acts on this result.
		return this._app.getHasDataPhotos();
	}
	
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			manageItemClick(position);
		}
	};
	
	/**
	 * Builds a route one level deeper than the current one and passes the gallery id and title as
	 * extras.
	 */
	protected UriData getGalleryUriData(GalleryData gallery) {
		UriData ud = this._app.getCurrentUriData().copy();
		
		Bundle extras = new Bundle();
		extras.putString("galleryId", gallery.getId());
		extras.putString("galleryTitle", gallery.getTitle());
		
		ud.append("aGallery");
		ud.setExtras(extras);
		return ud;
	}
	
	@Override
	protected void trackPage() {
		this._app.trackView("MediaCentre/Photos");
	}
	
	protected void manageApplicationPhotosDataChange(FulmobApplicationEvent event) {
		this.checkData();
	}
	
	@Override
	protected void manageFeedManagerActivityChange(Event event) {
		super.manageFeedManagerActivityChange(event);
		
		if(this._app != null && this._myFeedManager != null) {
			// The header spinner follows the feed manager's updating flag on each begin or end
			// event.
			this.updateHeaderSpinnerVisibility(this._myFeedManager.getUpdating());
		}
	}
	
	protected void managePhotosBtnClick() {
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_PHOTOS);
	}
	
	protected void manageHighlightsBtnClick() {
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_HIGHLIGHTS);
	}
	
	protected void manageVideosBtnClick() {
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_VIDEOS);
	}
	
	protected void manageItemClick(int position) {
		// position indexes the adapter's list, which includes month header rows.
		GalleryData gd = this._pa.getItem(position);
		
		// Only rows with a non-empty id open a gallery; other rows do nothing.
		if(gd.getId().length() > 0)
			this._app.navigateTo(this.getGalleryUriData(gd));
	}
	
}
