/*
 * A Robolectric test of the league table. It opens League Table from the dashboard menu, then
 * checks each row's texts, background colour and name colour, and that the competition logo shows
 * while the text title is gone.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobLeagueActivityTest
{
	private final Host _host = new Host();

	@Test
	public void theTableShowsEachTeamsStandingInTheColourOfItsPlaceUnderTheLeaguesLogo()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "League Table");
		ListView list = Screens.shown(_host, FulmobLeagueActivity.class);
		FulmobLeagueActivity table = (FulmobLeagueActivity) _host.top();

		assertEquals(Arrays.asList(
			Arrays.asList("1", "Copperfield City", "1", "4", "3"),
			Arrays.asList("2", "Larkmoor Athletic", "1", "1", "3"),
			Arrays.asList("3", "Wyvern Bay", "1", "0", "1"),
			Arrays.asList("4", "Eldergate Wanderers", "1", "-4", "0")), Screens.rows(list));
		// Colours pair with rows by index: row 0 green, row 1 white20, row 2 purple and row 3 red.
		int[] colours = { R.color.league_table_green, R.color.white20, R.color.league_table_purple, R.color.league_table_red };
		for (int i = 0; i < colours.length; i++)
		{
			// Each row view is built fresh from the adapter with no recycled view, so its
			// background reflects only its own position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(table.getResources().getColor(colours[i]), ((ColorDrawable) row.getBackground()).getColor());
			// Only index 1, the white20 row, expects black name text; every other row expects
			// white.
			assertEquals(i == 1 ? Color.BLACK : Color.WHITE, ((TextView) row.findViewById(R.id.nameTxt)).getCurrentTextColor());
		}
		assertEquals(View.VISIBLE, table.findViewById(R.id.leagueTableLogo).getVisibility());
		assertEquals(View.GONE, table.findViewById(R.id.leagueTableTxt).getVisibility());
		// The logo is fetched asynchronously, so the test runs the app until the server log shows
		// the logo request instead of checking only once.
		_host.runUntil(() -> ClubServer.requests().stream().anyMatch(r -> r.startsWith("GET app.club.example/media/competitions/national-premier-division.png")));
	}
}
