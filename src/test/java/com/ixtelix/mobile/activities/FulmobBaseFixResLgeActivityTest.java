/*
 * Covers the screens that share the results, league table and fixtures tabs: the season spinner,
 * the squad switch through the side menu, and the tab buttons themselves. Each test starts at the
 * dashboard, opens a screen from the menu, waits with Screens.shown and compares rows as nested
 * string lists, so any change in row layout or text order breaks these assertions.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobBaseFixResLgeActivityTest
{
	private final Host _host = new Host();

	private void tap(int p_button)
	{
		// Clicks on whatever screen is on top, then settles so the resulting navigation has
		// happened before the caller waits for the next screen.
		_host.top().findViewById(p_button).performClick();
		_host.settle();
	}

	@Test
	public void theSpinnerListsTheSeasonsNewestFirstAndAnOlderSeasonShowsItsResultsWhileFixturesStayWithTheCurrentOne()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Results");
		final ListView list = Screens.shown(_host, FulmobResultsActivity.class);
		Spinner spinner = (Spinner) _host.top().findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Exactly two seasons are offered, the newer one at position 0.
		assertEquals(Arrays.asList("2016/2017", "2015/2016"), Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
		assertEquals(2, spinner.getAdapter().getCount());

		spinner.setSelection(1);
		// Selecting position 1 reloads the list, which already has rows, so the wait is on a team
		// name that only appears once the reload has landed.
		_host.runUntil(() -> Screens.rows(list).toString().contains("Quillfield"));

		assertEquals(Arrays.asList(
			Arrays.asList("May 2016"),
			Arrays.asList("Sat, May 14, 2016", "Larkmoor", "3 - 0", "Quillfield", "National Premier Division"),
			Arrays.asList("April 2016"),
			Arrays.asList("Sat, April 23, 2016", "Ravensmere", "1 - 1", "Larkmoor", "National Premier Division")), Screens.rows(list));
		// For an older season the fixtures tab is hidden.
		assertEquals(View.GONE, _host.top().findViewById(R.id.fixResLgeFixturesBtn).getVisibility());

		Screens.tapMenuRow(_host, "Fixtures");
		final ListView fixtures = Screens.shown(_host, FulmobFixturesActivity.class);
		// The fixtures screen opened afterwards is back on the current season, not the one picked
		// on the results screen.
		_host.runUntil(() -> Screens.rows(fixtures).toString().contains("Oakhollow"));
		assertEquals("2016/2017", ((Spinner) _host.top().findViewById(R.id.spinner)).getSelectedItem());
	}

	@Test
	public void theSideMenuSwitchesToTheUnder21sWhoHaveNoCalendarAndWhoseLeagueShowsByName()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Fixtures");
		final ListView list = Screens.shown(_host, FulmobFixturesActivity.class);
		// The wait below is on the list obtained before the switch, so the squad switch must
		// refill that same list with U21 rows.
		assertEquals(View.VISIBLE, _host.top().findViewById(R.id.calendarView).getVisibility());

		Screens.tapSquadMenuRow(_host, "Under 21s", "Fixtures");
		_host.runUntil(() -> Screens.rows(list).toString().contains("U21"));

		assertEquals(Arrays.asList(
			Arrays.asList("August 2016"),
			Arrays.asList("Mon, August 22, 2016", "Larkmoor U21", "v", "7:00 PM", "Oakhollow U21", "Development League"),
			Arrays.asList("September 2016"),
			Arrays.asList("Mon, September 5, 2016", "Wyvern Bay U21", "v", "7:00 PM", "Larkmoor U21", "Development League")), Screens.rows(list));
		assertEquals("Under 21s", ((TextView) _host.top().findViewById(R.id.headerTitleTxt)).getText().toString());
		// After the switch the header shows the squad name and the calendar is gone.
		assertEquals(View.GONE, _host.top().findViewById(R.id.calendarView).getVisibility());

		tap(R.id.fixResLgeLeagueTableBtn);
		// The league table's first row reads position, team, then three numbers; the logo is
		// hidden and the competition shows by name instead.
		assertEquals(Arrays.asList("1", "Larkmoor Athletic U21", "2", "2", "4"), Screens.rows(Screens.shown(_host, FulmobLeagueActivity.class)).get(0));
		assertEquals(View.GONE, _host.top().findViewById(R.id.leagueTableLogo).getVisibility());
		assertEquals("Development League 2016/17", ((TextView) _host.top().findViewById(R.id.leagueTableTxt)).getText().toString());
	}

	@Test
	public void theTabsSwitchBetweenResultsTableAndFixtures()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Results");
		Screens.shown(_host, FulmobResultsActivity.class);
		// Each tab button's selected state follows the screen it opened.
		assertTrue(_host.top().findViewById(R.id.fixResLgeResultsBtn).isSelected());

		tap(R.id.fixResLgeLeagueTableBtn);
		assertTrue(Screens.rows(Screens.shown(_host, FulmobLeagueActivity.class)).toString().contains("Copperfield City"));
		assertTrue(_host.top().findViewById(R.id.fixResLgeLeagueTableBtn).isSelected());

		tap(R.id.fixResLgeFixturesBtn);
		assertTrue(Screens.rows(Screens.shown(_host, FulmobFixturesActivity.class)).toString().contains("County Challenge Cup"));
		assertTrue(_host.top().findViewById(R.id.fixResLgeFixturesBtn).isSelected());

		tap(R.id.fixResLgeResultsBtn);
		assertTrue(Screens.rows(Screens.shown(_host, FulmobResultsActivity.class)).toString().contains("Brackenford"));
	}
}
