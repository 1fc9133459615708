/*
 * Robolectric tests of the lineups screen, a WebView page for each team, reached from a match
 * overview. The first test taps the away crest, switches to home and back to away, and checks the
 * team name and loaded URL after each switch. It then turns on activity checking so that a link no
 * app can open produces the no-activity toast. The second test starts lineups without a match and
 * expects it to close, leaving the dashboard on top.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobLineupsActivityTest
{
	private final Host _host = new Host();

	@Test
	public void crestTapOpensTheTeamsLineupPageHomeAndAwaySwitchBetweenThemAndALinkNoAppOpensIsToldOf()
	{
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		final FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		// The crest is tapped only once the main view shows, because before then the overview has
		// no match to pass on.
		_host.runUntil(() -> overview.findViewById(R.id.matchCenterMainView).getVisibility() == View.VISIBLE);
		overview.awayTeamImg.performClick();
		FulmobLineupsActivity lineups = _host.waitFor(FulmobLineupsActivity.class);
		ShadowWebView page = shadowOf((WebView) lineups.findViewById(R.id.activityListView));

		assertEquals("Brackenford Town", lineups.teamTxt.getText().toString());
		assertEquals("http://app.club.example/match/lineup?id=8812&t=a", page.getLastLoadedUrl());
		// Finishing the first page load fires the client's callbacks. After the home switch, the
		// javascript call to initLineUp is awaited as the page's last load.
		page.performSuccessfulPageLoadClientCallbacks();
		lineups.homeBtn.performClick();
		assertEquals("Larkmoor Athletic", lineups.teamTxt.getText().toString());
		assertEquals("http://app.club.example/match/lineup?id=8812&t=h", page.getLastLoadedUrl());
		_host.runUntil(() -> "javascript:setTimeout( initLineUp, 100 )".equals(page.getLastLoadedUrl()));
		lineups.awayBtn.performClick();
		assertEquals("http://app.club.example/match/lineup?id=8812&t=a", page.getLastLoadedUrl());

		// With checkActivities on, starting an intent that no activity resolves fails as it would
		// on a device, instead of passing silently.
		shadowOf(_host.app).checkActivities(true);
		// A true result means the client handled the unknown scheme itself. That handling is what
		// shows the toast checked next.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading((WebView) lineups.findViewById(R.id.activityListView), "unknown-scheme:lineup"));
		assertEquals(_host.app.getString(R.string.no_activity), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lineupsStartedWithoutAMatchCloseAgain()
	{
		Screens.dashboard(_host);

		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
		// rather than from an activity.
		_host.app.startActivity(new Intent(_host.app, FulmobLineupsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		_host.settle();

		assertTrue(_host.top() instanceof FulmobDashboardActivity);
	}
}
