/*
 * Helpers shared by the tests, each driving the app through its views and then waiting on Host
 * until a visible condition holds, so callers never sleep or poll themselves. Most tests begin
 * with dashboard, navigate with tapMenuRow or tapSquadMenuRow and wait with shown. They read lists
 * through rows and texts, which flatten each row to its visible, non-empty texts so a whole list
 * compares as nested string lists.
 */
package com.ixtelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.activities.FulmobDashboardActivity;
import com.ixtelix.mobile.adapters.ImagesPagerAdapter;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.paywall.PaywallData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;

/**
 * What the tests do on screen, as a user would: start the app, use the side menu, read and tap rows.
 */
public class Screens
{
	/** Launches the app and runs it until the dashboard shows the stand-in's feed. */
	public static FulmobDashboardActivity dashboard(Host p_host)
	{
		p_host.launch();
		final FulmobDashboardActivity dashboard = p_host.waitFor(FulmobDashboardActivity.class);
		// Waiting for the scroll view to become visible, not just for the activity, means the feed
		// has been laid out before the caller reads it.
		p_host.runUntil(() -> dashboard.findViewById(R.id.dashboardScrollView).getVisibility() == View.VISIBLE);
		return dashboard;
	}

	/** Runs the app until this screen is on top and its list shows rows, and returns the list. */
	public static ListView shown(Host p_host, Class<? extends Activity> p_screen)
	{
		final ListView list = (ListView) p_host.waitFor(p_screen).findViewById(R.id.activityListView);
		// All three checks are needed: a visible list may still lack an adapter, and an adapter
		// may still be empty while its feed loads.
		p_host.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Runs the app until the "Download failed" dialog shows, and returns it. */
	public static AlertDialog failedDownload(Host p_host)
	{
		// The dialog is fetched again after the wait; any message other than the failed-download
		// string fails the caller's test here.
		p_host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p_host.app.getString(R.string.dialog_message_failed_download), shadowOf(dialog).getMessage());
		return dialog;
	}

	/**
	 * Taps a gallery's image once it has loaded and returns the intent for the image viewer, which
	 * is let read the preview, and only the preview, through the app's content uri.
	 */
	public static Intent preview(Host p_host, final ImagesPagerAdapter p_pages, final int p_position) throws IOException
	{
		final String image = "http://app.club.example/" + p_pages.getItem(p_position).getIntelligentUrl();
		// The tap waits until the page's view exists and the loader holds the bitmap under the
		// same absolute url that the pager's item gives.
		p_host.runUntil(() -> p_pages.getView(p_position) != null && ((FulmobApplication) p_host.app).getImageLoader().getCachedBitmap(image) != null);
		p_pages.getView(p_position).performClick();
		p_host.settle();
		Intent viewer = p_host.outside.get(p_host.outside.size() - 1);
		assertEquals("content", viewer.getData().getScheme());
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading one byte through the content resolver proves the uri resolves to a readable,
		// non-empty file, not just that the intent is well formed.
		assertTrue(p_host.app.getContentResolver().openInputStream(viewer.getData()).read() != -1);
		return viewer;
	}

	/** Makes the user a subscriber with this token, as a sign-in that the paywall's service accepts would. */
	public static void subscribe(Host p_host, String p_token)
	{
		PaywallData subscriber = new PaywallData();
		subscriber.setToken(p_token);
		subscriber.setSubscribed(true);
		((FulmobApplication) p_host.app).setPaywallData(subscriber);
	}

	/** Opens the side menu with the header's menu button and taps the row with this label. */
	public static void tapMenuRow(Host p_host, String p_label)
	{
		Activity screen = p_host.top();
		screen.findViewById(R.id.headerMenuBtn).performClick();
		tapRow((ListView) screen.findViewById(R.id.menuListView), p_label);
		p_host.settle();
	}

	/** Opens the side menu and taps the row with this label under the squad's row. */
	public static void tapSquadMenuRow(Host p_host, String p_squad, String p_label)
	{
		p_host.top().findViewById(R.id.headerMenuBtn).performClick();
		ListView menu = (ListView) p_host.top().findViewById(R.id.menuListView);
		List<List<String>> rows = rows(menu);
		// indexOf finds the row whose only text is the squad name, and the scan then moves down to
		// the first later row showing p_label. A missing squad gives -1 and get throws, and a
		// label that never follows runs the index past the end.
		int i = rows.indexOf(Arrays.asList(p_squad));
		while (!rows.get(i).contains(p_label))
			i++;
		// The click uses the position found under the squad, so an earlier row with the same
		// label, such as the first team's, is never the one tapped.
		assertTrue(menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i)));
		p_host.settle();
	}

	/** Taps the first row of the list that shows this text. */
	public static void tapRow(ListView p_list, String p_text)
	{
		ListAdapter adapter = p_list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Each row is built fresh with no recycled view, so every adapter position is checked
			// whether or not it is on screen.
			View row = adapter.getView(i, null, p_list);
			if (texts(row).contains(p_text))
			{
				assertTrue(p_list.performItemClick(row, i, adapter.getItemId(i)));
				return;
			}
		}
		fail("No row shows " + p_text + "; rows: " + rows(p_list));
	}

	/** The texts of each row of the list. */
	public static List<List<String>> rows(ListView p_list)
	{
		List<List<String>> rows = new ArrayList<List<String>>();
		ListAdapter adapter = p_list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, p_list)));
		return rows;
	}

	/** The texts that the view and its visible children show, in layout order. */
	public static List<String> texts(View p_view)
	{
		List<String> texts = new ArrayList<String>();
		collect(p_view, texts);
		return texts;
	}

	private static void collect(View p_view, List<String> p_texts)
	{
		// A hidden view prunes its whole subtree, so texts of gone or invisible children never
		// appear; empty TextViews are left out as well.
		if (p_view.getVisibility() != View.VISIBLE)
			return;
		if (p_view instanceof TextView && ((TextView) p_view).getText().length() > 0)
			p_texts.add(((TextView) p_view).getText().toString());
		if (p_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) p_view).getChildCount(); i++)
				collect(((ViewGroup) p_view).getChildAt(i), p_texts);
	}
}
