/*
 * Exercises push registration and incoming push messages end to end. Each test starts the app
 * through Screens and then checks one of three things: the id GCMRegistrar keeps, the
 * registrations ClubServer recorded, or the notifications held by Robolectric's shadow
 * NotificationManager. Messages arrive as a broadcast RECEIVE intent and settings change by
 * tapping rows, so the app's own receiver and preference handling run unaltered.
 */
package com.ixtelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.ixtelix.mobile.activities.FulmobArticleActivity;
import com.ixtelix.mobile.activities.FulmobSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class GCMIntentServiceTest
{
	private final Host _host = new Host();

	/** Hands the push stand-in a message with these extras, name then value. */
	private void push(String... p_extras)
	{
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come in name/value pairs; an odd count reads past the array and throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < p_extras.length; i += 2)
			message.putExtra(p_extras[i], p_extras[i + 1]);
		_host.app.sendBroadcast(message);
		_host.settle();
	}

	private List<Notification> notifications()
	{
		return shadowOf((NotificationManager) _host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Opens the settings from the side menu and taps the check box with this title. */
	private void untick(String p_title)
	{
		Screens.tapMenuRow(_host, "Settings");
		Screens.tapRow(_host.waitFor(FulmobSettingsActivity.class).getListView(), p_title);
	}

	/** The registrations posted for this device; a late one of an earlier test may come in too. */
	private List<Map<String, String>> registrationsOf(String p_id)
	{
		List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		for (Map<String, String> registration : ClubServer.registrations())
			if (p_id.equals(registration.get("udid")))
				sent.add(registration);
		return sent;
	}

	@Test
	public void theFirstStartRegistersAndPostsTheIdWithEveryKind()
	{
		Screens.dashboard(_host);

		String id = GCMRegistrar.getRegistrationId(_host.app);
		assertTrue(id.startsWith("stub-"));
		List<Map<String, String>> sent = registrationsOf(id);
		assertEquals(1, sent.size());
		// Every kind is listed comma-separated because no setting has been switched off before the
		// first start.
		assertEquals("match,match21s,match18s,news,tickets", sent.get(0).get("subscription"));
	}

	@Test
	public void aLaterStartFindsTheIdOnTheDeviceAndSendsItWithoutRegisteringAgain()
	{
		// The id is obtained before the dashboard starts, so the app finds it stored; runUntil
		// waits for a second record with this id, the first having followed the direct register
		// call.
		GCMRegistrar.register(_host.app, "sender");
		_host.settle();
		String id = GCMRegistrar.getRegistrationId(_host.app);

		Screens.dashboard(_host);
		_host.runUntil(() -> registrationsOf(id).size() == 2);

		// The id is unchanged, so the start reused the stored id instead of obtaining a new one.
		assertEquals(id, GCMRegistrar.getRegistrationId(_host.app));
	}

	@Test
	public void newsMessagesShowTheirBodiesWithTheAlertsAsSetAndATapOpensThatMessagesArticle() throws Exception
	{
		Screens.dashboard(_host);
		untick("Sound");

		push("nType", "n", "nTitle", "Ashdown passed fit", "nBody", "Ashdown trained with the squad today.", "nId", "5");
		push("nType", "n", "nTitle", "Team news is in", "nBody", "The starting eleven is out.", "nId", "6");

		assertEquals(2, notifications().size());
		Notification notice = notifications().get(0);
		assertEquals("News", shadowOf(notice).getContentTitle());
		assertEquals("Ashdown trained with the squad today.", shadowOf(notice).getContentText());
		// Sound was unticked first, so the notice's defaults must be vibrate alone, without the
		// sound flag.
		assertEquals(Notification.DEFAULT_VIBRATE, notice.defaults);

		// Sending the pending intent acts as the user's tap; each notice must open the article of
		// its own nId, 5 then 6.
		notice.contentIntent.send();
		FulmobArticleActivity article = _host.waitFor(FulmobArticleActivity.class);
		assertEquals("http://app.club.example/news/get?id=5", shadowOf((WebView) article.findViewById(R.id.activityListView)).getLastLoadedUrl());
		notifications().get(1).contentIntent.send();
		article = _host.waitFor(FulmobArticleActivity.class);
		assertEquals("http://app.club.example/news/get?id=6", shadowOf((WebView) article.findViewById(R.id.activityListView)).getLastLoadedUrl());
	}

	@Test
	public void aKindSwitchedOffInTheSettingsShowsNothing()
	{
		Screens.dashboard(_host);
		untick("First team matches");

		// Only the first-team kind is off: the m message yields no notice, while the u21 message,
		// a different kind, still yields one.
		push("nType", "m", "nBody", "Goal! 1-0", "nId", "8812");
		assertEquals(0, notifications().size());

		push("nType", "u21", "nBody", "Goal! 1-0", "nId", "8813");
		assertEquals(1, notifications().size());
	}

	@Test
	public void aNewsMessageWithoutItsIdShowsNothing()
	{
		// The same news message as above without nId, sent without opening the dashboard first; no
		// notice may result.
		push("nType", "n", "nTitle", "Ashdown passed fit", "nBody", "Ashdown trained with the squad today.");

		assertEquals(0, notifications().size());
	}
}
