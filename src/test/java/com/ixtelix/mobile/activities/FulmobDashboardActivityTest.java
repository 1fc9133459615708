/*
 * Tests the dashboard screen: its first content after launch, the side menu and its external
 * links, the update prompt, the news pager's dots, and refresh timing after connectivity changes.
 * Several tests load other server data with ClubServer.useData before launching. Every outgoing
 * link is read as the last intent the host recorded leaving the app.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.menu.SideMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobDashboardActivityTest
{
	private final Host _host = new Host();

	@Test
	public void launcherLeadsFromSplashToTheDashboardWithLiveMatchNewsAndNextMatch()
	{
		FulmobDashboardActivity dashboard = Screens.dashboard(_host);

		List<String> texts = Screens.texts(dashboard.findViewById(R.id.dashboardView));
		// The collected texts are the failure message, so a missing string shows everything the
		// dashboard did display.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("LARKMOOR", "BRACKENFORD", "Live \n2-1\n67'", "Pemberton 35")));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Latest", "Ashdown passed fit for the visit of Brackenford", "Press conference: the manager previews Brackenford")));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Next match", "National Premier Division")));
		// The recorded path goes from splash to dashboard, so the launcher must have passed
		// through the splash screen.
		assertEquals("aSplash/aDashboard", ((FulmobApplication) _host.app).getCurrentUriData().getFullUri());
	}

	@Test
	public void menuButtonOpensAndClosesTheSideMenuWhoseTicketsRowAsksBeforeOpeningTheLink()
	{
		FulmobDashboardActivity dashboard = Screens.dashboard(_host);
		View menu = dashboard.findViewById(R.id.menuListView);
		// Walks up from the menu list to the SideMenu that holds it; if none is an ancestor, the
		// walk ends in an exception instead of a failed assertion.
		while (!(menu instanceof SideMenu))
			menu = (View) menu.getParent();

		dashboard.findViewById(R.id.headerMenuBtn).performClick();
		assertTrue(((SideMenu) menu).isMenuShowing());
		List<List<String>> rows = Screens.rows((ListView) dashboard.findViewById(R.id.menuListView));
		assertEquals(Arrays.asList("Sign-in to ClubTV"), rows.get(0));
		assertEquals(Arrays.asList("Match Centre Audio"), rows.get(1));
		// The history row is counted from the end, three before the last, so rows added higher up
		// do not move it.
		assertEquals(Arrays.asList("CLUB HISTORY"), rows.get(rows.size() - 3));
		dashboard.findViewById(R.id.headerMenuBtn).performClick();
		assertFalse(((SideMenu) menu).isMenuShowing());

		Screens.tapMenuRow(_host, "Tickets");
		// Tickets does not open its link at once: a dialog with the external-link message comes
		// first, and only its positive button sends the link intent.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();
		Intent link = _host.outside.get(_host.outside.size() - 1);
		assertEquals("http://shop.club.example/tickets?utm_source=android&utm_medium=mobile&utm_campaign=application", link.getDataString());
	}

	@Test
	public void aNewerAppVersionInTheConfigBringsUpTheUpdateDialogWhoseButtonOpensTheConfigsLink()
	{
		// Loaded before launch, so the newer version is seen during start-up and the dialog is
		// already up when dashboard returns.
		ClubServer.useData("src/test/data/new-version", ClubServer.DATA);

		Screens.dashboard(_host);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(_host.app.getString(R.string.dialog_message_version), shadowOf(dialog).getMessage());
		assertEquals(_host.app.getString(R.string.update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();
		assertEquals("http://www.club.example/app/android", _host.outside.get(_host.outside.size() - 1).getDataString());
	}

	@Test
	public void aNewsModuleOfMoreSlidesThanDotsKeepsTheLastDotLitPastTheSeventh()
	{
		ClubServer.useData("src/test/data/eight-slides", ClubServer.DATA);
		FulmobDashboardActivity dashboard = Screens.dashboard(_host);
		final ViewPager pager = (ViewPager) dashboard.findViewById(R.id.newsPager);
		_host.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 8);

		// setCurrentItem(7) selects the eighth and last slide; the dot tagged nip7 must then be
		// enabled.
		pager.setCurrentItem(7);
		_host.settle();

		assertTrue(dashboard.findViewById(R.id.pageController).findViewWithTag("nip7").isEnabled());
	}

	@Test
	public void eachConnectionChangeStartsTheDashboardFeedsIntervalAgain() throws InterruptedException
	{
		Screens.dashboard(_host);
		int before = ClubServer.requests().size();

		((FulmobApplication) _host.app).getDispatcher().dispatchConnectionStateChange("connected");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		((FulmobApplication) _host.app).getDispatcher().dispatchConnectionStateChange("connected");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		Host.finishBackgroundWork();
		assertFalse(ClubServer.requests(before).contains("GET app.clubfeeds.example/dashboard?ver=5.0"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.finishBackgroundWork();
		assertTrue(ClubServer.requests(before).contains("GET app.clubfeeds.example/dashboard?ver=5.0"));
	}
}
