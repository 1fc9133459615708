/*
 * Checks the player profile screens: the squad list grouped under position headers, the spinner
 * that switches squads, a tap opening a player's page, and a squad feed left idle once another
 * screen has taken over. Every test starts through firstTeam, which opens the menu row and waits
 * for rows.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.managers.PlayerprofilesFeedManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobBasePlayerProfilesActivityTest
{
	private final Host _host = new Host();

	private ListView firstTeam()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Player Profiles");
		return Screens.shown(_host, FulmobPlayerProfilesFirstTeamActivity.class);
	}

	@Test
	public void theSquadShowsGroupedByPositionWithNumbersAndNames()
	{
		ListView list = firstTeam();

		// Each header row holds a single text, and each player row holds number, first name and
		// surname, in that order.
		assertEquals(Arrays.asList(
			Arrays.asList("Goalkeepers"), Arrays.asList("1", "Tomas", "Verhagen"),
			Arrays.asList("Defenders"), Arrays.asList("5", "Callum", "Ashdown"), Arrays.asList("14", "Owen", "Tremaine"),
			Arrays.asList("Midfielders"), Arrays.asList("8", "Rafael", "Quintero"),
			Arrays.asList("Forwards"), Arrays.asList("9", "Sefton", "Okafor")), Screens.rows(list));
	}

	@Test
	public void theSpinnerSwitchesToTheUnder18s()
	{
		firstTeam();
		Spinner spinner = (Spinner) _host.top().findViewById(R.id.spinner);
		assertEquals(Arrays.asList("First Team", "Under 21s", "Under 18s"), Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1), spinner.getAdapter().getItem(2)));

		// Position 2 opens a different activity class, so the wait is on that screen rather than
		// on the first team's list.
		spinner.setSelection(2);
		ListView list = Screens.shown(_host, FulmobPlayerProfilesUnder18sActivity.class);

		// A player without a number shows a dash in the number column.
		assertEquals(Arrays.asList(
			Arrays.asList("Goalkeepers"), Arrays.asList("31", "Ellis", "Wrenfield"),
			Arrays.asList("Defenders"), Arrays.asList("34", "Noah", "Bexworth"),
			Arrays.asList("Midfielders"), Arrays.asList("36", "Ruben", "Hartigan"),
			Arrays.asList("Forwards"), Arrays.asList("-", "Theo", "Marchetti")), Screens.rows(list));
	}

	@Test
	public void tappingAPlayerOpensHisProfile()
	{
		Screens.tapRow(firstTeam(), "Okafor");
		_host.settle();

		FulmobArticleActivity article = _host.waitFor(FulmobArticleActivity.class);
		// The url carries the player's id, and the header joins first name and surname with a
		// space.
		assertEquals("http://app.club.example/squad/get?id=309", shadowOf((WebView) article.findViewById(R.id.activityListView)).getLastLoadedUrl());
		assertEquals("Sefton Okafor", ((TextView) article.findViewById(R.id.headerTitleTxt)).getText().toString());
	}

	@Test
	public void leavingTheSquadForTheUnder21sFixturesLeavesItsFeedAtRest()
	{
		firstTeam();
		Screens.tapSquadMenuRow(_host, "Under 21s", "Fixtures");
		Screens.shown(_host, FulmobFixturesActivity.class);

		// After leaving, a manual remoteUpdate on the first team's manager must return without
		// leaving it marked as updating.
		PlayerprofilesFeedManager firstTeam = ((FulmobApplication) _host.app).getPlayerprofilesFeedManager("firstTeam");
		firstTeam.remoteUpdate();
		assertFalse(firstTeam.getUpdating());
	}
}
