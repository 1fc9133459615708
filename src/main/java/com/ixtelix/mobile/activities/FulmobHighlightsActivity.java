/*
 * Lists highlight news items grouped under month headers, with photos, highlights and videos tabs
 * that switch to sibling screens. Data comes from the application's highlights feed manager. The
 * "onHighlightsDataChanged" application event re-runs checkData, which fills the list through
 * updateDisplay once the application reports highlight data. The feed manager's update events
 * drive the header spinner. Tapping an item navigates to a paywall login or to an article screen,
 * depending on whether the paywall data is valid.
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

public class FulmobHighlightsActivity extends BaseFulmobActivity
{
	/**
	 * Starts on highlights, so tapping the highlights tab changes nothing.
	 */
	protected int _currentSelection=FulmobConsts.MEDIACENTER_HIGHLIGHTS;
	public Button photosButton;
	public Button highlightsButton;
	public Button videosButton;
	protected VideosAdapter _va;
	
	/**
	 * Acts only on a change. Photos and videos swap the current navigation data's screen name and
	 * navigate, then disable the tabs so further taps are ignored while navigating; highlights
	 * only refreshes the tabs.
	 */
	public void setCurrentSelection(int p_int)
	{
		if (_currentSelection!=p_int)
		{
			_currentSelection=p_int;
			updateHeaderButtons();
			UriData ud;
			switch (_currentSelection)
			{
				case FulmobConsts.MEDIACENTER_PHOTOS:
					ud=_app.getCurrentUriData().copy();
					ud.replace("aPhotos");
					_app.navigateTo(ud);
					disableHeaderButtons();
					break;
				case FulmobConsts.MEDIACENTER_VIDEOS:
					ud=_app.getCurrentUriData().copy();
					ud.replace("aVideos");
					_app.navigateTo(ud);
					disableHeaderButtons();
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.media_center);
		findMediaCenterHeaderItems();
		styleMediaCenterHeaderItems();
		super.onCreate(savedInstanceState);
		
		if (_app==null||_app.getInited()==false) return;
		
		updateGenericHeaderButtons(View.GONE,View.VISIBLE,View.GONE,View.GONE);
		
		attachSideMenu();
		checkData();
		updateHeaderButtons();
		updateHeaderSpinnerVisibility();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		updateHeaderButtons();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		photosButton=null;
		highlightsButton=null;
		videosButton=null;
		_va=null;
		// The list view is looked up again because no reference to it is kept.
		ListView lv=(ListView)findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}

	@Override
	protected void createEventListeners()
	{
		super.createEventListeners();
		
		// Both update events go to the same listener, which ends in
		// manageFeedManagerActivityChange.
		_myFeedManager.addEventListener("onUpdBegin",_feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd",_feedManagerEventListener);

		EventListener eL=new EventListener()
			{
				public void run(Event p_event)
				{
					manageApplicationHighlightsDataChange((FulmobApplicationEvent)p_event);
				}
			};
		_app.getDispatcher().addEventListener("onHighlightsDataChanged",eL);
		// Kept in _eventListeners under the event name alongside the dispatcher registration.
		_eventListeners.put("onHighlightsDataChanged",eL);
	
		// Listeners are attached only to buttons that findMediaCenterHeaderItems found; missing
		// ones stay null and are skipped.
		if (photosButton!=null)
		{
			photosButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					managePhotosBtnClick();
				}
			});
		}

		if (highlightsButton!=null)
		{
			highlightsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					manageHighlightsBtnClick();
				}
			});
		}

		if (videosButton!=null)
		{
			videosButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					manageVideosBtnClick();
				}
			});
		}
	}
	
	@Override
	protected void destroyEventListeners()
	{
		super.destroyEventListeners();
		
		if (photosButton!=null)
			photosButton.setOnClickListener(null);
		if (highlightsButton!=null)
			highlightsButton.setOnClickListener(null);
		if (videosButton!=null)
			videosButton.setOnClickListener(null);
		
		if (_myFeedManager!=null)
		{
			_myFeedManager.removeEventlistener("onUpdBegin",_feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd",_feedManagerEventListener);
		}
	}
	
	@Override
	protected void retryGetData()
	{
		super.retryGetData();
		// Only requests a remote update; the result comes back through the feed manager and
		// application events.
		_myFeedManager.remoteUpdate();
	}

	@Override
	protected void findMyFeedManager()
	{
		_myFeedManager=_app.getHighlightsFeedManager();
	}

	protected void findMediaCenterHeaderItems()
	{
		// Each lookup is wrapped separately, so a missing or differently typed view, which would
		// throw ClassCastException, leaves only that field null.
		try {photosButton=(Button)findViewById(R.id.photosBtn);} catch (Exception e) {}
		try {highlightsButton=(Button)findViewById(R.id.highlightsBtn);} catch (Exception e) {}
		try {videosButton=(Button)findViewById(R.id.videosBtn);} catch (Exception e) {}
	}

	protected void styleMediaCenterHeaderItems() {
		if (photosButton != null) {
			photosButton.setTypeface(TypefaceManager.get(photosButton.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (highlightsButton != null) {
			highlightsButton.setTypeface(TypefaceManager.get(highlightsButton.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (videosButton != null) {
			videosButton.setTypeface(TypefaceManager.get(videosButton.getContext(),
					"fonts/Helvetica_neue.otf"));
		}
	}

	@Override
	protected String getActivityName()
	{
		return "aHighlights";
	}

	protected void updateHeaderButtons()
	{
		// this screen always shows the highlights tab as selected
		boolean phoPressed=false;
		// The selected tab is made unclickable, so re-tapping it never reaches
		// setCurrentSelection.
		boolean highPressed=true;
		boolean vidPressed=false;
		
		if (photosButton!=null)
		{
			photosButton.setClickable(!phoPressed);
			photosButton.setSelected(phoPressed);
		}
		if (highlightsButton!=null)
		{
			highlightsButton.setClickable(!highPressed);
			highlightsButton.setSelected(highPressed);
		}
		if (videosButton!=null)
		{
			videosButton.setClickable(!vidPressed);
			videosButton.setSelected(vidPressed);
		}
	}
	
	protected void disableHeaderButtons()
	{
		if (photosButton!=null)
			photosButton.setClickable(false);
		if (highlightsButton!=null)
			highlightsButton.setClickable(false);
		if (videosButton!=null)
			videosButton.setClickable(false);
	}
	
	@Override
	protected void updateDisplay()
	{
		super.updateDisplay();
		
		// A header entry is inserted whenever the month differs from the previous item's. Two
		// March items followed by one February item give header, item, item, header, item. Only
		// the month is compared, so the same month in different years shares a header when
		// adjacent.
		int len=_app.getHighlightData().getNewsItemDataLength();
		int currentMonth=-1;
		int newMonth;
		NewsItemData vd;
		NewsItemData vde;
		Date d;
		
		ArrayList<NewsItemData> data=new ArrayList<NewsItemData>();
		
		for (int i=0;i<len;i++)
		{
			vd=_app.getHighlightData().getNewsItemData(i);
			d=vd.getDate();
			newMonth=d.getMonth();
			
			// insert a month header entry whenever the month changes
			if (newMonth!=currentMonth)
			{
				// A header entry is a NewsItemData carrying only the date.
				vde=new NewsItemData();
				vde.setDate(d);
				currentMonth=newMonth;
				data.add(vde);
			}
			
			data.add(vd);
		}
		
		ListView lv=(ListView)findViewById(R.id.activityListView);
		// The click listener is attached on each update because onDestroy clears it.
		lv.setOnItemClickListener(_itemClickListener);
		
		if (_va==null)
		{
			_va=new VideosAdapter(this,R.layout.gallery_item,data);
			lv.setAdapter(_va);
		}
		else _va.setData(data);
	}

	@Override
	protected boolean performDataCheck()
	{
		return _app.getHasHighlightData();
	}
	
	@Override
	protected void trackPage()
	{
		_app.trackView("MediaCentre/Highlights");
	}

	protected UriData getArticleUriData(NewsItemData p_nid)
	{
		UriData ud=_app.getCurrentUriData().copy();
		Bundle b=new Bundle();
		PaywallData pd=_app.getPaywallData();
		
		// Without valid paywall data, the entry targets the login screen and carries an empty
		// bundle.
		if (pd.isValid()==false)
		{
			ud.append("aPaywallLogin");
		}
		else
		{
			// The article entry carries the fetch URL built from the item id, a share URL, the
			// title and a tracking name.
			b.putString("url",UrlUtils.addBaseUrl("http://app.club.example/news/get?id="+p_nid.getId(),"http://app.club.example"));
			b.putString("share",UrlUtils.addBaseUrl(p_nid.getUrl(),"http://www.club.example"));
			b.putString("title",p_nid.getTitle());
			b.putString("track","News/NewsArticle/"+p_nid.getTitle());
			
			ud.append("aPaywallArticle");
		}
		ud.setExtras(b);
		
		return ud;
	}
	
	// application event manage methods
	protected void manageApplicationHighlightsDataChange(FulmobApplicationEvent p_event)
	{
		checkData();
	}
	
	// feed manager events manage methods
	@Override
	protected void manageFeedManagerActivityChange(Event p_event)
	{
		super.manageFeedManagerActivityChange(p_event);
		if (_app==null||_myFeedManager==null) return;
		// The spinner follows the feed manager's updating flag after each begin or end event.
		updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
	}
	
	// on photos button click manage method
	protected void managePhotosBtnClick()
	{
		setCurrentSelection(FulmobConsts.MEDIACENTER_PHOTOS);
	}
	
	// on highlights button click manage method
	protected void manageHighlightsBtnClick()
	{
		setCurrentSelection(FulmobConsts.MEDIACENTER_HIGHLIGHTS);
	}
	
	// on videos button click manage method
	protected void manageVideosBtnClick()
	{
		setCurrentSelection(FulmobConsts.MEDIACENTER_VIDEOS);
	}
	
	// inner/sub/item button click methods
	protected AdapterView.OnItemClickListener _itemClickListener=new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> p_parent,View p_view,int p_position,long p_id) {
			manageItemClick(p_position);
		}
	};
	
	protected void manageItemClick(int p_position)
	{
		// The position indexes the adapter's data, which includes the month header entries.
		NewsItemData nid=_va.getItem(p_position);
		_app.navigateTo(getArticleUriData(nid));
	}
}
