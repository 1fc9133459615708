/*
 * A Robolectric test that opens Videos from the dashboard menu, switches to the highlights tab and
 * checks its rows, grouped under month headers, before tapping one. Nothing in the test signs the
 * user in, so the tap has to end on the paywall screen.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobHighlightsActivityTest
{
	private final Host _host = new Host();

	@Test
	public void theHighlightsTabListsHighlightsUnderMonthHeadersAndOneSendsAUserWhoIsNotSignedInToSignIn()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Videos");
		_host.waitFor(FulmobVideosActivity.class).findViewById(R.id.highlightsBtn).performClick();
		ListView list = Screens.shown(_host, FulmobHighlightsActivity.class);

		// The button is read again from the new top screen, where the highlights tab must show as
		// selected.
		assertTrue(_host.top().findViewById(R.id.highlightsBtn).isSelected());
		assertEquals(Arrays.asList(
				Arrays.asList("August 2016"),
				Arrays.asList("Highlights: Saltmarsh United 1-2 Larkmoor Athletic", "Ashdown and Okafor strike as Larkmoor come from behind at Saltings Park."),
				Arrays.asList("July 2016"),
				Arrays.asList("Highlights: Larkmoor Athletic 3-0 Harrowdene Harriers (friendly)", "A comfortable final pre-season outing in front of a sell-out home crowd.")),
			Screens.rows(list));
		Screens.tapRow(list, "Highlights: Saltmarsh United 1-2 Larkmoor Athletic");
		_host.waitFor(FulmobPaywallActivity.class);
	}
}
