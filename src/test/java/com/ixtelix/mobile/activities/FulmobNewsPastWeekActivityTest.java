/*
 * Robolectric tests of the news past-week tab, reached by opening News and pressing its past-week
 * button once the latest list shows. One test checks that only two news items remain and that the
 * tab button is selected. The other presses refresh and waits for another news request, counted by
 * newsRequests over ClubServer's log.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobNewsPastWeekActivityTest
{
	private final Host _host = new Host();

	/** The news, once listed, then its past week tab. */
	private FulmobNewsPastWeekActivity pastWeek()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "News");
		// The past-week button is looked up from the shown list's root view and pressed only after
		// the latest list has rows.
		Screens.shown(_host, FulmobNewsLatestActivity.class).getRootView().findViewById(R.id.pastWeekBtn).performClick();
		Screens.shown(_host, FulmobNewsPastWeekActivity.class);
		return (FulmobNewsPastWeekActivity) _host.top();
	}

	@Test
	public void thePastWeekTabListsOnlyTheNewsOfTheFeedsPastWeekWithoutSocialItems()
	{
		FulmobNewsPastWeekActivity screen = pastWeek();

		List<List<String>> rows = Screens.rows((ListView) screen.findViewById(R.id.activityListView));
		assertEquals(2, rows.size());
		// Row texts are title, age and body, so index 2 holds the first item's body.
		assertEquals(Arrays.asList("New home kit on sale now", "The club shop opens early on Thursday for the launch of the new home kit."), Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
		assertEquals("Season tickets: final week to renew", rows.get(1).get(0));
		assertTrue(screen.findViewById(R.id.pastWeekBtn).isSelected());
	}

	@Test
	public void refreshOnThePastWeekScreenDownloadsTheNewsAgain()
	{
		FulmobNewsPastWeekActivity screen = pastWeek();
		// Opening the screens has already logged at least one news request, so the count before
		// refresh is the baseline and a simple contains check would not prove a new fetch.
		final int before = newsRequests();

		screen.findViewById(R.id.headerRefreshBtn).performClick();

		_host.runUntil(() -> newsRequests() > before);
	}

	private int newsRequests()
	{
		// Only exact matches count, so requests to other paths on the same host are ignored.
		int n = 0;
		for (String request : ClubServer.requests())
			if (request.equals("GET app.clubfeeds.example/news"))
				n++;
		return n;
	}
}
