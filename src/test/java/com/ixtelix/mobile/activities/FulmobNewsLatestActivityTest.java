/*
 * Robolectric tests of the latest news screen opened from the dashboard menu. They check each
 * row's title, relative age, body and adapter view type, and that a Twitter item asks before
 * opening its link, with the question surviving a connection change. They also cover two refetch
 * paths: news reopened within its interval is fetched again when the interval ends, and news left
 * during its first download is still fetched on return. ClubServer's request log is the shared
 * evidence that a fetch took place.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.adapters.NewsItemAdapter;
import com.ixtelix.mobile.application.FulmobApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobNewsLatestActivityTest
{
	private final Host _host = new Host();

	private ListView news()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "News");
		return Screens.shown(_host, FulmobNewsLatestActivity.class);
	}

	@Test
	public void newsListsTheFeedNewestFirstEachRowInTheLayoutOfItsType()
	{
		ListView list = news();

		List<List<String>> rows = Screens.rows(list);
		List<String> titles = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++)
		{
			titles.add(rows.get(i).get(0));
			types.add(list.getAdapter().getItemViewType(i));
			// Every row, social or news, shows exactly three texts: title, age and body.
			assertEquals(rows.get(i).toString(), 3, rows.get(i).size());
			// Ages are matched by pattern, not by value, because the day count depends on when the
			// test runs.
			assertTrue(rows.get(i).get(1), rows.get(i).get(1).matches("\\d+ days ago"));
		}
		assertEquals(Arrays.asList("Team news is in", "Ashdown passed fit for the visit of Brackenford", "Matchday at Millrace Lane", "Under-21s held at Eldergate", "New home kit on sale now", "Season tickets: final week to renew"), titles);
		// View types pair with titles by index: row 0 is a Twitter item, row 2 a Facebook item,
		// and the other rows are news with a large, small, medium or no image.
		assertEquals(Arrays.asList(NewsItemAdapter.TYPE_TWITTER, NewsItemAdapter.TYPE_NEWS_LARGE_IMAGE, NewsItemAdapter.TYPE_FACEBOOK, NewsItemAdapter.TYPE_NEWS_SMALL_IMAGE, NewsItemAdapter.TYPE_NEWS_MEDIUM_IMAGE, NewsItemAdapter.TYPE_NEWS_NO_IMAGE), types);
		assertEquals("Supporters have until Friday to renew at last season's prices.", rows.get(5).get(2));
	}

	@Test
	public void aTwitterItemAsksBeforeOpeningItsLinkAndTheQuestionStaysThroughAConnectionChange()
	{
		ListView list = news();

		Screens.tapRow(list, "Team news is in");
		_host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
		((FulmobApplication) _host.app).getDispatcher().dispatchConnectionStateChange("connected");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();

		assertEquals("https://social.example/LarkmoorAFC/status/764412", _host.outside.get(_host.outside.size() - 1).getDataString());
	}

	@Test
	public void newsLeftAndOpenedAgainWithinItsIntervalIsFetchedAgainWhenTheIntervalEnds() throws InterruptedException
	{
		news();
		// Going back and reopening News within its interval leaves a cached list; the test then
		// needs the timer to trigger the refetch.
		_host.top().onBackPressed();
		_host.waitFor(FulmobDashboardActivity.class);
		Screens.tapMenuRow(_host, "News");
		Screens.shown(_host, FulmobNewsLatestActivity.class);
		// before marks where the log stood, so requests(before) below holds only the requests made
		// after the reopen.
		int before = ClubServer.requests().size();

		// Advancing the main looper 130 seconds moves past the refresh interval, and
		// finishBackgroundWork lets any download this starts complete before the log is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		Host.finishBackgroundWork();

		assertTrue(ClubServer.requests(before).contains("GET app.clubfeeds.example/news"));
	}

	@Test
	public void newsLeftWhileItsFirstDownloadRunsIsFetchedWhenOpenedAgain()
	{
		Screens.dashboard(_host);
		final FulmobApplication app = (FulmobApplication) _host.app;

		// Switching aNewsLatest active, inactive and active again in a row mimics leaving during
		// the first download. The test passes only if the news data still arrives.
		app.activityActive("aNewsLatest", true);
		app.activityActive("aNewsLatest", false);
		app.activityActive("aNewsLatest", true);

		_host.runUntil(() -> app.getHasDataNews());
	}
}
