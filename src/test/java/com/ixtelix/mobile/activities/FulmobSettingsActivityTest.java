/*
 * Checks that unticking News in Settings saves the preference and also sends the server a
 * registration with the remaining subscription list. It then checks that the side menu still leads
 * on to Visit.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.ixtelix.mobile.Screens;

import java.util.HashMap;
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
		// The registration is matched as a whole map: the device type, this device's GCM
		// registration id, and the comma-separated subscriptions left once news is removed.
		final Map<String, String> expected = new HashMap<String, String>();
		expected.put("devicetype", "android");
		expected.put("udid", GCMRegistrar.getRegistrationId(_host.app));
		expected.put("subscription", "match,match21s,match18s,tickets");

		Screens.tapRow(settings.getListView(), "News");
		// The registration is not sent at once, so the host runs until the server has recorded
		// this exact map.
		_host.runUntil(() -> ClubServer.registrations().contains(expected));

		assertFalse(PreferenceManager.getDefaultSharedPreferences(_host.app).getBoolean("pref_notification_news", true));

		Screens.tapMenuRow(_host, "Visit");
		_host.waitFor(FulmobVisitActivity.class);
	}
}
