/*
 * Robolectric tests of the photo gallery reached from the Photos list in the side menu. photos
 * opens the list and pager waits for the gallery on top to fill its ViewPager, so a test taps a
 * row between the two calls. One test pages to the second image and checks its caption and the
 * viewer intent. The other clears the server's data before the tap so that the download fails,
 * then restores the data before pressing retry.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.adapters.ImagesPagerAdapter;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobGalleryActivityTest
{
	private final Host _host = new Host();

	private static final String MATCHDAY = "Matchday: Larkmoor Athletic v Brackenford Town";

	private ListView photos()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Photos");
		return Screens.shown(_host, FulmobPhotosActivity.class);
	}

	/** Runs the app until the gallery on top shows its pages. */
	private ViewPager pager()
	{
		final ViewPager pager = (ViewPager) _host.waitFor(FulmobGalleryActivity.class).findViewById(R.id.activityListView);
		// Both conditions are awaited, because reading the count before an adapter is set would
		// fail on null.
		_host.runUntil(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
		return pager;
	}

	@Test
	public void aGalleryPagesThroughItsImagesWithCaptionsAndATappedImageGoesToAnImageViewer() throws IOException
	{
		Screens.tapRow(photos(), MATCHDAY);
		final ViewPager pager = pager();
		final ImagesPagerAdapter pages = (ImagesPagerAdapter) pager.getAdapter();

		assertEquals(3, pages.getCount());
		pager.setCurrentItem(1);
		// The pager builds pages lazily, so the second page's view can still be null until the app
		// runs after setCurrentItem.
		_host.runUntil(() -> pages.getView(1) != null);
		assertEquals("Callum Ashdown celebrates the opening goal.", ((TextView) pages.getView(1).findViewById(R.id.captionTxt)).getText().toString());

		Intent viewer = Screens.preview(_host, pages, 1);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/jpg", viewer.getType());
	}

	@Test
	public void aGalleryThatFailedToDownloadLoadsOnRetryOnceTheServerHasIt()
	{
		ListView list = photos();
		// useData with no arguments is set before the tap, so the gallery's first download ends in
		// the failure dialog.
		ClubServer.useData();
		Screens.tapRow(list, MATCHDAY);
		AlertDialog dialog = Screens.failedDownload(_host);

		// The data goes back before retry is pressed, so the repeated request finds it and the
		// pager fills with all 3 images.
		ClubServer.useData(ClubServer.DATA);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(3, pager().getAdapter().getCount());
	}
}
