/*
 * Shows the news list filtered to items dated between seven days and one day before the news
 * feed's own date, with two header tabs of which the past-week one is always drawn selected. News
 * data comes from the application's news feed manager. An "onNewsDataChanged" event from the
 * application dispatcher calls checkData, and updateDisplay rebuilds the filtered list and gives
 * it to one NewsItemAdapter that is kept across refreshes. Tapping the latest tab navigates away
 * rather than refiltering in place, and tapping a row navigates to an article built from that
 * item.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.NewsItemAdapter;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.NewsData;
import com.ixtelix.mobile.data.item.NewsItemData;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.DateTimeUtils;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

/**
 *
 * 		This contains the FulmobNewsPastWeekActivity class
 *
 */
public class FulmobNewsPastWeekActivity extends BaseFulmobActivity {
	
	public Button latestButton;
	public Button pastWeekButton;
	
	protected NewsItemAdapter _npa;
	
	/**
	 * Starts as the past-week window; updateDisplay reads it to choose which date filter applies.
	 */
	protected int _currentSelection = FulmobConsts.NEWS_PAST_WEEK;
	
	/**
	 * One shared listener instance, attached to the list in updateDisplay and detached in
	 * onDestroy.
	 */
	protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {
			manageItemClick(p_position);
		}
	};
	
	
	
	/**
	 * Does nothing when p_int already matches, so tapping the active tab never navigates.
	 * Otherwise it records the choice, navigates to a copy of the current UriData with
	 * replace("aNewsLatest") applied, and makes both tabs unclickable so further taps are ignored
	 * while leaving.
	 */
	public void setCurrentSelection(int p_int) {
		if(_currentSelection != p_int) {
			_currentSelection = p_int;
			updateHeaderButtons();
			switch(_currentSelection) {
				case FulmobConsts.NEWS_LATEST:
					break;
				case FulmobConsts.NEWS_PAST_WEEK:
					break;
			}
			
			UriData ud = _app.getCurrentUriData().copy();
			ud.replace("aNewsLatest");
			_app.navigateTo(ud);
			disableHeaderButtons();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout and header buttons are set up before super.onCreate, since
		// createEventListeners only wires buttons that are already non-null.
		setContentView(R.layout.news);
		
		findNewsHeaderItems();
		styleNewsHeaderItems();
		
		
		super.onCreate(savedInstanceState);
		
		// Everything past this point needs the application initialised; otherwise the screen keeps
		// only its layout.
		if(_app != null && _app.getInited() == true) {
			updateGenericHeaderButtons(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE);
			
			attachSideMenu();
			
			// Check for data
			checkData();
			updateHeaderButtons();
			updateHeaderSpinnerVisibility();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		updateHeaderButtons();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		latestButton = null;
		pastWeekButton = null;
		
		// No field keeps the list view, so it is looked up again; clearing its item listener drops
		// the reference to _itemClickListener.
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}
	
	
	protected void findNewsHeaderItems() {
		// Each lookup is wrapped on its own, so a view that fails the Button cast with
		// ClassCastException leaves only that field null and the other lookup still runs.
		try {
			latestButton = (Button) findViewById(R.id.latestBtn);
		} catch(Exception e) {
		}
		try {
			pastWeekButton = (Button) findViewById(R.id.pastWeekBtn);
		} catch(Exception e) {
		}
	}
	
	protected void styleNewsHeaderItems() {
		if(latestButton != null) {
			latestButton.setTypeface(TypefaceManager.get(latestButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
		if(pastWeekButton != null) {
			pastWeekButton.setTypeface(TypefaceManager.get(pastWeekButton.getContext(), "fonts/Helvetica_neue.otf"));
		}				
	}
	
	protected void updateHeaderButtons() {
		// This screen always shows the past week tab as selected
		boolean latestPressed = false;
		// Each tab's clickable state is the inverse of its selected state, so the past-week tab
		// cannot be tapped and the latest tab can.
		boolean pastWeekPressed = true;
		if(latestButton != null) {
			latestButton.setClickable(!latestPressed);
			latestButton.setSelected(latestPressed);
		}
		if(pastWeekButton != null) {
			pastWeekButton.setClickable(!pastWeekPressed);
			pastWeekButton.setSelected(pastWeekPressed);
		}
	}
	
	protected void disableHeaderButtons() {
		if(latestButton != null) {
			latestButton.setClickable(false);
		}
		if(pastWeekButton != null) {
			pastWeekButton.setClickable(false);
		}
	}

	
	@Override
	protected void createEventListeners() {
		super.createEventListeners();
		
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
		
		// This instance is registered with the dispatcher and also stored in _eventListeners under
		// the same event name.
		EventListener eL = new EventListener() {
			@Override
			public void run(Event p_event) {
				manageApplicationNewsDataChange((FulmobApplicationEvent) p_event);
			}
		};
		_app.getDispatcher().addEventListener("onNewsDataChanged", eL);
		_eventListeners.put("onNewsDataChanged", eL);
		
		
		if(latestButton != null) {
			latestButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					manageLatestButtonClick();
				}
			});
			
		}
		
		if(pastWeekButton != null) {
			pastWeekButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					managePastWeekButtonClick();
				}
			});
		}
		
	}

	@Override
	protected void destroyEventListeners() {
		super.destroyEventListeners();
		
		if(latestButton != null) {
			latestButton.setOnClickListener(null);
		}
		if(pastWeekButton != null) {
			pastWeekButton.setOnClickListener(null);
		}
		
		// Both update events were registered with the same listener, so both are removed with it.
		if(_myFeedManager != null) {
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}
	}
	
	@Override 
	protected String getActivityName() {
		return "aNewsPastWeek";	
	}
	
	
	@Override
	protected void retryGetData() {
		super.retryGetData();
		
		_myFeedManager.remoteUpdate();
	}
	
	@Override
	protected void findMyFeedManager() {
		_myFeedManager = _app.getNewsFeedManager();
	}
	
	@Override
	protected void updateDisplay() {
		NewsData nd = _app.getNewsData();
		// iLen is read once from nd, while each item is fetched through _app.getNewsData() on
		// every pass.
		int iLen = nd.getNewsItemDataLength();
		
		// Both windows count back from the feed's own date, not from the device clock. dayDate is
		// 86,400,000 ms (24 h) earlier. weekDate is 604,800,000 ms (7 days) earlier.
		Date dayDate = new Date(nd.getDate().getTime() - DateTimeUtils.millisInADay);
		Date weekDate = new Date(nd.getDate().getTime() - (DateTimeUtils.millisInADay * 7));
		
		ArrayList<NewsItemData> newsData = new ArrayList<NewsItemData> ();
		
		for(int i = 0; i < iLen; i++) {
			NewsItemData fd = _app.getNewsData().getNewsItemData(i);
			// Items of type "fb" or "tw" are dropped in both windows.
			if((fd.getType().equals("fb") || fd.getType().equals("tw"))) {
				// social items are not listed here
			} else if(_currentSelection == FulmobConsts.NEWS_LATEST) {
				if(fd.getDate().compareTo(dayDate) > 0) {
					newsData.add(fd);
				}
			} else if(_currentSelection == FulmobConsts.NEWS_PAST_WEEK) {
				// Boundary cases: an item exactly 24 h older than the feed date fails the latest
				// test (compareTo gives 0) but passes this one. An item exactly 7 days older
				// passes neither. An item 3 days older falls before dayDate and after weekDate, so
				// it is listed here.
				if(fd.getDate().compareTo(weekDate) > 0 && fd.getDate().compareTo(dayDate) <= 0) {
					newsData.add(fd);
				}
			}
		}
		
		
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(_itemClickListener);
		// The adapter is created with the first filtered list; later refreshes swap its contents
		// through setData, so the list keeps the same adapter.
		if(_npa == null) {
			_npa = new NewsItemAdapter(this, R.layout.news_item_noimage, newsData);
			lv.setAdapter(_npa);
		} else {
			_npa.setData(newsData);
		}
		
	}
	
	
	/**
	 * Appends "aArticle" to a copy of the current UriData. The extras carry an article URL built
	 * from the item id, a share URL built from the item's own URL, the title, and a tracking path
	 * "News/NewsArticle/" plus the title.
	 */
	protected UriData getArticleUriData(NewsItemData p_nid) {
		UriData ud = _app.getCurrentUriData().copy();
		
		Bundle b = new Bundle();
		b.putString("url", UrlUtils.addBaseUrl("http://app.club.example/news/get?id=" + p_nid.getId(), "http://app.club.example"));
		b.putString("share", UrlUtils.addBaseUrl(p_nid.getUrl(), "http://www.club.example"));
		b.putString("title", p_nid.getTitle());
		b.putString("track", "News/NewsArticle/" + p_nid.getTitle());
		ud.append("aArticle");
		ud.setExtras(b);
		
		return ud;
	}
	
	
	@Override
	protected boolean performDataCheck() {
		return (_app.getHasDataNews());
	}
	

	@Override
	protected void trackPage() {
		_app.trackView("News/PastWeek");
		// _tracked records that this page view has been reported.
		_tracked = true;
	}	
	
	// -----------------------------------
	// Managers
	// -----------------------------------
	
	protected void manageApplicationNewsDataChange(FulmobApplicationEvent p_event) {
		checkData();
	}
	
	@Override
	protected void manageFeedManagerActivityChange(Event p_event) {
		super.manageFeedManagerActivityChange(p_event);
		if(_app != null && _myFeedManager != null) {
			// On each feed manager change, the header spinner follows the manager's updating flag.
			updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
		}
	}
	
	
	protected void manageLatestButtonClick() {
		setCurrentSelection(FulmobConsts.NEWS_LATEST);
	}
	
	protected void managePastWeekButtonClick() {
		setCurrentSelection(FulmobConsts.NEWS_PAST_WEEK);
	}
	
	@Override
	protected void manageGenHeadRefreshBtnClick() {
		_myFeedManager.remoteUpdate();
	}	
	
	protected void manageItemClick(int p_position) {
		// The position indexes the adapter, which holds the filtered list rather than the full
		// news data. Social items open their URL outside the app; all others navigate to an
		// article.
		NewsItemData nid =  _npa.getItem(p_position);
		if(nid.getType().equals("fb") || nid.getType().equals("tw")) {
			launchExternalLink(nid.getUrl());
		} else {
			_app.navigateTo(getArticleUriData(nid));
		}
	}
	
}
