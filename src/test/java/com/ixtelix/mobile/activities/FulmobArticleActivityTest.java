/*
 * Follows one news item from the list to its article screen. The page loads the item's url, the
 * header shows its title, and the share button sends out an intent carrying a send of the item's
 * public link. A link that no installed activity can open produces the no_activity toast instead
 * of an exception.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobArticleActivityTest
{
	private final Host _host = new Host();

	@Test
	public void aNewsItemOpensItsArticlePageUnderItsTitleTheShareButtonSharesItsLinkAndALinkNoAppOpensIsToldOf()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "News");
		ListView list = Screens.shown(_host, FulmobNewsLatestActivity.class);

		Screens.tapRow(list, "Ashdown passed fit for the visit of Brackenford");
		FulmobArticleActivity article = _host.waitFor(FulmobArticleActivity.class);

		WebView page = (WebView) article.findViewById(R.id.activityListView);
		assertEquals("http://app.club.example/news/get?id=40211", shadowOf(page).getLastLoadedUrl());
		assertEquals("Ashdown passed fit for the visit of Brackenford", ((TextView) article.findViewById(R.id.headerTitleTxt)).getText().toString());
		article.findViewById(R.id.headerShareBtn).performClick();
		_host.settle();
		// The share arrives wrapped: the last outgoing intent carries the actual send intent in
		// its EXTRA_INTENT extra.
		Intent share = _host.outside.get(_host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.club.example/news/2016/08/13/ashdown-passed-fit", share.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, Robolectric finds no handler for the unknown scheme, so the
		// web view client must report the url as handled and show the toast.
		shadowOf(_host.app).checkActivities(true);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "unknown-scheme:article"));
		assertEquals(_host.app.getString(R.string.no_activity), ShadowToast.getTextOfLatestToast());
	}
}
