/*
 * Shows the latest news as a list drawn from the app's shared news data, refreshed through the
 * news feed manager and rechecked whenever the app dispatches "onNewsDataChanged". onCreate looks
 * up and styles the two header buttons before calling super.onCreate, then runs checkData; once
 * the app reports it has news, updateDisplay copies the items into a NewsItemAdapter. Pressing the
 * past-week button leaves this screen for the "aNewsPastWeek" screen rather than filtering the
 * list here. Tapping a row opens either an external link or an in-app article.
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
import com.ixtelix.mobile.data.item.NewsItemData;

import java.util.ArrayList;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FulmobNewsLatestActivity extends BaseFulmobActivity {

	/**
	 * Starts at NEWS_LATEST, so a click on the latest button passes the same value and
	 * setCurrentSelection does nothing.
	 */
	protected int						_currentSelection	= FulmobConsts.NEWS_LATEST;

	protected NewsItemAdapter			_npa;

	public Button						latestButton;
	public Button						pastWeekButton;

	/**
	 * Any value different from the current one replaces the current screen entry with the
	 * past-week screen. The requested value is stored but does not choose the destination. Both
	 * buttons are then made unclickable, so further taps cannot start a second navigation.
	 */
	public void setCurrentSelection(int p_int) {
		if (_currentSelection != p_int) {
			//Set new selection
			_currentSelection = p_int;
			updateHeaderButtons();

			//Navigate to past week news
			UriData ud = _app.getCurrentUriData().copy();
			ud.replace("aNewsPastWeek");
			_app.navigateTo(ud);

			//Disable button
			disableHeaderButtons();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news);

		//Locate news header items
		findNewsHeaderItems();
		styleNewsHeaderItems();

		//Call supers
		super.onCreate(savedInstanceState);

		//If globals are set, continue...
		if (_app != null && _app.getInited()) {

			//update the header panels
			updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
			attachSideMenu();

			//A show must go on.
			checkData();
			updateHeaderButtons();

			//Flag spinner visibility
			updateHeaderSpinnerVisibility();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Update buttons
		updateHeaderButtons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		latestButton = null;
		pastWeekButton = null;
		// The item click listener set in updateDisplay is detached here, so the list keeps no
		// reference back to the destroyed activity.
		ListView lv = (ListView) findViewById(R.id.activityListView);
		lv.setOnItemClickListener(null);
	}

	/**
	 * A missing view gives a null button and a wrong type is swallowed here. Every later method
	 * checks each button for null before using it.
	 */
	protected void findNewsHeaderItems() {
		try {
			latestButton = (Button) findViewById(R.id.latestBtn);
		} catch (Exception ex) {
		}
		try {
			pastWeekButton = (Button) findViewById(R.id.pastWeekBtn);
		} catch (Exception ex) {
		}
	}

	protected void styleNewsHeaderItems() {
		if (latestButton != null) {
			latestButton.setTypeface(TypefaceManager.get(latestButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
		if (pastWeekButton != null) {
			pastWeekButton.setTypeface(TypefaceManager.get(pastWeekButton.getContext(), "fonts/Helvetica_neue.otf"));
		}
	}

	/**
	 * The pressed state is fixed for this screen: latest is selected and unclickable, past week is
	 * unselected and clickable.
	 */
	protected void updateHeaderButtons() {
		//This screen always shows the latest news
		boolean latestPressed = true;
		boolean pastWeekPressed = false;

		if (latestButton != null) {
			latestButton.setClickable(!latestPressed);
			latestButton.setSelected(latestPressed);
		}
		if (pastWeekButton != null) {
			pastWeekButton.setClickable(!pastWeekPressed);
			pastWeekButton.setSelected(pastWeekPressed);
		}
	}

	protected void disableHeaderButtons() {
		if (latestButton != null) {
			latestButton.setClickable(false);
		}
		if (pastWeekButton != null) {
			pastWeekButton.setClickable(false);
		}
	}

	@Override
	protected void createEventListeners() {
		super.createEventListeners();

		//Add feed manager listeners
		_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);

		//Add global data event
		EventListener newsDataListener = new EventListener() {

			@Override
			public void run(Event p_event) {
				manageApplicationNewsDataChange((FulmobApplicationEvent) p_event);
			}
		};
		// The same listener object is registered with the app dispatcher and also stored under its
		// event name, so the registration can be found again by that name.
		_app.getDispatcher().addEventListener("onNewsDataChanged", newsDataListener);
		_eventListeners.put("onNewsDataChanged", newsDataListener);

		if (latestButton != null) {
			latestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p_v) {
					manageLatestButtonClick();
				}
			});
		}
		if (pastWeekButton != null) {
			pastWeekButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p_v) {
					managePastWeekButtonClick();
				}
			});
		}
	}

	@Override
	protected void destroyEventListeners() {
		super.destroyEventListeners();

		if (latestButton != null) {
			latestButton.setOnClickListener(null);
		}
		if (pastWeekButton != null) {
			pastWeekButton.setOnClickListener(null);
		}

		//remove event listeners
		if (_myFeedManager != null) {
			_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
			_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
		}
	}

	@Override
	protected String getActivityName() {
		return "aNewsLatest";
	}

	@Override
	protected void retryGetData() {
		super.retryGetData();

		//Refresh
		_myFeedManager.remoteUpdate();
	}

	@Override
	protected void findMyFeedManager() {
		_myFeedManager = _app.getNewsFeedManager();
	}

	/**
	 * Builds a new list on every call, reading items by index from 0 to length minus one; for 3
	 * items it reads indices 0, 1 and 2. The adapter is created once with the no-image row layout,
	 * and later calls only swap its data.
	 */
	@Override
	protected void updateDisplay() {
		//Get data
		int iLen = _app.getNewsData().getNewsItemDataLength();

		//Create blank array and populate with data objects from app news data
		ArrayList<NewsItemData> newsData = new ArrayList<NewsItemData>();
		for (int i = 0; i < iLen; i++) {
			NewsItemData item = _app.getNewsData().getNewsItemData(i);
			newsData.add(item);
		}

		//Populate list adapater
		ListView lv = (ListView) this.findViewById(R.id.activityListView);
		// Reattached on every display update; onDestroy clears it again.
		lv.setOnItemClickListener(_itemClickListener);
		if (_npa == null) {
			_npa = new NewsItemAdapter(this, R.layout.news_item_noimage, newsData);
			lv.setAdapter(_npa);
		} else {
			_npa.setData(newsData);
		}
	}

	protected AdapterView.OnItemClickListener	_itemClickListener	= new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {
													manageItemClick(p_position);
												}
											};

	/**
	 * Gets UriData object for this news article.
	 */
	protected UriData getArticleUriData(NewsItemData p_nid) {
		// Extends the current navigation path with an article screen. Extras carry the fetch url
		// built from the item id, a share link based on the public site, the title, and a tracking
		// label of "News/NewsArticle/" plus the title.
		UriData ud = _app.getCurrentUriData().copy();

		//Prepare url data
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlUtils.addBaseUrl("http://app.club.example/news/get?id=" + p_nid.getId(), "http://app.club.example"));
		bundle.putString("share", UrlUtils.addBaseUrl(p_nid.getUrl(), "http://www.club.example"));
		bundle.putString("title", p_nid.getTitle());
		bundle.putString("track", "News/NewsArticle/" + p_nid.getTitle());
		ud.append("aArticle");
		ud.setExtras(bundle);
		return ud;
	}

	/**
	 * Relies only on the app-wide news flag, so data fetched for another screen also satisfies
	 * this one.
	 */
	@Override
	protected boolean performDataCheck() {
		//Check app data
		boolean result = _app.getHasDataNews();

		//Return result
		return result;
	}

	@Override
	protected void trackPage() {
		_app.trackView("News/Latest");
		_tracked = true;
	}

	protected void manageApplicationNewsDataChange(FulmobApplicationEvent p_event) {
		checkData();
	}

	@Override
	protected void manageFeedManagerActivityChange(Event p_event) {
		super.manageFeedManagerActivityChange(p_event);

		// On each update begin or end event the header spinner follows the feed manager's updating
		// flag.
		if (_app != null && _myFeedManager != null) {
			//Check refresh spinners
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

	/**
	 * The position indexes the adapter's current data. Items of type "fb" or "tw" open their url
	 * outside the app, and every other type opens as an in-app article.
	 */
	protected void manageItemClick(int p_position) {
		//Get the news item object
		NewsItemData nid = _npa.getItem(p_position);

		//External link
		if (nid.getType().equals("fb") || nid.getType().equals("tw")) {
			launchExternalLink(nid.getUrl());
		} else {
			_app.navigateTo(getArticleUriData(nid));
		}

	}

}
