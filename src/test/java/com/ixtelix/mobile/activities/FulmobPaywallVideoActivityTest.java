/*
 * Checks that a subscriber's video opens as a web page fetched with the subscriber's token. The
 * test stores a token through Screens.subscribe, walks from the Videos list to one video, and then
 * reads what the WebView of the paywall video screen loaded last.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobPaywallVideoActivityTest
{
	private final Host _host = new Host();

	@Test
	public void aSubscriberOpensAVideoWhosePageLoadsWithTheirToken()
	{
		Screens.dashboard(_host);
		Screens.subscribe(_host, "TESTTOKEN");

		Screens.tapMenuRow(_host, "Videos");
		ListView list = Screens.shown(_host, FulmobVideosActivity.class);
		Screens.tapRow(list, "Press conference: the manager previews Brackenford");

		ShadowWebView page = shadowOf((WebView) _host.waitFor(FulmobPaywallVideoActivity.class).findViewById(R.id.activityListView));
		assertEquals("http://app.club.example/news/get?id=5521", page.getLastLoadedUrl());
		// The token travels as a request header named token, not in the URL, so the URL and the
		// header are checked separately.
		assertEquals("TESTTOKEN", page.getLastAdditionalHttpHeaders().get("token"));
	}
}
