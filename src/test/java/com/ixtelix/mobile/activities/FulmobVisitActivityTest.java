/*
 * Checks the Visit screen's tabs. The screen opens on the map tab, each tab button loads its own
 * page into one shared WebView and becomes selected, and the client claims a link whose scheme no
 * app handles and reports it in a toast.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobVisitActivityTest
{
	private final Host _host = new Host();

	@Test
	public void visitOpensOnTheMapItsTabsLoadTheGroundAndChairmanPagesAndALinkNoAppOpensIsToldOf()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Visit");
		FulmobVisitActivity visit = _host.waitFor(FulmobVisitActivity.class);
		final WebView page = (WebView) visit.findViewById(R.id.activityListView);
		// The first page loads after the screen opens, so the host runs until the WebView has
		// loaded something.
		_host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("http://app.club.example/map", shadowOf(page).getLastLoadedUrl());
		assertTrue(visit.findViewById(R.id.visitMapBtn).isSelected());

		visit.findViewById(R.id.visitCravenCottageBtn).performClick();
		// Each tab tap loads its page at once, so no waiting is needed after it.
		assertEquals("http://app.club.example/craven-cottage", shadowOf(page).getLastLoadedUrl());
		assertTrue(visit.findViewById(R.id.visitCravenCottageBtn).isSelected());

		visit.findViewById(R.id.visitChairmanBtn).performClick();
		assertEquals("http://app.club.example/chairman", shadowOf(page).getLastLoadedUrl());
		assertTrue(visit.findViewById(R.id.visitChairmanBtn).isSelected());

		// checkActivities(true) makes startActivity throw when no activity resolves the intent,
		// and the client turns that failure into the no-activity toast.
		shadowOf(_host.app).checkActivities(true);
		// A true result means the client handled the URL itself and the WebView does not load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "unknown-scheme:visit"));
		assertEquals(_host.app.getString(R.string.no_activity), ShadowToast.getTextOfLatestToast());
	}
}
