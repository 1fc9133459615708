/*
 * Stand-in for the Google Analytics tracker, written from the app's caller (FulmobApplication).
 * Nothing is sent anywhere: it keeps its session state and the page views and events it is
 * given until dispatch() flushes them.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker _instance;

	private final ArrayList<String> _pending = new ArrayList<String>();
	private String _accountId;
	private boolean _sessionActive;

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (_instance == null)
			_instance = new GoogleAnalyticsTracker();
		return _instance;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		_accountId = accountId;
		_sessionActive = true;
	}

	public synchronized void stopSession() {
		_sessionActive = false;
	}

	/**
	 * Flushes the tracked page views and events. True if there were any.
	 */
	public synchronized boolean dispatch() {
		boolean any = !_pending.isEmpty();
		// Nothing is sent: dispatch() only drops the pending hits, whereas the Google Analytics
		// tracker sends them to Google Analytics.
		_pending.clear();
		return any;
	}

	public synchronized void trackPageView(String pageUrl) {
		_pending.add("page " + pageUrl);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		_pending.add("event " + category + "/" + action + "/" + label + "/" + value);
	}
}
