/*
 * Checks the first team's Results list, which the results helper opens, for its month headers, its
 * score rows, and a live match that opens its match centre.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobResultsActivityTest
{
	private final Host _host = new Host();

	/** Opens the first team's results from the side menu and waits until they show. */
	private ListView results()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Results");
		return Screens.shown(_host, FulmobResultsActivity.class);
	}

	@Test
	public void resultsShowTheirScoresUnderMonthHeadersWithTheLiveMatchInItsLiveRow()
	{
		ListView list = results();

		// The live match's row also carries a kick-off time and a date line that includes the
		// ground, so it has six texts where the finished match has five.
		assertEquals(Arrays.asList(
			Arrays.asList("August 2016"),
			Arrays.asList("3:00 PM", "Sat, August 13, 2016, Millrace Lane", "Larkmoor", "2 - 1", "Brackenford", "National Premier Division"),
			Arrays.asList("Sat, August 6, 2016", "Saltmarsh", "1 - 2", "Larkmoor", "National Premier Division")), Screens.rows(list));
	}

	@Test
	public void tappingTheLiveMatchOpensItsMatchCentre()
	{
		ListView list = results();

		// Brackenford appears only in the live row, so tapping by that text selects it. The screen
		// that opens receives the match id as its matchId extra.
		Screens.tapRow(list, "Brackenford");

		FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		assertEquals("8812", overview.getIntent().getStringExtra("matchId"));
	}
}
