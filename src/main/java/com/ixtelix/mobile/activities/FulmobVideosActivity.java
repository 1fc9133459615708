/*
 * Shows the media-centre video list and its header buttons for photos, highlights and videos. The
 * photo and highlight buttons navigate away by copying the current URI data and replacing its
 * segment. updateDisplay rebuilds the list, putting a header entry before each run of items from
 * one month. Tapping an item opens either a paywall login or a paywall article, depending on
 * whether the paywall data is valid. Feed-update events drive the header spinner, and videos-data
 * changes re-run checkData.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.VideosAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.NewsItemData;
import com.ixtelix.mobile.data.paywall.PaywallData;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FulmobVideosActivity
extends BaseFulmobActivity
{
	public Button photosButton;
	public Button highlightsButton;
	public Button videosButton;
	
	/**
	 * Starts at videos, so choosing videos again matches and does nothing.
	 */
	protected int _currentSelection = FulmobConsts.MEDIACENTER_VIDEOS;
	
	public void 
	setCurrentSelection(	
		int 			p_int)
	{
		// Repeat selections are ignored. Photos and highlights navigate from a copy of the current
		// URI with the segment replaced; all header buttons are then disabled so no second tap
		// follows during navigation. Videos reaches the default case and does nothing.
		if (_currentSelection != p_int)
		{
			_currentSelection = p_int;
			this.updateHeaderButtons();
			UriData ud;
			switch (_currentSelection)
			{
				case FulmobConsts.MEDIACENTER_PHOTOS:
					ud = _app.getCurrentUriData().copy();
					ud.replace("aPhotos");
					_app.navigateTo(ud);
					this.disableHeaderButtons();
					break;
				case FulmobConsts.MEDIACENTER_HIGHLIGHTS:
					ud = _app.getCurrentUriData().copy();
					ud.replace("aHighlights");
					_app.navigateTo(ud);
					this.disableHeaderButtons();
					break;
				default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle p_savedInstanceState) 
	{
		// The layout is set and the buttons are found and styled before super.onCreate runs.
		this.setContentView(R.layout.media_center);
		this.findMediaCenterHeaderItems();
		this.styleMediaCenterHeaderItems();
		
		super.onCreate(p_savedInstanceState);
		
		if ((_app != null) && (_app.getInited()))
		{	
			this.updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			this.attachSideMenu();
			checkData();
			this.updateHeaderButtons();
			this.updateHeaderSpinnerVisibility();
		}
	}
	
	protected VideosAdapter _va;
	
	protected void
	onResume()
	{
		super.onResume();
		// Restores the fixed header state on resume, making photos and highlights clickable again
		// after disableHeaderButtons.
		updateHeaderButtons();
	}
	
	@Override
	protected void
	onDestroy()
	{
		super.onDestroy();
		
		photosButton = null;
		highlightsButton = null;
		videosButton = null;
		_va = null;
		
		// The item click listener is detached from the list when the activity is destroyed.
		ListView lv = (ListView)this.findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}
	
	protected void 
	createEventListeners()
	{
		super.createEventListeners();
		
		// Feed-update begin and end events are routed to _feedManagerEventListener.
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
		
		EventListener eL = new EventListener()
		{
			@Override
			public void 
			run(Event p_ev)
			{
				// A videos-data change re-runs checkData; the listener is also kept under its
				// event name in _eventListeners.
				manageApplicationVideosDataChange((FulmobApplicationEvent) p_ev);
			}
		};
		_app.getDispatcher().addEventListener("onVideosDataChanged", eL);
		_eventListeners.put("onVideosDataChanged", eL);
		
		if (photosButton != null)
		{
			photosButton.setOnClickListener
					(
							new View.OnClickListener() 
							{
								public void onClick(View v) 
								{
									managePhotosBtnClick();
								}
							}
					);
		}
		
		if (highlightsButton != null)
		{
			highlightsButton.setOnClickListener
					(
							new View.OnClickListener() 
							{
								public void onClick(View v) 
								{
									manageHighlightsBtnClick();
								}
							}
					);
		}
		
		if (videosButton != null)
		{
			videosButton.setOnClickListener
					(
							new View.OnClickListener() 
							{
								public void onClick(View v) 
								{
									manageVideosBtnClick();
								}
							}
					);
		}
	}
	
	protected void 
	destroyEventListeners()
	{
		super.destroyEventListeners();
		
		if (photosButton != null)
		{
			photosButton.setOnClickListener(null);
		}
		
		if (highlightsButton != null)
		{
			highlightsButton.setOnClickListener(null);
		}
		
		if (videosButton != null)
		{
			videosButton.setOnClickListener(null);
		}
		
		if (_myFeedManager != null)
		{
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}
	}
	
	@Override
	protected void 			retryGetData()
	{
		super.retryGetData();
		_myFeedManager.remoteUpdate();
	}
	
	@Override
	protected void 			findMyFeedManager()
	{
		_myFeedManager = _app.getVideosFeedManager();
	}
	
	protected void			findMediaCenterHeaderItems()
	{
		try 
		{
			// Each lookup is guarded on its own, so a failed one leaves only that button null;
			// every later use null-checks each button.
			photosButton = (Button)this.findViewById(R.id.photosBtn);
		} 
		catch (Exception e) {}
		
		try 
		{
			highlightsButton = (Button)this.findViewById(R.id.highlightsBtn);
		} 
		catch (Exception e) {}
		
		try 
		{
			videosButton = (Button)this.findViewById(R.id.videosBtn);
		} 
		catch (Exception e) {}
	}
	
	protected void 		styleMediaCenterHeaderItems()
	{
		if (photosButton != null)
		{
			photosButton.setTypeface(TypefaceManager.get(photosButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (highlightsButton != null)
		{
			highlightsButton.setTypeface(TypefaceManager.get(highlightsButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (videosButton != null)
		{
			videosButton.setTypeface(TypefaceManager.get(videosButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
	}
	
	@Override
	protected String 		getActivityName()
	{
		return "aVideos";
	}
	
	protected void 
	updateHeaderButtons()
	{
		// The state is fixed for this screen: videos is selected and not clickable, while the
		// other two are clickable and unselected.
		boolean phoPressed = false;
		boolean highPressed = false;
		boolean vidPressed = true;
		
		if (photosButton != null)
		{
			photosButton.setClickable(!phoPressed);
			photosButton.setSelected(phoPressed);
		}
		
		if (highlightsButton != null)
		{
			highlightsButton.setClickable(!highPressed);
			highlightsButton.setSelected(highPressed);
		}
		
		if (videosButton != null)
		{
			videosButton.setClickable(!vidPressed);
			videosButton.setSelected(vidPressed);
		}
	}
	
	protected void 
	disableHeaderButtons()
	{
		if (photosButton != null)
		{
			photosButton.setClickable(false);
		}
		
		if (highlightsButton != null)
		{
			highlightsButton.setClickable(false);
		}
		
		if (videosButton != null)
		{
			videosButton.setClickable(false);
		}
	}
	
	@Override
	protected void 
	updateDisplay()
	{
		super.updateDisplay();
		
		int len = _app.getVideosData().getNewsItemDataLength();
		// -1 matches no month, so the first item always gets a header. Example: items dated March,
		// March, February give header, item, item, header, item. A header is a new NewsItemData
		// with only its date set.
		int currentMonth = -1;
		ArrayList<NewsItemData> data = new ArrayList<NewsItemData>();
		for (int i = 0; i < len; i++)
		{
			NewsItemData vd = _app.getVideosData().getNewsItemData(i);
			Date d = vd.getDate();
			int newMonth = d.getMonth();
			
			if (newMonth != currentMonth)
			{
				NewsItemData vde = new NewsItemData();
				vde.setDate(d);
				currentMonth = newMonth;
				data.add(vde);
			}
			
			data.add(vd);
		}
		
		ListView lv = (ListView)this.findViewById(R.id.activityListView);
		// The click listener is attached again on every update.
		lv.setOnItemClickListener(_itemClickListener);
		
		// The adapter is created once; later updates replace its data.
		if (_va == null)
		{
			_va = new VideosAdapter(
								this, 
								R.layout.gallery_item, 
								data
			);
			lv.setAdapter(_va);
		}
		else
		{
			_va.setData(data);
		}
	}
	
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(
	    		AdapterView<?> parent, 
	    		View view,
	            int position, 
	            long id                                    
	    )
		{
	    	manageItemClick(position);
	    }
	};
	
	protected UriData
	getArticleUriData(NewsItemData p_nid)
	{
		UriData ud = _app.getCurrentUriData().copy();
		
		Bundle b = new Bundle();
		
		PaywallData pd = _app.getPaywallData();
		// Without valid paywall data, the login step is appended with an empty extras bundle.
		// Otherwise the article URL, share URL, title and tracking path go into the bundle, and
		// the article step is appended.
		if (!pd.isValid())
		{
			ud.append("aPaywallLogin");
		}
		else
		{
			b.putString("url", UrlUtils.addBaseUrl("http://app.club.example/news/get?id=" + p_nid.getId(), "http://app.club.example"));
			b.putString("share", UrlUtils.addBaseUrl(p_nid.getUrl(), "http://www.club.example"));
			b.putString("title", p_nid.getTitle());
			b.putString("track", "News/NewsArticle/" + p_nid.getTitle());
			ud.append("aPaywallArticle");
		}
		
		ud.setExtras(b);
		
		return ud;
	}
	
	@Override
	protected boolean	
	performDataCheck()
	{
		return _app.getHasDataVideos();
	}
	
	protected void
	trackPage()
	{
		_app.trackView("MediaCentre/Videos");
	}
	
	///////Action Managers
	protected void
	manageApplicationVideosDataChange(FulmobApplicationEvent p_event)
	{
		this.checkData();
	}
	
	@Override
	protected void			
	manageFeedManagerActivityChange(Event p_event)
	{
		super.manageFeedManagerActivityChange(p_event);
		
		if ((_app != null) && (_myFeedManager != null))
		{
			// The header spinner follows the feed manager's updating flag.
			this.updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
		}
	}
	
	protected void
	managePhotosBtnClick()
	{
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_PHOTOS);
	}
	
	protected void
	manageHighlightsBtnClick()
	{
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_HIGHLIGHTS);
	}
	
	protected void
	manageVideosBtnClick()
	{
		this.setCurrentSelection(FulmobConsts.MEDIACENTER_VIDEOS);
	}
	
	protected void
	manageItemClick(int p_position)
	{
		// The position indexes the adapter's list, month header entries included.
		NewsItemData nid = _va.getItem(p_position);
		
		_app.navigateTo(this.getArticleUriData(nid));
	}
}
