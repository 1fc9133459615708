/*
 * Checks the Videos list's month headers and rows. It also checks that a user with no subscription
 * token who taps a video is sent to the paywall sign-in screen instead of the video.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobVideosActivityTest
{
	private final Host _host = new Host();

	@Test
	public void videosAreListedUnderMonthHeadersAndAVideoSendsAUserWhoIsNotSignedInToSignIn()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Videos");
		ListView list = Screens.shown(_host, FulmobVideosActivity.class);

		assertEquals(Arrays.asList(
				Arrays.asList("August 2016"),
				Arrays.asList("Press conference: the manager previews Brackenford", "\"They will make it difficult for us,\" says the boss ahead of the opening day."),
				Arrays.asList("July 2016"),
				Arrays.asList("Behind the scenes: pre-season training camp", "Exclusive access to a week of double sessions at the training camp.")),
			Screens.rows(list));
		// This is the same video the paywall video test opens; because Screens.subscribe was not
		// called first, the tap must lead to FulmobPaywallActivity.
		Screens.tapRow(list, "Press conference: the manager previews Brackenford");
		_host.waitFor(FulmobPaywallActivity.class);
	}
}
