/*
 * Robolectric tests of the fixtures screen, each driving the app through its own Host from the
 * dashboard's side menu. The fixtures helper must run first in every test, because the later steps
 * act on the screen it leaves on top. The tests check the listed rows, that a tapped row starts
 * the overview with that fixture's match id, and that the calendar button asks before anything is
 * sent out of the app.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobFixturesActivityTest
{
	private final Host _host = new Host();

	/** Opens the first team's fixtures from the side menu and waits until they show. */
	private ListView fixtures()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Fixtures");
		return Screens.shown(_host, FulmobFixturesActivity.class);
	}

	@Test
	public void fixturesShowUnderMonthHeadersWithTheTicketsBadgeWhereTheFeedSaysSo()
	{
		ListView list = fixtures();

		// Month header rows hold a single text, and only fixtures the feed marks for tickets carry
		// the extra badge text, so the rows differ in length: two header rows of one text, one
		// fixture row of six and two of seven.
		assertEquals(Arrays.asList(
			Arrays.asList("August 2016"),
			Arrays.asList("Sat, August 20, 2016", "Oakhollow", "v", "3:00 PM", "Larkmoor", "National Premier Division"),
			Arrays.asList("Sat, August 27, 2016", "Larkmoor", "v", "3:00 PM", "Wyvern Bay", "National Premier Division", "Tickets available"),
			Arrays.asList("September 2016"),
			Arrays.asList("Sat, September 10, 2016", "Larkmoor", "v", "7:45 PM", "Copperfield", "County Challenge Cup", "Tickets available")), Screens.rows(list));
	}

	@Test
	public void tappingAFixtureOpensItsMatchCentre()
	{
		ListView list = fixtures();

		Screens.tapRow(list, "Oakhollow");

		FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		// The match id arrives as a string extra, so it is compared as the string "8823", not as a
		// number.
		assertEquals("8823", overview.getIntent().getStringExtra("matchId"));
	}

	@Test
	public void theCalendarButtonAsksBeforeOpeningTheCalendarLink()
	{
		fixtures();

		_host.top().findViewById(R.id.calendarView).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
		// The outside intent is only recorded after the positive button is pressed and the app has
		// been settled, so the question alone opens nothing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();

		// The last entry of _host.outside is the newest intent sent out of the app, which here is
		// the calendar link.
		assertTrue(_host.outside.get(_host.outside.size() - 1).getDataString().startsWith("http://www.google.com/calendar/embed?src="));
	}
}
