package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.ixtelix.mobile.Screens;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobSettingsActivityTest
{
	private final Host _host = new Host();

	@Test
	public void untickingNewsSendsTheSubscriptionListAndTheMenuButtonLeadsOn()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Settings");
		FulmobSettingsActivity settings = _host.waitFor(FulmobSettingsActivity.class);
		final int sent = ClubServer.registrations().size();

		Screens.tapRow(settings.getListView(), "News");
		_host.runUntil(() -> ClubServer.registrations().size() > sent);

		assertFalse(PreferenceManager.getDefaultSharedPreferences(_host.app).getBoolean("pref_notification_news", true));
		Map<String, String> registration = ClubServer.registrations().get(sent);
		assertEquals("android", registration.get("devicetype"));
		assertEquals(GCMRegistrar.getRegistrationId(_host.app), registration.get("udid"));
		assertEquals("match,match21s,match18s,tickets", registration.get("subscription"));

		Screens.tapMenuRow(_host, "Visit");
		_host.waitFor(FulmobVisitActivity.class);
	}
}
